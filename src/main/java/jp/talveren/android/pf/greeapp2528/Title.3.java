package jp.talveren.android.pf.greeapp2528;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Lays out the title screen and its sub-screens (menu, settings, gallery and its two
 * sub-galleries) for one screen size, and passes resume events on to the text objects it holds.
 */
public class Title {
    public int mScreenWidth;
    public int mScreenHeight;
    public GLText[] mMenuStr;
    private Rect[] mMenuBounds = new Rect[3];
    private GLText mCopyright;
    private FloatBuffer mVertBuf;
    private FloatBuffer mColBuf;
    private GLText mUNCountryName;
    private GLText mUNLogo;
    private GLTextWS mUNComment;
    private GLText mSettingLogo;
    public GLText[] mStStr;
    public GLText mHelpRemainStr;
    public GLText mCompleteStr;
    private GLText mGalleryLogo;
    public GLText[] mGalleryStr;
    private GLText mWHLogo;
    private GLTextW mWHName;
    private GLText mWHCountry;
    private Rect[] mPushRect = new Rect[38];
    private FloatBuffer mSetVertBuf;
    private FloatBuffer mSetColBuf;
    public GLText[] mBtStr = new GLText[4];

    public GLText mModoruButtonStr;
    private GLTextWS mHelp;
    private GLText[] mFL_Name;

    // font sizes
    private static int stFontSize;
    /**
     * These sizes are static, so every Title instance shares the values read by the latest
     * sizeChanged call.
     */
    private static int stFontSize_L;
    private static int gaFontSize;
    private static int unFontSize;
    private static int whFontSize;
    private static int btStrSize;

    private static int setLogoSize;
    private static int setLogoSize_L;
    private static int unLogoSize;
    private static int unLogoSize_L;
    private static int gaLogoSize;
    private static int gaLogoSize_L;
    private static int whLogoSize;
    private static int whLogoSize_L;
    private static int menuFontSize;
    private static int copyrightFontSize;
    private static int picCopyrightFontSize;

    private GLText mPicCopyright;

    /**
     * Read when the instance is built, so Global.mParent must already be set before a Title is
     * constructed.
     */
    private Resources mRes = Global.mParent.getResources();

