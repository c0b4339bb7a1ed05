package jp.talveren.android.pf.greeapp2528;
import android.content.res.Resources;
import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

// Holds the state and setup code for the logo, title, help and setting screens,
// plus the help view drawing.
public class Title{
	private static final String TAG = "Title";
	/**
	 * Reads Global.mParent while the object is being constructed, so the parent must be set before
	 * any Title is created. The constructor also uses mRes for colors and region names.
	 */
	private Resources mRes = Global.mParent.getResources();

	private static int gaFontSize;
	private static final float gaMenuPosRate1 = 0.40048543f;	// メニューX座標位置比率
	private static final float gaMenuPosRate1_L = 0.30088496f;	// メニューX座標位置比率 横持ち
	private static final float gaMenuPosRate2 = 0.1407767f;	// メニューX座標位置比率2
	private static final float gaMenuPosRate2_L = 0.25663716f;	// メニューX座標位置比率2 横持ち
	private static int gaLogoSize;								// ロゴサイズ
	private static int gaLogoSize_L;							// ロゴサイズ 横持ち
	private static final float titleBackSizeRate = 0.23058252f;	// タイトルロゴ画像サイズ比率
	private static final float titleBackSizeRate_L = 0.30088496f;	// タイトルロゴ画像サイズ比率 横持ち
	private static final float titleVerticalPosRate = 0.36893204f;	// タイトルロゴ画像Y座標位置比率
	private static final float titleVerticalPosRate_L = 0.31858408f;// タイトルロゴ画像Y座標位置比率 横持ち
	private static final float setBackSizeRate = 0.1407767f;// 設定ロゴ画像サイズ比率
	private static final float setBackSizeRate_L = 0.10176991f;// 設定ロゴ画像サイズ比率 横持ち
	private static final float setVerticalPosRate = 0.07038835f;// 設定ロゴ画像Y座標位置比率
	private static final float setVerticalPosRate_L = 0.050884955f;	// 設定ロゴ画像Y座標位置比率 横持ち
	private static int setLogoSize;							// ロゴサイズ
	private static int setLogoSize_L;						// ロゴサイズ 横持ち
	private static final float gaVerticalPosRate = 0.07038835f;	// ロゴY座標位置比率
	private static final float gaVerticalPosRate_L = 0.050884955f;	// ロゴY座標位置比率 横持ち
	private static final int GA_STR_NUM = 2;					// 設定画面文字列表示数
	private static final float flRollBarHeightRate = 0.029126214f;	// フラグスクロールバー高さ比率
	private static final float flRollBarHeightRate_L = 0.05321508f;	// フラグスクロールバー高さ比率 横持ち
	private static final float flRollBarSpaceRate = 0.0024271845f;	// フラグスクロールバー幅、スペース比率
	private static final float flRollBarSpaceRate_L = 0.017738359f;	// フラグスクロールバー幅、スペース比率 横持ち
	private static final float gaUNBarHeightRate = 0.106796116f;	// 国連パネル高さ比率
	private static final float gaUNBarHeightRate_L = 0.16814159f;	// 国連パネル高さ比率 横持ち
	private static int unFontSize;							// 国連パネルフォントサイズ
	private static int unLogoSize;							// 国連パネルロゴサイズ
	private static int unLogoSize_L;							// 国連パネルロゴサイズ 横持ち
	private static final float gaUNCommentHeightRate = 0.39578456f;	// 国連コメントフレーム高さ比率
	private static final float gaUNCommentHeightRate_L = 0.6061947f;// 国連コメントフレーム高さ比率 横持ち
	private static final float gaUNCommentFrameWidth = 0.0375f;// 国連コメントフレーム幅比率
	private static final float gaUNCommentFrameWidth_L = 0.021077283f;// 国連コメントフレーム幅比率 横持ち
	private static final float gaUNCommentFlagWidthRate_L = 0.4f;// 国連コメントフラグ幅比率 横持ち
	private static final float gaWHBarHeightRate = 0.1407767f;	// WH/市町村パネル高さ比率
	private static final float gaWHBarHeightRate_L = 0.25663716f;// WH/市町村パネル高さ比率 横持ち
	private static int whFontSize;							// WH/市町村パネルフォントサイズ
	private static int whLogoSize;							// WH/市町村パネルロゴサイズ
	private static int whLogoSize_L;							// WH/市町村パネルロゴサイズ 横持ち
	private static final float gaWHCommentHeightRate = 0.31615925f;	// WH/市町村コメントフレーム高さ比率
	private static final float gaWHCommentHeightRate_L = 0.5176991f;// WH/市町村コメントフレーム高さ比率 横持ち
	private static int picCopyrightFontSize;					// コメント部分のコピーライト表記のフォントサイズ
	private static final float copyrightVerticalPosRate = 0.9563107f;	// コピーライト
	private static final float copyrightVerticalPosRate_L = 0.9380531f;	// コピーライト 横持ち
	private static int copyrightFontSize;						// フォントサイズ
	private static final float cbSizeRate = 0.067961164f;
	private static final float cbSizeRate_L = 0.123893805f;
	private static int menuFontSize;
	/**
	 * TEX_NUM, like MENU_NUM below, may be used before its declaration only because it is a
	 * compile-time constant. Making either non-constant breaks these array sizes.
	 */
	private int[] mTextureNo = new int[TEX_NUM];	// テクスチャ番号
	private float[] mTexW = new float[TEX_NUM];
	private float[] mTexH = new float[TEX_NUM];
	private static final int TEX_NO_SET_BAR = 0;
	private static final int TEX_NO_BUTTON_1 = 1;
	private static final int TEX_NO_UNGET_FLAG = 2;
	private static final int TEX_NO_LOGO = 3;
	private static final int TEX_NO_ARROW = 4;
	private static final int TEX_NO_TOP_LOGO = 5;
	private static final int TEX_NO_HELP_BUTTON = 6;
	private static final int TEX_NO_MODORU_BUTTON = 7;
	
