package jp.talveren.android.pf.greeapp2528;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Title {

    public int mMode;// 表示モード
    public int mScreenWidth;
    public int mScreenHeight;

    // どの画面でも表示
    int mBtNum; // ボタン表示数
    private FloatBuffer[] mBtVertBuf; // ボタン頂点座標バッファ
    private FloatBuffer[] mBtTexBuf; // ボタンテクスチャ座標バッファ(通常/押下)
    public GLText[] mBtStr = new GLText[4]; // ボタン文字列

    /** コマンドバー **/
    private FloatBuffer mCBVertBuf; // コマンドバー頂点座標バッファ
    private FloatBuffer mCBColBuf; // コマンドバー頂点色バッファ
    public float mCBHeight; // コマンドバー高さ

    // テクスチャ
    private Resources mRes = Global.mParent.getResources();
    private int[] mTextureNo = new int[8];
    private float mTexW[] = new float[8];
    private float mTexH[] = new float[8];// テクスチャ画像サイズ

    public float mAlpha = 0.f;

    /** ボタン押下判定用の領域と押下状態 **/
    private Rect[] mPushRect = new Rect[38];
    public boolean[] mbBtPush = new boolean[mPushRect.length];

    /** フリック＆ドラッグ系 **/
    private boolean mbFlagDown = false;
    private boolean mbFling = false;
    private boolean mbDrag = false;
    private float mDragStartY;
    private boolean mbCenterZoom;

    /** 解説スクロール用 **/
    private GLTextWS mUNComment; // 機関解説
    private GLTextWS mHelp; // ヘルプ
    public boolean mbHelpDraw;
    public GLText mHelpRemainStr;
    public int mFlagIdx; // 国旗
    public int mFlagUNNum;
    public float mFlagRotSpd;
    public float mFlagRotSpdMax;

    private float mCmScSpd;// コメントスクロール速度

    /** リスト縦スクロール用 **/
    private boolean mbFL_VScroll;
    private int mFL_Num;
    private int mFL_ClmNum;
    private int mFL_LineNum;
    private float mFL_RotSpd;

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {

        boolean ret = false;

        // Returns true for the scroll modes handled below; mode 1 returns true only while the help
        // text is shown, so otherwise the event is left for other handlers.
        switch (mMode) {
            case 8:
            case 5: {// 解説文のドラッグスクロール
                // A drag only starts when the first touch (e1) lies in mPushRect[17]; onShowPress
                // sets mbDrag and records the offset at touch-down.
                if (!mbDrag) {
                    onShowPress(e1);
                }
                if (mbDrag) {
                    // The offset stays between 0 and text height minus window height.
                    float y_lim = mUNComment.mStrHeight - mUNComment.mWinHeight;
                    float y_ofs = e2.getY() - e1.getY();
                    // The offset comes from the total movement since touch-down, not from
                    // per-event deltas. Example: start offset 100 and finger moved down 30 px
                    // gives 70.
                    float y_slide = mDragStartY - y_ofs;
                    // Stops the automatic comment scroll while the finger holds the text.
                    mCmScSpd = 0.0f;
                    if (y_slide < 0.f) {
                        y_slide = 0.f;
                    } else if (y_slide > y_lim) {
                        y_slide = y_lim;
                    }
                    mUNComment.mYOfs = y_slide;
                }
                ret = true;
                break;
            }

            case 7:
            case 4: {// 国旗の横送り
                // Horizontal swipes are ignored while the centre flag is zoomed.
                if (!mbCenterZoom) {
                    boolean bflg = false;
                    // distanceX is the previous x minus the current x, so a negative value means
                    // the finger moved right. That swipe is allowed only when a higher index
                    // exists; a leftward swipe needs an index above 0.
                    if ((distanceX < 0.f)) {
                        if (mFlagIdx < (mFlagUNNum - 1)) {
                            bflg = true;
                        }
                    } else if ((distanceX > 0.f)) {
                        if (mFlagIdx > 0) {
                            bflg = true;
                        }
                    }

                    if (bflg) {
                        mbFling = true;
                        mbFlagDown = false;
                        mbCenterZoom = false;
                        // Speed is the opposite sign of distanceX, scaled by 0.1 and clamped to
                        // ±mFlagRotSpdMax. Example: distanceX = -50 gives speed 5.
                        mFlagRotSpd = -distanceX * 0.1f;
                        if (mFlagRotSpd > mFlagRotSpdMax) {
                            mFlagRotSpd = mFlagRotSpdMax;
                        } else if (mFlagRotSpd < -mFlagRotSpdMax) {
                            mFlagRotSpd = -mFlagRotSpdMax;
                        }

                    }

                }
                ret = true;
                break;
            }

            case 1: {// ヘルプのドラッグスクロール
                if (mbHelpDraw) {
                    if (!mbDrag) {
                        onShowPress(e1);
                    }
                    if (mbDrag) {
                        float y_lim = mHelp.mStrHeight - mHelp.mWinHeight;
                        float y_ofs = e2.getY() - e1.getY();
                        float y_slide = mDragStartY - y_ofs;
                        mCmScSpd = 0.0f;
                        if (y_slide < 0.f) {
                            y_slide = 0.f;
                        } else if (y_slide > y_lim) {
                            y_slide = y_lim;
                        }
                        mHelp.mYOfs = y_slide;
                    }
                    ret = true;
                }
                break;
            }

            case 6: {// リストの縦スクロール
                if (mbFL_VScroll) {
                    // Only mostly vertical gestures scroll the list, and only when there are more
                    // items than fit on screen (columns × lines).
                    if (Math.abs(distanceY) > Math.abs(distanceX)) {
                        if (mFL_Num > (mFL_ClmNum * mFL_LineNum)) {
                            mbFling = true;
                            // Reversing direction drops the old speed first, so the list turns at
                            // once instead of slowing down. Example: speed 40 and distanceY -10
                            // gives 0 + (-18) = -18.
                            if (mFL_RotSpd * distanceY < 0.f) {
                                mFL_RotSpd = 0.f;
                            }
                            mFL_RotSpd += distanceY * 1.8f;
                        }
                    }

                }
                ret = true;
                break;
            }

        }
        return ret;
    }

    /**
     * Starts a drag for the comment (modes 5 and 8) or help (mode 1) text. mPushRect[17] is the
     * drag area. Once mbDrag is set, later calls do nothing.
     */
    public void onShowPress(MotionEvent e) {
        switch (mMode) {
            case 8:
            case 5: {
                // 文字列スクロール
                if (!mbDrag) {
                    float x = e.getX();
                    float y = e.getY();
                    if (mPushRect[17].contains((int) x, (int) y)) {
                        mbDrag = true;
                        mDragStartY = mUNComment.mYOfs;
                    }
                }
                break;
            }
            case 1: {
                if (mbHelpDraw) {
                    if (!mbDrag) {
                        float x = e.getX();
                        float y = e.getY();
                        if (mPushRect[17]
                                .contains((int) x, (int) y)) {
                            mbDrag = true;
                            mDragStartY = mHelp.mYOfs;
                        }
                    }
                }
                break;
            }

        }
    }

    /**
     * Draws a bar at (x, y) of size Xsize × Ysize from texture 0. It is a strip of 8 vertices
     * forming three quads: left end, stretched middle, right end. Buffers are allocated again on
     * every call; sizes are in bytes, 4 per float.
     */
    public void drawSetBar(GL10 gl, float x, float y, float Xsize, float Ysize) {
        final int num = 8;
        final float shadow_left = 7.f;
        final float shadow_right = 14.f;
        final float shadow_height = 14.f;
        float dz = 0.f;
        FloatBuffer vtx_buf = ByteBuffer.allocateDirect(num * 4 * 3)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        FloatBuffer uv_buf = ByteBuffer.allocateDirect(num * 4 * 2)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        FloatBuffer tex_buf = ByteBuffer.allocateDirect(num * 4 * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        // 両端部分の幅はバーの高さと同じ
        float xsize = Ysize;

        // The end pieces are square (Ysize wide), so Xsize should be at least 2 × Ysize or the
        // ends overlap.
        vtx_buf.put(0, x);
        vtx_buf.put(1, y);
        vtx_buf.put(2, dz);
        vtx_buf.put(3, x);
        vtx_buf.put(4, y + Ysize);
        vtx_buf.put(5, dz);
        vtx_buf.put(6, x + xsize);
        vtx_buf.put(7, y);
        vtx_buf.put(8, dz);
        vtx_buf.put(9, x + xsize);
        vtx_buf.put(10, y + Ysize);
        vtx_buf.put(11, dz);

        vtx_buf.put(12, x + Xsize - xsize);
        vtx_buf.put(13, y);
        vtx_buf.put(14, dz);
        vtx_buf.put(15, x + Xsize - xsize);
        vtx_buf.put(16, y + Ysize);
        vtx_buf.put(17, dz);
        vtx_buf.put(18, x + Xsize);
        vtx_buf.put(19, y);
        vtx_buf.put(20, dz);
        vtx_buf.put(21, x + Xsize);
        vtx_buf.put(22, y + Ysize);
        vtx_buf.put(23, dz);

        // The left end maps texels 0–7 and the right end texels 7–14, both 14 texels high. The
        // middle quad samples only column 7, stretched.
        uv_buf.put(0, 0.f);
        uv_buf.put(1, 0.f);
        uv_buf.put(2, 0.f);
        uv_buf.put(3, shadow_height / mTexH[0]);
        uv_buf.put(4, shadow_left / mTexW[0]);
        uv_buf.put(5, 0.f);
        uv_buf.put(6, shadow_left / mTexW[0]);
        uv_buf.put(7, shadow_height / mTexH[0]);

        uv_buf.put(8, shadow_left / mTexW[0]);
        uv_buf.put(9, 0.f);
        uv_buf.put(10, shadow_left / mTexW[0]);
        uv_buf.put(11, shadow_height / mTexH[0]);
        uv_buf.put(12, shadow_right / mTexW[0]);
        uv_buf.put(13, 0.f);
        uv_buf.put(14, shadow_right / mTexW[0]);
        uv_buf.put(15, shadow_height / mTexH[0]);

        // Every vertex is white with alpha mAlpha; under GL_MODULATE this fades the texture as a
        // whole.
        int idx = 0;
        float c = mAlpha;
        for (int i = 0; i < num; i++) {
            tex_buf.put(idx, 1.f);
            idx++;
            tex_buf.put(idx, 1.f);
            idx++;
            tex_buf.put(idx, 1.f);
            idx++;
            tex_buf.put(idx, c);
            idx++;
        }

        // バー描画
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vtx_buf);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        // SetBaruテクスチャ設定
        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureNo[0]);
        // UV指定
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uv_buf);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
                GL10.GL_MODULATE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_NEAREST);

        gl.glEnable(GL10.GL_TEXTURE_2D);
        // 加算ブレンド
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

        gl.glColorPointer(4, GL10.GL_FLOAT, 0, tex_buf);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, num);
        // Restores normal alpha blending; drawing after this call expects it.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Builds the command bar along the bottom of the screen, then calls initButton. mScreenWidth,
     * mScreenHeight and mMode must be set first.
     */
    public void initCommandBar() {
        final int vertNum = 4;

        // 座標バッファ
        mCBVertBuf = ByteBuffer.allocateDirect(vertNum * 4 * 3)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        // カラーバッファ
        mCBColBuf = ByteBuffer.allocateDirect(vertNum * 4 * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        // コマンドバー
        float height = 0.f;
        if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Example: portrait screen height 1030 gives a bar 70 px high. The same ratios appear
            // in initButton and must stay in step.
            height = (float) mScreenHeight * (35.f / 515.f);
        } else {
            height = (float) mScreenHeight * (28.f / 226.f);
        }

        mCBHeight = height;

        float x = 0.f;
        float y = mScreenHeight - height;
        float width = (float) mScreenWidth;
        float z = 0.f;

        mCBVertBuf.put(0, x);
        mCBVertBuf.put(1, y);
        mCBVertBuf.put(2, z);

        mCBVertBuf.put(3, x);
        mCBVertBuf.put(4, y + height);
        mCBVertBuf.put(5, z);

        mCBVertBuf.put(6, x + width);
        mCBVertBuf.put(7, y);
        mCBVertBuf.put(8, z);

        mCBVertBuf.put(9, x + width);
        mCBVertBuf.put(10, y + height);
        mCBVertBuf.put(11, z);

        int color_upper = mRes.getColor(R.color.cb_gradation_top);
        float u_r = Color.red(color_upper) / 255.f;
        float u_g = Color.green(color_upper) / 255.f;
        float u_b = Color.blue(color_upper) / 255.f;
        float u_a = Color.alpha(color_upper) / 255.f;

        int color_lower = mRes.getColor(R.color.cb_gradation_bottom);
        float l_r = Color.red(color_lower) / 255.f;
        float l_g = Color.green(color_lower) / 255.f;
        float l_b = Color.blue(color_lower) / 255.f;
        float l_a = Color.alpha(color_lower) / 255.f;

        // 上のグラデーション
        mCBColBuf.put(0, u_r);
        mCBColBuf.put(1, u_g);
        mCBColBuf.put(2, u_b);
        mCBColBuf.put(3, u_a);

        // 下のグラデーション
        mCBColBuf.put(4, l_r);
        mCBColBuf.put(5, l_g);
        mCBColBuf.put(6, l_b);
        mCBColBuf.put(7, l_a);

        // 上のグラデーション
        mCBColBuf.put(8, u_r);
        mCBColBuf.put(9, u_g);
        mCBColBuf.put(10, u_b);
        mCBColBuf.put(11, u_a);

        // 下のグラデーション
        mCBColBuf.put(12, l_r);
        mCBColBuf.put(13, l_g);
        mCBColBuf.put(14, l_b);
        mCBColBuf.put(15, l_a);

        initButton();
    }

    /**
     * Each call replaces the resource alpha of all four vertices with the given alpha.
     */
    public void drawCommandBar(GL10 gl, float alpha) {
        int idx = 0;
        for (int i = 0; i < 4; i++) {
            // Offset 3 of each 4-float RGBA group is alpha: slots 3, 7, 11, 15.
            idx = i * 4 + 3;
            mCBColBuf.put(idx, alpha);
        }

        // コマンドバー描画
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mCBVertBuf);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, mCBColBuf);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

        // The bar is an untextured gradient; drawButton turns texturing on again.
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);

        // コマンドバー
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        // ボタン
        drawButton(gl);
    }

    /** ボタン **/
    private static int btStrSize;

    /**
     * Builds the buttons for the current mMode. Each button is three pieces cut from texture 1.
     * The normal image starts at texel 0 and the pressed image 46 texels to the right. Both are 45
     * texels high and split at column 23.
     */
    public void initButton() {
        // ボタン表示数・横幅のリセット
        int num = 1;
        String[] str = null;
        float[] width = new float[4];// 各ボタンの文字幅(0なら文字列から算出)
        // テクスチャ上のボタン左端・中央・右端
        float u0 = 0.f;
        float u1 = 23.f;
        float u2 = 45.f;
        float du = u2 + 1.f;
        // 高さ
        float dv = 45.f;
        // テクスチャサイズ
        float ux = mTexW[1];
        float uy = mTexH[1];

        Rect strRect = new Rect(0, 0, 0, 0);
        float density = Global.mParent.mDm.scaledDensity;

        float kind_height = 0.f;
        float dy = 0.f;
        if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
            kind_height = (float) mScreenHeight * (35.f / 515.f);
            // Example (portrait, height 824): bar 56 px, button 50 px, resize = 50/45 ≈ 1.11, gap
            // ≈ 4.4 px, button top at 824 − 56 + 3 = 771.
            dy = (float) mScreenHeight * 25.f / 412.f;
        } else {
            kind_height = (float) mScreenHeight * (28.f / 226.f);
            dy = (float) mScreenHeight * 25.f / 226.f;
        }
        float resize = dy / dv;

        // ボタン同士の間隔
        float scatter = 4.f * resize;

        switch (mMode) {
            case 2: {
                num = 2;
                str = new String[num];

                str[0] = Global.mParent.getString(R.string.btn_back);
                str[1] = Global.mParent.getString(R.string.btn_erasedata);

                for (int i = 0; i < num; i++) {
                    width[i] = 0;
                }
                break;
            }
            case 3:
            case 5:
            case 7:
            case 8: {
                num = 1;
                str = new String[num];

                str[0] = Global.mParent.getString(R.string.btn_back);

                for (int i = 0; i < num; i++) {
                    width[i] = 0;
                }
                break;
            }
            case 4: {
                num = 2;
                str = new String[num];

                str[0] = Global.mParent.getString(R.string.btn_back);
                str[1] = Global.mParent.getString(R.string.btn_list);

                for (int i = 0; i < num; i++) {
                    width[i] = 0;
                }
                break;
            }
            case 6: {
                num = 2;
                str = new String[num];

                str[0] = Global.mParent.getString(R.string.btn_back);
                str[1] = Global.mParent.getString(R.string.btn_slide);

                for (int i = 0; i < num; i++) {
                    width[i] = 0;
                }
                break;
            }
            case 9: {// ライブ壁紙
                num = 3;
                // str[3] is not a button. It is the second zoom label, used only to size the zoom
                // button to the longer of the two labels.
                str = new String[num + 1];

                str[0] = Global.mParent.getString(R.string.btn_abort);
                str[1] = Global.mParent.getString(R.string.btn_help);
                str[2] = Global.mParent.getString(R.string.btn_tele);
                str[3] = Global.mParent.getString(R.string.btn_wide);

                width[0] = 0.f;
                width[1] = 0.f;
                mBtStr[2].setFontSize(btStrSize);

                // ズームボタンは切り替わる2つの文字列の長い方に合わせる
                String btstr;
                btstr = str[2];
                mBtStr[2].mPaint.getTextBounds(btstr, 0, btstr.length(),
                        strRect);
                mBtStr[2].setSize(btstr);
                width[2] = mBtStr[2].mWidth;
                btstr = str[3];
                mBtStr[2].setSize(btstr);
                float wide = mBtStr[2].mWidth;
                if (width[2] < wide) {
                    width[2] = wide;
                }
                width[2] = width[2] + (float) (mBtStr[2].mHeight);

                break;
            }
            default:
                break;
        }

        mBtNum = num;

        // １ボタンあたりの頂点バッファ数
        final int vertNum = 8;

        // 頂点バッファ
        mBtVertBuf = new FloatBuffer[num];
        for (int i = 0; i < num; i++) {
            mBtVertBuf[i] = ByteBuffer.allocateDirect(vertNum * 4 * 3)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }

        // テクスチャバッファ
        mBtTexBuf = new FloatBuffer[2];
        for (int i = 0; i < 2; i++) {
            mBtTexBuf[i] = ByteBuffer.allocateDirect(vertNum * 4 * 2)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }

        // ボタンはコマンドバーの縦中央に
        float width2 = 0.f;

        float x = 0.f;
        float y = mScreenHeight - kind_height + (kind_height - dy) / 2.f;
        float z = 0.f;

        for (int i = 0; i < num; i++) {
            String btstr = str[i];

            // 座標
            mBtStr[i].setFontSize(btStrSize);
            mBtStr[i].setSize(btstr);
            float wide = mBtStr[i].mWidth;
            float high = mBtStr[i].mHeight;
            // ボタン幅 = 文字幅 + 文字高さ
            if (width[i] <= 0) {
                width2 = wide + high;
            } else {
                width2 = width[i] + high;
            }

            // The minimum width fits both end pieces, each 45 × resize wide, with a middle of zero
            // width.
            if (width2 < 2.f * u2 * resize) {
                width2 = 2.f * u2 * resize;
            }

            // Buttons run left to right from x = 0. The second of two buttons, and the zoom button
            // in mode 9, are pushed to the right edge. The zoom position is kept so setButtonStr
            // can center a new label.
            if (mMode == 9 && (i == 2)) {
                x = mScreenWidth - width2 - scatter;
                mZoomButtonX = (int) x;
                mZoomButtonW = (int) width2;
            } else if (num == 2 && i == 1) {
                x = mScreenWidth - width2 - scatter;
            }

            int color;
            if (mMode == 9 && i == 1) {
                color = mRes.getColor(R.color.help_remain_disable);
            } else {
                color = mRes.getColor(R.color.btn_str_default);
            }

            mBtStr[i].mDensity = density;
            mBtStr[i].mVAlign = 5;
            mBtStr[i].mX = (int) (x + (width2 - wide) / 2.f);
            // Centers the text vertically in the button, treating the text as 0.85 of its measured
            // height.
            mBtStr[i].mY = (int) (y + (dy - 0.85f * high) / 2.f);
            mBtStr[i].setString(0, (int) (high / 2.f), btStrSize, color, btstr);

            // 頂点座標
            int idx = 0;
            mBtVertBuf[i].put(idx, x);
            idx++;
            mBtVertBuf[i].put(idx, y);
            idx++;
            mBtVertBuf[i].put(idx, z);
            idx++;

            mBtVertBuf[i].put(idx, x);
            idx++;
            mBtVertBuf[i].put(idx, y + dy);
            idx++;
            mBtVertBuf[i].put(idx, z);
            idx++;

            mBtVertBuf[i].put(idx, x + dv * resize);
            idx++;
            mBtVertBuf[i].put(idx, y);
            idx++;
            mBtVertBuf[i].put(idx, z);
            idx++;

            mBtVertBuf[i].put(idx, x + dv * resize);
            idx++;
            mBtVertBuf[i].put(idx, y + dy);
            idx++;
            mBtVertBuf[i].put(idx, z);
            idx++;

            mBtVertBuf[i].put(idx, x + width2 - dv * resize);
            idx++;
            mBtVertBuf[i].put(idx, y);
            idx++;
            mBtVertBuf[i].put(idx, z);
            idx++;

            mBtVertBuf[i].put(idx, x + width2 - dv * resize);
            idx++;
            mBtVertBuf[i].put(idx, y + dy);
            idx++;
            mBtVertBuf[i].put(idx, z);
            idx++;

            mBtVertBuf[i].put(idx, x + width2);
            idx++;
            mBtVertBuf[i].put(idx, y);
            idx++;
            mBtVertBuf[i].put(idx, z);
            idx++;

            mBtVertBuf[i].put(idx, x + width2);
            idx++;
            mBtVertBuf[i].put(idx, y + dy);
            idx++;
            mBtVertBuf[i].put(idx, z);

            // 押下判定領域(コマンドバーのボタンは14番から)
            idx = 14 + i;
            mPushRect[idx].left = (int) x;
            mPushRect[idx].top = (int) y;
            mPushRect[idx].right = (int) (x + width2);
            mPushRect[idx].bottom = (int) (y + dy);
            expRect(mPushRect[idx], 1.2f);

            x = x + width2 + scatter;

            // In mode 9 the remaining-help text sits right after the help button, on the same line
            // as its label.
            if (mMode == 9 && i == 1) {
                mHelpRemainStr.mX = (int) x;
                mHelpRemainStr.mY = mBtStr[i].mY;
            }
        }

        // テクスチャ座標(0:通常 1:押下)
        for (int i = 0; i < 2; i++) {
            int idx = 0;
            mBtTexBuf[i].put(idx, u0 / ux);
            idx++;
            mBtTexBuf[i].put(idx, 0.f);
            idx++;

            mBtTexBuf[i].put(idx, u0 / ux);
            idx++;
            mBtTexBuf[i].put(idx, dv / uy);
            idx++;

            mBtTexBuf[i].put(idx, u1 / ux);
            idx++;
            mBtTexBuf[i].put(idx, 0.f);
            idx++;

            mBtTexBuf[i].put(idx, u1 / ux);
            idx++;
            mBtTexBuf[i].put(idx, dv / uy);
            idx++;

            mBtTexBuf[i].put(idx, u1 / ux);
            idx++;
            mBtTexBuf[i].put(idx, 0.f);
            idx++;

            mBtTexBuf[i].put(idx, u1 / ux);
            idx++;
            mBtTexBuf[i].put(idx, dv / uy);
            idx++;

            mBtTexBuf[i].put(idx, u2 / ux);
            idx++;
            mBtTexBuf[i].put(idx, 0.f);
            idx++;

            mBtTexBuf[i].put(idx, u2 / ux);
            idx++;
            mBtTexBuf[i].put(idx, dv / uy);

            // 次へ
            u0 += du;
            u1 += du;
            u2 += du;
        }

    }

    /**
     * Draws each button in one untextured color (white with mAlpha), then its label. The normal or
     * pressed texture coordinates are picked by mbBtPush[14 + i].
     */
    public void drawButton(GL10 gl) {
        // 頂点配列
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        // テクスチャ設定
        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureNo[1]);
        // UV指定
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
                GL10.GL_MODULATE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

        gl.glEnable(GL10.GL_TEXTURE_2D);

        // 頂点カラー
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glColor4f(1.f, 1.f, 1.f, mAlpha);

        for (int i = 0; i < mBtNum; i++) {
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mBtVertBuf[i]);
            // ボタン画像貼り付け
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0,
                    mBtTexBuf[mbBtPush[14 + i] ? 1 : 0]);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 8);
        }

        // ボタン文字列
        for (int i = 0; i < mBtNum; i++) {
            mBtStr[i].draw(gl, mAlpha);
        }
    }

    private int mZoomButtonX;
    private int mZoomButtonW;

    /**
     * In mode 9, swaps the zoom label after the zoom button (flag 16) is pressed. The label
     * reflects the sphere's zoom state. Only the text is re-centered; the button keeps the width
     * initButton gave it.
     */
    public void setButtonStr() {
        Rect strRect = new Rect(0, 0, 0, 0);
        float density = Global.mParent.mDm.scaledDensity;
        String[] str = new String[2];
        str[0] = Global.mParent.getString(R.string.btn_wide);
        str[1] = Global.mParent.getString(R.string.btn_tele);

        // ライブ壁紙のズームボタンが押されたら表示文字列を切り替える
        if (mMode == 9) {
            if (mbBtPush[16]) {
                String btstr;

                btstr = str[0];
                mBtStr[2].setFontSize(btStrSize);
                mBtStr[2].setSize(btstr);
                float wide = mBtStr[2].mWidth;
                btstr = str[1];
                mBtStr[2].setSize(btstr);
                float wide2 = mBtStr[2].mWidth;
                if (wide < wide2) {
                    wide = wide2;
                }
                wide = wide + (strRect.bottom - strRect.top);
                if (Global.mParent.mRenderer.mSphere.mbZoom) {
                    btstr = str[0];
                } else {
                    btstr = str[1];
                }

                mBtStr[2].setSize(btstr);
                float wideStr = mBtStr[2].mWidth;
                float high = mBtStr[2].mHeight;

                float zoomButtonX = mZoomButtonX;
                float zoomButtonW = mZoomButtonW;

                mBtStr[2].mDensity = density;
                mBtStr[2].mVAlign = 5;
                mBtStr[2].mX = (int) (zoomButtonX + (zoomButtonW - wideStr) / 2.f);
                mBtStr[2].setString(0, (int) (high / 2.f), btStrSize,
                        mRes.getColor(R.color.btn_str_default), btstr);

                // Clears the press so the label changes once per press.
                mbBtPush[16] = false;
            }
        }
    }

}