    /**
     * shape change.
     *
     * @param width  width.
     * @param height height.
     */
    public void sizeChanged(int width, int height) {
        // sizeChanged does not check for null. mMenuStr (3 entries), mStStr (9), mGalleryStr (2),
        // all 4 mBtStr entries, mFL_Name and every single text field must already exist before it
        // is called.
        float newDensity = Global.mParent.mDm.scaledDensity;
        String[] menuStrs = new String[3];
        menuStrs[0] = Global.mParent.getString(R.string.title_menu_1);
        menuStrs[1] = Global.mParent.getString(R.string.title_menu_2);
        menuStrs[2] = Global.mParent.getString(R.string.title_menu_3);
        String[] settingStrs = new String[9];
        settingStrs[0] = Global.mParent.getString(R.string.setting_str_tex);
        settingStrs[1] = Global.mParent.getString(R.string.setting_str_tex_map);
        settingStrs[2] = Global.mParent.getString(R.string.setting_str_tex_photo);
        settingStrs[3] = Global.mParent.getString(R.string.setting_str_sound);
        settingStrs[4] = Global.mParent.getString(R.string.setting_str_sound_on);
        settingStrs[5] = Global.mParent.getString(R.string.setting_str_sound_off);
        settingStrs[6] = Global.mParent.getString(R.string.setting_str_screen_rot);
        settingStrs[7] = Global.mParent.getString(R.string.setting_str_screen_rot_portrait);
        settingStrs[8] = Global.mParent.getString(R.string.setting_str_screen_rot_landscape);

        String[] gallery1Strs = new String[2];
        gallery1Strs[0] = Global.mParent.getString(R.string.gallery_un);
        gallery1Strs[1] = Global.mParent.getString(R.string.gallery_heritage);
        mScreenWidth = width;
        mScreenHeight = height;

        menuFontSize = mRes.getDimensionPixelSize(R.dimen.title_menu_font_size);
        copyrightFontSize = mRes.getDimensionPixelSize(R.dimen.title_copyright_font_size);
        setLogoSize = mRes.getDimensionPixelSize(R.dimen.submenu_title_font_size);
        setLogoSize_L = mRes.getDimensionPixelSize(R.dimen.submenu_title_font_size_l);
        stFontSize = mRes.getDimensionPixelSize(R.dimen.setting_font_size);
        stFontSize_L = mRes.getDimensionPixelSize(R.dimen.setting_font_size_l);
        gaFontSize = mRes.getDimensionPixelSize(R.dimen.gallery_font_size);
        unLogoSize = mRes.getDimensionPixelSize(R.dimen.gallery_title_font_size);
        unLogoSize_L = mRes.getDimensionPixelSize(R.dimen.gallery_title_font_size_l);
        // The heritage logo reuses the UN logo sizes, and the gallery logo reuses the setting logo
        // sizes. Giving them their own dimensions means changing only these lines.
        whLogoSize = unLogoSize;
        whLogoSize_L = unLogoSize_L;
        gaLogoSize = setLogoSize;
        gaLogoSize_L = setLogoSize_L;
        unFontSize = mRes.getDimensionPixelSize(R.dimen.un_font_size);
        whFontSize = mRes.getDimensionPixelSize(R.dimen.wh_font_size);
        picCopyrightFontSize = mRes.getDimensionPixelSize(R.dimen.copyright_font_size);
        btStrSize = mRes.getDimensionPixelSize(R.dimen.commandbar_font_size);

        final int titleY, titleBackSize, copyrightY;
        final float menuY;
        final float menuBtnH;
        // Orientation 1 picks one set of ratios, and every other value falls through to the second
        // set. All positions are fractions of the screen height.
        if (Global.mParent.mCfg.orientation == 1) {
            titleY = (int) (mScreenHeight * 0.36893204f);
            titleBackSize = (int) (mScreenHeight * 0.23058252f);
            copyrightY = (int) (mScreenHeight * 0.9563107f);
            menuY = (float) (mScreenHeight * 0.55f);
            menuBtnH = (float) (mScreenHeight * 0.095f);

        } else {
            titleY = (int) (mScreenHeight * 0.31858408f);
            titleBackSize = (int) (mScreenHeight * 0.30088496f);
            copyrightY = (int) (mScreenHeight * 0.9380531f);
            menuY = (float) (mScreenHeight * 0.48f);
            menuBtnH = (float) (mScreenHeight * 0.11f);

        }

        // menu
        for (int i = 0; i < 3; i++) {
            String str = menuStrs[i];
            mMenuStr[i].sizeChanged(width, height);
            mMenuStr[i].setFontSize(menuFontSize);
            mMenuStr[i].mDensity = newDensity;
            mMenuStr[i].mbGlow = true;
            mMenuStr[i].setGlowColor1(mRes.getColor(R.color.menu_glow_1));
            mMenuStr[i].setGlowColor2(mRes.getColor(R.color.menu_glow_2));
            mMenuStr[i].setSize(str);
            int strW = mMenuStr[i].mWidth;
            int strH = mMenuStr[i].mHeight;
            // Integer centering. For example, width 1080 and text 301 give (1080 - 301) / 2 = 389.
            // If the text is wider than the screen, mX goes negative.
            mMenuStr[i].mX = (mScreenWidth - strW) / 2;
            mMenuStr[i].mY = (int) (menuY + menuBtnH * i);
            mMenuStr[i].mVAlign = 5;
            mMenuStr[i].setString(4, strH / 2, menuFontSize,
                    mRes.getColor(R.color.str_menu), str);
            // The tap area is the measured text box with its top-left corner at (mX, mY). It is
            // not widened, unlike the settings and gallery entries.
            mMenuBounds[i] = new Rect(mMenuStr[i].mX,
                    mMenuStr[i].mY, mMenuStr[i].mX + strW, mMenuStr[i].mY + strH);
        }

        // copyright
        mCopyright.sizeChanged(width, height);
        String str = Global.mParent.getString(R.string.copyright);
        mCopyright.setFontSize(copyrightFontSize);
        mCopyright.mDensity = newDensity;
        mCopyright.setSize(str);
        int strW = mCopyright.mWidth;
        int strH = mCopyright.mHeight;
        mCopyright.mX = (mScreenWidth - strW) / 2;
        mCopyright.mY = copyrightY;
        mCopyright.mVAlign = 5;
        mCopyright.setString(0, strH / 2, copyrightFontSize,
                mRes.getColor(R.color.str_copyright), str);

        // title back image
        final int backSize = 4;
        // A direct buffer in native byte order is what OpenGL ES vertex pointers need. The size is
        // 3 floats × 4 bytes × 4 vertices = 48 bytes, or 12 floats. The colour buffer is 4 × 4 × 4
        // = 64 bytes, or 16 floats.
        mVertBuf = ByteBuffer.allocateDirect(3 * 4 * backSize)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mColBuf = ByteBuffer.allocateDirect(4 * 4 * backSize)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        // The band spans the full width and is centred on titleY. titleBackSize / 2 is integer
        // division. For height 1000 in the first branch: titleY 368, size 230, so y0 = 253 and y1
        // = 483.
        float x0 = 0, y0 = titleY - titleBackSize / 2, z0 = 0;
        float x1 = mScreenWidth, y1 = y0 + titleBackSize;

        // Absolute put() leaves the buffer position at 0, so the buffer can be read from the start
        // without a rewind. The corners go x0y0, x1y0, x0y1, x1y1, a zig-zag order. Changing it
        // changes how the four vertices pair into triangles.
        mVertBuf.put(0, x0);
        mVertBuf.put(1, y0);
        mVertBuf.put(2, z0); //0
        mVertBuf.put(3, x1);
        mVertBuf.put(4, y0);
        mVertBuf.put(5, z0); //1
        mVertBuf.put(6, x0);
        mVertBuf.put(7, y1);
        mVertBuf.put(8, z0); //2
        mVertBuf.put(9, x1);
        mVertBuf.put(10, y1);
        mVertBuf.put(11, z0); //3

        int col = mRes.getColor(R.color.menu_title_bar);
        // Each channel goes from 0–255 to 0–1. All four vertices get the same colour, so the band
        // is flat with no gradient.
        float col_r = Color.red(col) / 255.0f;
        float col_g = Color.green(col) / 255.0f;
        float col_b = Color.blue(col) / 255.0f;
        float col_a = Color.alpha(col) / 255.0f;

        mColBuf.put(0, (float) col_r);
        mColBuf.put(1, (float) col_g);
        mColBuf.put(2, (float) col_b);
        mColBuf.put(3, col_a);
        mColBuf.put(4, (float) col_r);
        mColBuf.put(5, (float) col_g);
        mColBuf.put(6, (float) col_b);
        mColBuf.put(7, col_a);
        mColBuf.put(8, (float) col_r);
        mColBuf.put(9, (float) col_g);
        mColBuf.put(10, (float) col_b);
        mColBuf.put(11, col_a);
        mColBuf.put(12, (float) col_r);
        mColBuf.put(13, (float) col_g);
        mColBuf.put(14, (float) col_b);
        mColBuf.put(15, col_a);

        // help
        mHelp.sizeChanged(width, height);

        // back button
        str = Global.mParent.getString(R.string.btn_back);
        mModoruButtonStr.sizeChanged(width, height);
        // strSize holds the command bar size only until the setting branch below overwrites it.
        int strSize = mRes.getDimensionPixelSize(R.dimen.commandbar_font_size);
        mModoruButtonStr.setFontSize(strSize);
        mModoruButtonStr.mDensity = newDensity;
        mModoruButtonStr.mbGlow = true;
        mModoruButtonStr.setSize(str);
        strW = mModoruButtonStr.mWidth;
        strH = mModoruButtonStr.mHeight;

        mModoruButtonStr.mVAlign = 5;
        mModoruButtonStr.setString(0, strH / 2, strSize,
                mRes.getColor(R.color.str_default), str);

        // Setting logo
        int logoSize, logoY, logo_bg_v_size;
        if (Global.mParent.mCfg.orientation == 1) {
            logoSize = setLogoSize;
            strSize = stFontSize;
            logoY = (int) (mScreenHeight * 0.07038835f);
            logo_bg_v_size = (int) (mScreenHeight * 0.1407767f);
        } else {
            logoSize = setLogoSize_L;
            strSize = stFontSize_L;
            logoY = (int) (mScreenHeight * 0.050884955f);
            logo_bg_v_size = (int) (mScreenHeight * 0.10176991f);
        }
        mSettingLogo.sizeChanged(width, height);
        str = Global.mParent.getString(R.string.setting_title);
        mSettingLogo.setFontSize(logoSize);
        mSettingLogo.mDensity = newDensity;
        mSettingLogo.setSize(str);
        strW = mSettingLogo.mWidth;
        strH = mSettingLogo.mHeight;
        mSettingLogo.mX = (mScreenWidth - strW) / 2;
        mSettingLogo.mY = logoY - strH / 2;
        mSettingLogo.mVAlign = 5;
        mSettingLogo.setString(0, strH / 2, logoSize,
                mRes.getColor(R.color.str_default), str);

        // Setting logo back image (sized by the logo font size)
        mSetVertBuf = ByteBuffer.allocateDirect(3 * 4 * logoSize)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mSetColBuf = ByteBuffer.allocateDirect(4 * 4 * logoSize)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        for (int i = 0; i < 9; i++) {
            str = settingStrs[i];
            mStStr[i].sizeChanged(width, height);
            mStStr[i].setFontSize(strSize);
            mStStr[i].mDensity = newDensity;
            mStStr[i].mbGlow = true;
            mStStr[i].setSize(str);
            strW = mStStr[i].mWidth;
            strH = mStStr[i].mHeight;
            // Column layout: 0, 3 and 6 are headers centred on the full width. 1, 4 and 7 are
            // centred in the left half, and 2, 5 and 8 in the right half. With width 1080 and text
            // 200: left gives (540 - 200) / 2 = 170, right gives 170 + 540 = 710.
            switch (i) {
                case 0:
                case 3:
                case 6:
                    mStStr[i].mX = (mScreenWidth - strW) / 2;
                    break;
                case 1:
                case 4:
                case 7:
                    mStStr[i].mX = (mScreenWidth / 2 - strW) / 2;
                    break;
                case 2:
                case 5:
                case 8:
                    mStStr[i].mX = (mScreenWidth / 2 - strW) / 2 + mScreenWidth / 2;
                    break;
                default:
                    break;
            }
            // i / 3 is the row. Option entries sit one fixed step below their header. In the first
            // branch with height 1000, i = 4 gives 1000 × (0.19174758 + 0.2184466 + 0.08495145) ≈
            // 495.
            if (i % 3 == 0) {
                mStStr[i].mY = (int) (mScreenHeight
                        * (0.19174758f + 0.2184466f * (i / 3)));
            } else {
                mStStr[i].mY = (int) (mScreenHeight
                        * (0.19174758f + 0.2184466f * (i / 3) + 0.08495145f));
            }
            mStStr[i].mVAlign = 5;
            mStStr[i].setString(0, strH / 2, strSize,
                    mRes.getColor(R.color.str_default), str);
            // Settings entries take mPushRect slots 0–8, in the same order as settingStrs. The tap
            // area is widened by expRect with factor 1.5.
            mPushRect[i] = new Rect(mStStr[i].mX,
                    mStStr[i].mY, mStStr[i].mX + strW, mStStr[i].mY + strH);
            expRect(mPushRect[i], 1.5f);
        }

        x0 = 0;
        y0 = 0;
        z0 = 0;
        x1 = mScreenWidth;
        y1 = y0 + logo_bg_v_size;
        mSetVertBuf.put(0, x0);
        mSetVertBuf.put(1, y0);
        mSetVertBuf.put(2, z0); //0
        mSetVertBuf.put(3, x1);
        mSetVertBuf.put(4, y0);
        mSetVertBuf.put(5, z0); //1
        mSetVertBuf.put(6, x0);
        mSetVertBuf.put(7, y1);
        mSetVertBuf.put(8, z0); //2
        mSetVertBuf.put(9, x1);
        mSetVertBuf.put(10, y1);
        mSetVertBuf.put(11, z0); //3

        // Uses the same menu_title_bar colour computed for the title band.
        mSetColBuf.put(0, (float) col_r);
        mSetColBuf.put(1, (float) col_g);
        mSetColBuf.put(2, (float) col_b);
        mSetColBuf.put(3, col_a);
        mSetColBuf.put(4, (float) col_r);
        mSetColBuf.put(5, (float) col_g);
        mSetColBuf.put(6, (float) col_b);
        mSetColBuf.put(7, col_a);
        mSetColBuf.put(8, (float) col_r);
        mSetColBuf.put(9, (float) col_g);
        mSetColBuf.put(10, (float) col_b);
        mSetColBuf.put(11, col_a);
        mSetColBuf.put(12, (float) col_r);
        mSetColBuf.put(13, (float) col_g);
        mSetColBuf.put(14, (float) col_b);
        mSetColBuf.put(15, col_a);

        // bottom buttons
        for (int j = 0; j < 4; j++) {
            mBtStr[j].sizeChanged(width, height);
        }

        // others.
        mHelpRemainStr.sizeChanged(width, height);

        // gallery logo
        if (Global.mParent.mCfg.orientation == 1) {
            logoSize = gaLogoSize;
            logoY = (int) (mScreenHeight * 0.07038835f);
        } else {
            logoSize = gaLogoSize_L;
            logoY = (int) (mScreenHeight * 0.050884955f);
        }
        mGalleryLogo.sizeChanged(width, height);
        str = Global.mParent.getString(R.string.gallery_title);
        mGalleryLogo.setFontSize(logoSize);
        mGalleryLogo.mDensity = newDensity;
        mGalleryLogo.setSize(str);
        strW = mGalleryLogo.mWidth;
        strH = mGalleryLogo.mHeight;
        mGalleryLogo.mX = (mScreenWidth - strW) / 2;
        mGalleryLogo.mY = logoY - strH / 2;
        mGalleryLogo.mVAlign = 5;
        mGalleryLogo.setString(0, strH / 2, logoSize,
                mRes.getColor(R.color.str_default), str);

        for (int i = 0; i < 2; i++) {
            str = gallery1Strs[i];
            mGalleryStr[i].sizeChanged(width, height);
            mGalleryStr[i].setFontSize(gaFontSize);
            mGalleryStr[i].mDensity = newDensity;
            mGalleryStr[i].mbGlow = true;
            mGalleryStr[i].setSize(str);
            strW = mGalleryStr[i].mWidth;
            strH = mGalleryStr[i].mHeight;
            mGalleryStr[i].mX = (mScreenWidth - strW) / 2;
            if (Global.mParent.mCfg.orientation == 1) {
                mGalleryStr[i].mY = (int) (mScreenHeight * (0.40048543f
                        + 0.1407767f * i));
            } else {
                mGalleryStr[i].mY = (int) (mScreenHeight * (0.30088496f
                        + 0.25663716f * i));
            }
            mGalleryStr[i].setGlowColor1(mRes.getColor(R.color.menu_glow_1));
            mGalleryStr[i].setGlowColor2(mRes.getColor(R.color.menu_glow_2));
            mGalleryStr[i].mVAlign = 5;
            mGalleryStr[i].setString(0, strH / 2, gaFontSize,
                    mRes.getColor(R.color.str_menu), str);
            // Gallery entries take mPushRect slots 9 and 10. Any new settings entry must not
            // overlap these indices.
            mPushRect[i + 9] = new Rect(mGalleryStr[i].mX,
                    mGalleryStr[i].mY, mGalleryStr[i].mX + strW, mGalleryStr[i].mY + strH);
            expRect(mPushRect[i + 9], 1.5f);
        }

        // UN logo
        if (Global.mParent.mCfg.orientation == 1) {
            logoSize = unLogoSize;
        } else {
            logoSize = unLogoSize_L;
        }
        mUNLogo.sizeChanged(width, height);
        str = Global.mParent.getString(R.string.gallery_un);
        mUNLogo.setFontSize(logoSize);
        mUNLogo.mDensity = newDensity;
        mUNLogo.setSize(str);
        strW = mUNLogo.mWidth;
        strH = mUNLogo.mHeight;
        mUNLogo.mX = (mScreenWidth - strW) / 2;
        // logoY is still the value set in the gallery logo branch. The UN and heritage logos
        // depend on that assignment coming first, so moving or removing it shifts both.
        mUNLogo.mY = logoY - strH / 2;
        mUNLogo.mVAlign = 5;
        mUNLogo.setString(0, strH / 2, logoSize,
                mRes.getColor(R.color.str_default), str);

        // UN terms
        mUNCountryName.sizeChanged(width, height);

        mUNComment.sizeChanged(width, height);
        mCompleteStr.sizeChanged(width, height);

        // WH logo
        if (Global.mParent.mCfg.orientation == 1) {
            logoSize = whLogoSize;
        } else {
            logoSize = whLogoSize_L;
        }
        mWHLogo.sizeChanged(width, height);
        str = Global.mParent.getString(R.string.gallery_heritage);
        mWHLogo.setFontSize(logoSize);
        mWHLogo.mDensity = newDensity;
        mWHLogo.setSize(str);
        strW = mWHLogo.mWidth;
        strH = mWHLogo.mHeight;
        mWHLogo.mX = (mScreenWidth - strW) / 2;
        mWHLogo.mY = logoY - strH / 2;
        mWHLogo.mVAlign = 5;
        mWHLogo.setString(0, strH / 2, logoSize,
                mRes.getColor(R.color.str_default), str);

        // WH terms
        mWHName.sizeChanged(width, height);
        mPicCopyright.sizeChanged(width, height);
        mWHCountry.sizeChanged(width, height);

        // mFL_Name must be non-null, and so must each of its entries. All are resized before
        // reloadFlags runs.
        for (int i = 0; i < mFL_Name.length; i++) {
            mFL_Name[i].sizeChanged(width, height);
        }
        reloadFlags();
    }