	private static final float stMenuPosRate1 = 0.19174758f;
	private static final float stMenuPosRate2 = 0.2184466f;
	private static final float stMenuPosRate3 = 0.08495145f;
	private float[]	mStBarX;
	private float[]	mStBarY;
	private float[]	mStBarW;
	private float	mStBarH;
	private static int stFontSize;	// フォントサイズ
	private static int stFontSize_L;	// フォントサイズ 横持ち
	public  float mWhiteAlpha;	// 白テクスチャ用αテクスチャ

	/* WHG共通 */
	public  static final int MODE_LOGO = 0;
	public  static final int MODE_TITLE = 1;
	public  static final int MODE_SETTING = 2;
	public  static final int MODE_GALLERY = 3;
	public  static final int MODE_GALLERY_UN = 4;
	public  static final int MODE_GALLERY_UN_COMMENT = 5;
	public  static final int MODE_GALLERY_UN_LIST = 6;
	public  static final int MODE_GALLERY_HERITAGE = 7;
	public  static final int MODE_GALLERY_HERITAGE_COMMENT = 8;
	public  static final int MODE_GAME = 9;
	public  static final int MODE_RESULT = 10;
	public  boolean         mbDraw = false;
	public	int				mMode;
	public	int				mLastMode;
	public	int				mNextMode;
	public	int				mScreenWidth;
	public	int				mScreenHeight;
	public	float			mAlpha             = 0.0f;
	public	boolean			mbModeChange       = false;
	public  boolean			mbWhiteIn;
	public  float			mFadeSpeed;
	private	Rect[]			mMenuBounds        = new Rect[MENU_NUM];	// メニュー表示領域
	public	GLText[]		mMenuStr;
	private	static final int	MENU_NUM = 3;						// メニュー選択項目数
	public  boolean			mbFadeIn           = false;
	public  boolean			mbFadeOut;
	public  long			mPastMSec;
	private FloatBuffer		mVertBuf;
	private FloatBuffer		mColBuf;
	private FloatBuffer		mCBVertBuf;
	private FloatBuffer		mCBColBuf;
	public  float			mCBHeight;
	private FloatBuffer		mSetVertBuf;
	private FloatBuffer		mSetColBuf;
	private FloatBuffer		mLogoVertBuf;
	private FloatBuffer		mLogoTexBuf;
	private FloatBuffer[]	mBtVertBuf;
	private FloatBuffer[]	mBtTexBuf;
	int						mBtNum;
	private GLText			mSettingLogo;
	public  GLText[]		mStStr;
	public  GLText[]		mBtStr             = new GLText[BT_MAX];
	private static int		btStrSize;
	private static final int ST_STR_NUM = 9;	// 設定画面文字列表示数
	private static final int BT_MAX     = 4;	// 設定画面文字列数
	public int				mModeCtrl = MODE_LOGO;
	/* 設定画面 */
	public  GLText			mHelpRemainStr;
	public boolean			mbUpdateHelpRemain;
	public	short			mUNC_Code;
	public	boolean			mbHelpButtonDraw;
	public	boolean			mbHelpButtonPush;
	public  boolean			mbModoruButtonPush;
	private Rect			mHelpButtonBounds;
	private Rect			mModoruButtonBounds;
	public	boolean			mbHelpDraw;
	public  static final int CB_PUSH_OFS = 14;
	private GLTextWS		mHelp;
	public  GLText			mModoruButtonStr;
	public  static final int CM_PUSH_OFS	= 17;
	private float			mCmScSpd;
	/* ギャラリー共通 */
	private static final int TEX_NUM = 8;
	private GLText			mGalleryLogo;
	public	GLText[]		mGalleryStr;
	private GLText			mCopyright;
	private static final int PUSH_RECT_NUM   = 38;
	private Rect[]			mPushRect        = new Rect[PUSH_RECT_NUM];
	public  int				mFlagIdx;
	/**
	 * Sized from mPushRect, so mPushRect must stay declared above this line. Instance fields
	 * initialize in textual order, and a later declaration would make this read null.
	 */
	public  boolean[]		mbBtPush         = new boolean[mPushRect.length];
	public  GLText			mCompleteStr;
	public  static final int FL_PUSH_OFS    = CM_PUSH_OFS + 1;
	/**
	 * The push-rect indices are 17 for help, 18 for FL_PUSH_OFS and 22 onward for
	 * FL_FLAG_PUSH_OFS. 22 + 16 is 38, exactly PUSH_RECT_NUM, so any offset that grows needs a
	 * larger PUSH_RECT_NUM.
	 */
	public  static final int FL_FLAG_PUSH_OFS = FL_PUSH_OFS + 4;
	/* メインポップアップ領域 */
	private int[]			mFlagTexNo;
	private int[]			mFlagResId;
	private boolean[]		mFlagTexLoaded;
	private float[]			mFlagTexW;
	private float[]			mFlagTexH;
	private float[]			mFlagScale;
	private float[]			mFlagPosX;
	public  float			mFlagRotOfs;
	private float[]			mFlagPosY;
	public  float			mFlagRotSpd;
	private FloatBuffer[]	mFlagVertBuf;
	private FloatBuffer[]	mFlagTexBuf;
	public	int				mFlagUNNum;
	public	int				mFlagDispNum;
	public	float			mFlagRotSpace;
	public	float			mFlagRotSpdMax;
	public	float			mFlagRotSpdLow;
	public	float			mFlagRotSpd2;
	public	float			mFlagRotBrake;
	public	boolean			mbFlagDisp;
	private boolean			mbFlagDown       = false;
	private float			mDragStartY;
	private boolean			mbFling          = false;
	private boolean			mbDrag           = false;
	private	int				mUNC_Idx;
	private long            mUNCMSec;
	private	int				mUNCCtrl;
	private int				mFlagUngetNo;
	private float			mFlagUngetW;
	private float			mFlagUngetH;
	/* サブポップアップ領域 */
	private int[]			mFlagTexNo2;
	private int[]			mFlagResId2;
	private boolean[]		mFlagTexLoaded2;
	private float[]			mFlagTexW2;
	private float[]			mFlagTexH2;
	private float[]			mFlagScale2;
	private float[]			mFlagPosX2;
	private float[]			mFlagPosY2;
	private FloatBuffer[]	mFlagVertBuf2;
	private FloatBuffer[]	mFlagTexBuf2;
	private FloatBuffer		mBigFlagVertBuf;
	/* ギャラリー国連 */
	private	int				mFLCtrl;
	private static final int   FLCTRL_INIT        = 0;
	private static final int   FLCTRL_NORMAL      = 10;
	private static final int   FLCTRL_CHG_REGION  = 20;
	private GLTextWS		mUNComment;
	private GLText			mUNLogo;
	private GLText			mUNCountryName;
	private GLText			mWHLogo;
	private GLText			mPicCopyright;
	private GLText			mWHCountry;
	private GLTextW			mWHName;
	private int				mZoomButtonX;
	private int				mZoomButtonW;
	private boolean			mbCenterZoom;
	
	private static final int   flSPR_NUM     = 4;
	private FloatBuffer[]  mFL_SprVertBuf;// 画像座標バッファ
	private FloatBuffer[]  mFL_SprTexBuf;// テクスチャ座標バッファ
	private static final float FL_FLIP_SECOND = 0.25f;
	private static final int   FLOAT_SIZE       = 4;							// float値のサイズ
	private boolean			mbFL_HScroll;
	private float			mFL_HScSpd;
	private float			mFL_HRotOfs;
	private boolean			mbFL_VScroll;
	private float			mFL_RotOfs;
	private float			mFL_RotSpd;
	private static final int   UN_FLAG_LIST_LINES = 3;
	private static final int   UN_FLAG_LIST_LINES_L = 2;
	private static final int   UN_FLAG_LIST_COLUMS = 3;
	private static final int   UN_FLAG_LIST_COLUMS_L = 4;
	/**
	 * 3 × 3 = 9, the same count as the sub-popup arrays.
	 */
	private static final int   UN_FLAG_LIST_COUNT2 = UN_FLAG_LIST_LINES * UN_FLAG_LIST_COLUMS;
	/**
	 * Sets the size of mFL_Name.
	 */
	private static final int   UN_FLAG_LIST_COUNT = 16;
	private int				mFL_TopY;
	private int				mFL_AreaW;
	private int				mFL_AreaH;
	private int				mFL_ClmNum;
	private int				mFL_LineNum;
	private int				mFL_Idx;
	private int				mFL_Num;
	private int				mFL_RgnIdx;
	private GLText[]			mFL_Name;									// フラグ名表示
	public String[] RegionName;
	