    /**
     * surface status change
     */
    public void onResume() {
        // Every field is null-checked so onResume can run before the text objects are created or
        // before the first sizeChanged.
        if (mMenuStr != null) {
            for (int i = 0; i < mMenuStr.length; i++) {
                if (mMenuStr[i] != null) {
                    mMenuStr[i].onResume();
                }
            }
        }
        if (mCopyright != null) {
            mCopyright.onResume();
        }
        if (mSettingLogo != null) {
            mSettingLogo.onResume();
        }
        if (mStStr != null) {
            for (int i = 0; i < mStStr.length; i++) {
                if (mStStr[i] != null) {
                    mStStr[i].onResume();
                }
            }
        }
        if (mBtStr != null) {
            for (int i = 0; i < mBtStr.length; i++) {
                if (mBtStr[i] != null) {
                    mBtStr[i].onResume();
                }
            }
        }
        if (mHelpRemainStr != null) {
            mHelpRemainStr.onResume();
        }
        if (mGalleryLogo != null) {
            mGalleryLogo.onResume();
        }
        if (mGalleryStr != null) {
            for (int i = 0; i < mGalleryStr.length; i++) {
                if (mGalleryStr[i] != null) {
                    mGalleryStr[i].onResume();
                }
            }
        }
        if (mUNLogo != null) {
            mUNLogo.onResume();
        }
        if (mUNCountryName != null) {
            mUNCountryName.onResume();
        }
        if (mCompleteStr != null) {
            mCompleteStr.onResume();
        }
        if (mUNComment != null) {
            mUNComment.onResume();
        }
        if (mWHLogo != null) {
            mWHLogo.onResume();
        }
        if (mWHName != null) {
            mWHName.onResume();
        }
        if (mPicCopyright != null) {
            mPicCopyright.onResume();
        }
        if (mWHCountry != null) {
            mWHCountry.onResume();
        }
        if (mHelp != null) {
            mHelp.onResume();
        }
        if (mModoruButtonStr != null) {
            mModoruButtonStr.onResume();
        }
    }

}