	/* その他の共通 */
	private static final int WH_PUSH_OFS    = 13;
	private static final int UN_PUSH_OFS    = 11;
	public  long			mNowMSec;
	private boolean			mbTimerCountBackup;
	public  long			mMSecBackup;
	public  long			mLastMSec;
	
	
	// コンストラクタ
	public Title() {
		// プッシュ領域作成
		for (int i = 0; i < mbBtPush.length; i++) {
			mPushRect[i] = new Rect(0, 0, 0, 0);
			mbBtPush[i] = false;
		}
		// スクロールバーアニメ用
		mStBarX = new float[3];
		mStBarY = new float[3];
		mStBarW = new float[3];
		
		// メインポップアップ領域
		mFlagTexNo = new int[17];
		mFlagResId = new int[17];
		mFlagTexLoaded = new boolean[17];
		for (int i = 0; i < mFlagTexNo.length; i++) {
			// -1 marks a slot with no texture or resource assigned yet.
			mFlagTexNo[i] = -1;
			mFlagResId[i] = -1;
		}
		mFlagTexW  = new float[17];
		mFlagTexH  = new float[17];
		mFlagScale = new float[16];
		mFlagPosX  = new float[16];
		mFlagPosY  = new float[16];
		mFlagVertBuf = new FloatBuffer[16];
		for (int i = 0; i < mFlagVertBuf.length; i++) {
			// 4 vertices × 3 floats (x, y, z) × 4 bytes = 48 bytes. Native byte order is needed
			// for GL to read the direct buffer.
			mFlagVertBuf[i] = ByteBuffer.allocateDirect(4 * 3 * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		}
		mFlagTexBuf = new FloatBuffer[16];
		for (int i = 0; i < mFlagTexBuf.length; i++) {
			// 4 vertices × 2 floats (s, t) × 4 bytes = 32 bytes.
			mFlagTexBuf[i] = ByteBuffer.allocateDirect(4 * 2 * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		}
		
		// サブポップアップ領域
		mFlagTexNo2 = new int[9];
		mFlagResId2 = new int[9];
		mFlagTexLoaded2 = new boolean[9];
		for (int i = 0; i < mFlagTexNo2.length; i++) {
			mFlagTexNo2[i] = -1;
			mFlagResId2[i] = -1;
		}
		mFlagTexW2  = new float[9];
		mFlagTexH2  = new float[9];
		mFlagScale2 = new float[9];
		mFlagPosX2  = new float[9];
		mFlagPosY2  = new float[9];
		mFlagVertBuf2 = new FloatBuffer[9];
		for (int i = 0; i < mFlagVertBuf2.length; i++) {
			mFlagVertBuf2[i] = ByteBuffer.allocateDirect(4 * 3 * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		}
		mFlagTexBuf2 = new FloatBuffer[9];
		for (int i = 0; i < mFlagTexBuf2.length; i++) {
			mFlagTexBuf2[i] = ByteBuffer.allocateDirect(4 * 3 * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		}
		mBigFlagVertBuf = ByteBuffer.allocateDirect(4 * 3 * 4)
			.order(ByteOrder.nativeOrder())
			.asFloatBuffer();
		
		// スライダ用スプライト
		mFL_SprVertBuf = new FloatBuffer[flSPR_NUM];
		mFL_SprTexBuf  = new FloatBuffer[flSPR_NUM];
		for (int i = 0; i < flSPR_NUM; i++) {
			mFL_SprVertBuf[i] = ByteBuffer.allocateDirect(4 * 3 * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();
			mFL_SprTexBuf[i]  = ByteBuffer.allocateDirect(4 * 2 * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		}
		
		mMenuStr = new GLText[MENU_NUM];
		for (int i = 0; i < MENU_NUM; i++) { mMenuStr[i] = new GLText(); }
		mCopyright = new GLText();
		mUNComment = new GLTextWS();
		mHelpButtonBounds = null;
		mModoruButtonBounds = null;
		mHelp = new GLTextWS();
		mModoruButtonStr = new GLText();
		mSettingLogo = new GLText();
		mStStr = new GLText[ST_STR_NUM];
		for (int i = 0; i < ST_STR_NUM; i++) { mStStr[i] = new GLText(); }
		for (int i = 0; i < BT_MAX; i++) { mBtStr[i] = new GLText(); }
		mHelpRemainStr = new GLText();
		mGalleryLogo = new GLText();
		mGalleryStr = new GLText[GA_STR_NUM];
		for (int i = 0; i<GA_STR_NUM; i++) { mGalleryStr[i] = new GLText(); }
		mCompleteStr = new GLText();
		mUNLogo = new GLText();
		mUNCountryName = new GLText();
		mWHLogo = new GLText();
		mPicCopyright = new GLText();
		mWHCountry = new GLText();
		mWHName = new GLTextW();
		mFL_Name = new GLText[UN_FLAG_LIST_COUNT];
		for (int i=0; i<mFL_Name.length; i++) {
			mFL_Name[i] = new GLText(); 
			mFL_Name[i].mbOutline = true;
			mFL_Name[i].setOutlineColor(mRes.getColor(R.color.game_combo_outline));
		}
		
		// Slot 0 has no resource, so region numbers 1 to 18 index their names directly.
		RegionName = new String[19];
		RegionName[0]  = "";
		RegionName[1]  = mRes.getString(R.string.region_01);
		RegionName[2]  = mRes.getString(R.string.region_02);
		RegionName[3]  = mRes.getString(R.string.region_03);
		RegionName[4]  = mRes.getString(R.string.region_04);
		RegionName[5]  = mRes.getString(R.string.region_05);
		RegionName[6]  = mRes.getString(R.string.region_06);
		RegionName[7]  = mRes.getString(R.string.region_07);
		RegionName[8]  = mRes.getString(R.string.region_08);
		RegionName[9]  = mRes.getString(R.string.region_09);
		RegionName[10] = mRes.getString(R.string.region_10);
		RegionName[11] = mRes.getString(R.string.region_11);
		RegionName[12] = mRes.getString(R.string.region_12);
		RegionName[13] = mRes.getString(R.string.region_13);
		RegionName[14] = mRes.getString(R.string.region_14);
		RegionName[15] = mRes.getString(R.string.region_15);
		RegionName[16] = mRes.getString(R.string.region_16);
		RegionName[17] = mRes.getString(R.string.region_17);
		RegionName[18] = mRes.getString(R.string.region_18);
	}

	/** イニシャライズ */
	public void init(GL10 gl) {
	}

	public void initLogo() {
		float z = 0.0f;
		mMode = MODE_LOGO;
		mAlpha = 0.0f;
		mbFadeIn = false;
		mbFadeOut = false;
		/*-- set logo texture coordinate --*/
		float ratio;
		// Orientation 1 is portrait, where the logo fills the full screen width; otherwise it
		// fills 80% of it.
		if (Global.mParent.mCfg.orientation == 1) {	// 縦持ち
			// The logo's mTexW/mTexH and the screen size must be set first. A zero texture width
			// gives an infinite ratio.
			ratio = mScreenWidth * 1.0f / mTexW[TEX_NO_LOGO];
		} else {
			ratio = mScreenWidth * 0.8f / mTexW[TEX_NO_LOGO];
		}
		
		float w = (float)mTexW[TEX_NO_LOGO] * ratio;
		float h = (float)mTexH[TEX_NO_LOGO] * ratio;
		// Centered on screen. For example, in portrait 480 wide with a 400-wide image: ratio 1.2,
		// w 480, x 0.
		float x = (mScreenWidth-w)/2.0f;
		float y = (mScreenHeight-h)/2.0f;
		
		mLogoVertBuf = ByteBuffer.allocateDirect(4 * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// 3つの座標を同時に定義<br>3つの要素でひとつの頂点を指定<br>4は要素のbyte数
		mLogoVertBuf.put(0, x);
		mLogoVertBuf.put(1, y);
		mLogoVertBuf.put(2, z);

		mLogoVertBuf.put(3, x);
		mLogoVertBuf.put(4, y + h);
		mLogoVertBuf.put(5, z);

		mLogoVertBuf.put(6, x + w);
		mLogoVertBuf.put(7, y);
		mLogoVertBuf.put(8, z);

		mLogoVertBuf.put(9, x + w);
		mLogoVertBuf.put(10, y + h);
		mLogoVertBuf.put(11, z);
		
		mLogoTexBuf = ByteBuffer.allocateDirect(4 * 2 * 4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Maps to the image's last texel inside the texture of padPow2 size. For example, if
		// padPow2 returns 512 for a 300-pixel width, tw = 299/512 ≈ 0.584.
		float tw = (mTexW[TEX_NO_LOGO]-1.0f)/(float)GLRenderer.padPow2((int)mTexW[TEX_NO_LOGO]);
		float th = (mTexH[TEX_NO_LOGO]-1.0f)/(float)GLRenderer.padPow2((int)mTexH[TEX_NO_LOGO]);
		mLogoTexBuf.put(0,  0.0f);
		mLogoTexBuf.put(1,  0.0f);

		mLogoTexBuf.put(2,  0.0f);
		mLogoTexBuf.put(3,  th);

		mLogoTexBuf.put(4,  tw);
		mLogoTexBuf.put(5,  0.0f);

		mLogoTexBuf.put(6,  tw);
		mLogoTexBuf.put(7,  th);
	}
	
	/**
	 * Drops both logo buffers, so the logo cannot be drawn again until initLogo rebuilds them.
	 */
	public void endLogo() {
		mLogoVertBuf = null;
		mLogoTexBuf = null;
	}
	
	/**
	 * Enters title mode (1) fully opaque and drawn at once, with white fade-in set. initTitle
	 * instead starts at alpha 0 and not drawn.
	 */
	public void initTitle0() {
		mWhiteAlpha = 10.0f;
		mMode = 1;
		mAlpha = 1.0f;
		mbFadeIn = false;
		Global.mParent.mRenderer.mSphere.mTexIdx = 2;
		Global.mParent.mRenderer.mbBG = true;
		mbWhiteIn = true;
		mbDraw = true;
	}
	
	/* 初期化 */
	public void initTitle() {
		// If already in title mode, nothing is reset, so repeated calls keep the menu push state.
		if (mMode != 1) {
			// 文字列で再描画
			for (int i = 0; i < 3; i++) {
				mMenuStr[i].mbPush = false;
				mMenuStr[i].mbPushComplete = false;
				// Redrawn after clearing the push flags so the labels show their unpressed state.
				mMenuStr[i].redrawString();
			}
			mbHelpButtonDraw = true;
			mbHelpButtonPush = false;
			mbModoruButtonPush = false;
			mMode = 1;
			mAlpha = 0.0f;
			mbFadeIn = false;
			Global.mParent.mRenderer.mSphere.mTexIdx = 2;
			mbDraw = false;
			Global.mParent.mRenderer.mbBG = true;
		}
	}
	
	public void initHelp() {
		int fontSize = mRes.getDimensionPixelSize(R.dimen.help_font_size);
		int x, y, w, h, s;
		// Portrait example at 480×800: s = 18, w = 444, h = (int)(800 − 78.33 − 36) = 685. The
		// text sits s in from the top-left corner.
		if (Global.mParent.mCfg.orientation == 1) {
			s = (int)(mScreenWidth * gaUNCommentFrameWidth);
			w = mScreenWidth - s*2;
			h = (int)(mScreenHeight - mScreenHeight * 0.09791667f - s*2);
			x = s;
			y = s;
			mHelp.mX = x;
			mHelp.mY = y;
		} else {
			s = (int)(mScreenWidth * gaUNCommentFrameWidth_L);
			w = mScreenWidth - s*2;
			h = (int)(mScreenHeight - mScreenHeight * 0.146875f - s*2);
			x = s;
			y = s;
			mHelp.mX = x;
			mHelp.mY = y;
		}
		
		/*-- 文字定義 --*/
		if (mHelp.mStr == null) {
			String str = Global.mParent.mSaveData.loadHelp();
			// Height is measured at the wrapped width w before setSize, which also receives the
			// visible window height h.
			int height = mHelp.getHeight(fontSize, str, w);
			mHelp.setSize(w, height, h);
			mHelp.setString(0,0,fontSize,mRes.getColor(R.color.str_default),str);
			mHelp.mYOfs = 0.0f;
		}
		
		// Touch area for dragging the help text, refreshed on every call to match the current
		// window.
		mPushRect[CM_PUSH_OFS].top    = mHelp.mY;
		mPushRect[CM_PUSH_OFS].bottom = mHelp.mY + h;
		mPushRect[CM_PUSH_OFS].left   = mHelp.mX;
		mPushRect[CM_PUSH_OFS].right  = mHelp.mX + w;

		// Clears leftover inertia and drag state from the last time help was shown.
		mCmScSpd  = 0.0f;
		mbDrag = false;

		mbModoruButtonPush = false;

		mbHelpDraw = true;
	}
	
	public void releaseHelp() {
	}
	
	public void resetHelp() {
		mHelp.mStr = null;
		mHelpButtonBounds = null;
		mModoruButtonBounds = null;
	}
	
	private void HelpDraw(GL10 gl) {
		float softness;
		float s;

		/*-- スクロールバーデータ更新 --*/
		if ((mCmScSpd > 0.00001f) || (mCmScSpd < -0.00001f)) {
			// Speed loses 100 units per second of elapsed time, for example 1.6 for a 16 ms frame.
			// It is clamped so it stops at zero instead of changing sign.
			float acc = (float)mPastMSec / 1000.0f * 100.0f;
				if (mCmScSpd > 0.0f) {
					mCmScSpd -= acc;
					if (mCmScSpd < 0.0f) mCmScSpd = 0.0f;
				} else {
					mCmScSpd += acc;
					if (mCmScSpd > 0.0f) mCmScSpd = 0.0f;
				}
	
				// This is the largest scroll offset. When the text is shorter than the window it
				// is negative, so the offset is not moved and ends pinned at 0.
				float btm_lim = mHelp.mStrHeight - mHelp.mWinHeight;
				if ((mHelp.mYOfs >= 0)&&(mHelp.mYOfs <= btm_lim)) {
					// The offset advances by speed × seconds, for example speed 500 over 16 ms
					// adds 8.
					mHelp.mYOfs += mPastMSec * mCmScSpd / 1000.0f;
				}
				// Reaching either end also zeroes the remaining speed, so inertia does not push
				// against the limit on the next frame.
				if (mHelp.mYOfs <= 0.0f) {
					mHelp.mYOfs = 0.0f;
					mCmScSpd = 0.0f;
				} else if (mHelp.mYOfs > btm_lim) {
					mHelp.mYOfs = btm_lim;
					mCmScSpd = 0.0f;
				}
			
		}
		
		/*-- コメントフレームSC部分 --*/
		float x, y, w, h;
		if (Global.mParent.mCfg.orientation == 1) {
			// Truncated to int as in initHelp, so the frame border lines up with the margin the
			// text window was placed in.
			s = (int)(mScreenWidth * gaUNCommentFrameWidth);
			softness = 2.0f;
		} else {
			s = (int)(mScreenWidth * gaUNCommentFrameWidth_L);
			softness = 2.0f;
		}
		// The frame spans the text window plus s on every side.
		x = mHelp.mX - s;
		y = mHelp.mY - s;
		w = mHelp.mWidth + 2*s;
		h = mHelp.mWinHeight + 2*s;
		
		Global.mParent.mRenderer.mConsole.drawResFrame(gl,x,y,w,h,
				Global.mParent.mRenderer.mConsole.mTexNo[6]);
		
		/*-- 文字表示 --*/
		mHelp.draw(gl, mAlpha);
		
		/*-- スクロールバー --*/
		drawSCBar(gl, x+w-softness, y+0.5f*s, h-s, mAlpha, mHelp.mWinHeight, mHelp.mHeight, mHelp.mYOfs);
	}
	
	/**
	 * Only requests the switch to the setting screen through mNextMode and mbModeChange; mMode is
	 * left unchanged here.
	 */
	public void initSetting() {
		mNextMode = MODE_SETTING;
		mAlpha = 0.0f;
		mbFadeIn = false;
		mbModeChange = true;
	}
	
}
