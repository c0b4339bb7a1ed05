/*
 * Lays out and draws the logo, title with help overlay, settings, gallery menu, the UN and
 * heritage flag carousels, the UN flag list, the comment views and the in-game command bar, all in
 * one OpenGL ES pass per frame. sizeChanged turns the screen size and orientation into text
 * positions, quads and hit rects, and loadTexture uploads the fixed textures. Screen changes are
 * deferred: an init* method sets mNextMode and mbModeChange, and draw applies the switch at the
 * start of the next frame and runs that mode's one-time setup while mModeCtrl is 0. The gesture
 * callbacks hit-test against the shared mPushRect slots and set speeds and flags, which draw
 * consumes on later frames, scaled by the elapsed mPastMSec.
 */
package jp.talveren.android.pf.greeapp2528;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLUtils;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

// Holds the state and setup code for the logo, title, help and setting screens,
// plus the help view drawing.
public class Title{
	private static final String TAG = "Title";
	/**
	 * Read by the field initializer, so Global.mParent must already be set when a Title is
	 * constructed.
	 */
	private Resources mRes = Global.mParent.getResources();

	/**
	 * The static sizes that are not final are filled from dimension resources in sizeChanged, so
	 * they hold zero until the first sizeChanged call.
	 */
	private static int gaFontSize;
	/**
	 * Each Rate constant is a fraction of mScreenHeight unless noted, and its _L twin is used when
	 * the orientation is not portrait. For example, a gallery entry i sits at height *
	 * (gaMenuPosRate1 + gaMenuPosRate2 * i), so with height 824 the two entries land near y 330
	 * and 446.
	 */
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
	/**
	 * Multiplied by mScreenWidth, not height: with width 480 the frame margin around the help and
	 * comment text is 18 pixels.
	 */
	private static final float gaUNCommentFrameWidth = 0.0375f;// 国連コメントフレーム幅比率
	private static final float gaUNCommentFrameWidth_L = 0.021077283f;// 国連コメントフレーム幅比率 横持ち
	/**
	 * In landscape the comment screens give this share of the width to the flag on the left, and
	 * the text panel takes the remaining 0.6 of the width.
	 */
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
	 * GL texture names indexed by the TEX_NO_ constants. mTexW and mTexH keep the decoded bitmap
	 * size, which for the unget flag and the logo is the size before padding, and every UV in this
	 * class is derived from them.
	 */
	private int[] mTextureNo = new int[TEX_NUM];	// テクスチャ番号
	private float[] mTexW = new float[TEX_NUM];
	private float[] mTexH = new float[TEX_NUM];
	/**
	 * Slot numbers into mTextureNo, mTexW and mTexH; loadTexture's switch decodes one drawable per
	 * slot, and slot 0 falls to its default branch.
	 */
	private static final int TEX_NO_SET_BAR = 0;
	private static final int TEX_NO_BUTTON_1 = 1;
	private static final int TEX_NO_UNGET_FLAG = 2;
	private static final int TEX_NO_LOGO = 3;
	private static final int TEX_NO_ARROW = 4;
	private static final int TEX_NO_TOP_LOGO = 5;
	private static final int TEX_NO_HELP_BUTTON = 6;
	private static final int TEX_NO_MODORU_BUTTON = 7;
	
	/**
	 * Settings rows: row r's heading is at height * (rate1 + rate2 * r) and its two options sit
	 * rate3 lower. With height 824, row 0 has its heading at y 158 and its options at y 228.
	 */
	private static final float stMenuPosRate1 = 0.19174758f;
	private static final float stMenuPosRate2 = 0.2184466f;
	private static final float stMenuPosRate3 = 0.08495145f;
	/**
	 * One highlight bar per settings row; draw slides mStBarX toward getStBarX each frame, and the
	 * other values are set once in initSetting0.
	 */
	private float[]	mStBarX;
	private float[]	mStBarY;
	private float[]	mStBarW;
	private float	mStBarH;
	private static int stFontSize;	// フォントサイズ
	private static int stFontSize_L;	// フォントサイズ 横持ち
	/**
	 * Alpha of the full-screen white overlay drawn last in draw while mbWhiteIn is set; draw
	 * lowers it by one per second and clamps it to the 0 to 1 range.
	 */
	public  float mWhiteAlpha;	// 白テクスチャ用αテクスチャ

	/* WHG共通 */
	public  static final int MODE_LOGO = 0;
	/**
	 * Values for mMode, mLastMode and mNextMode; both switches in draw, the gesture handlers and
	 * initButton branch on them.
	 */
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
	/**
	 * While false, draw only keeps mLastMSec current, so the first frame drawn afterwards does not
	 * see a large mPastMSec.
	 */
	public  boolean         mbDraw = false;
	/**
	 * mMode changes only at the top of draw, from mNextMode, except where an init method assigns
	 * it directly (initLogo, initTitle0, initTitle, initResult).
	 */
	public	int				mMode;
	/**
	 * The mode before the last switch; initGalleryUN, initGalleryHeritage, initUNComment,
	 * initFlagList and the comment Back button use it to tell where the user came from.
	 */
	public	int				mLastMode;
	public	int				mNextMode;
	public	int				mScreenWidth;
	public	int				mScreenHeight;
	/**
	 * Fade level from 0 to 1 that most draw calls multiply into their colour; draw raises or
	 * lowers it while mbFadeIn or mbFadeOut is set.
	 */
	public	float			mAlpha             = 0.0f;
	public	boolean			mbModeChange       = false;
	public  boolean			mbWhiteIn;
	/**
	 * Alpha change per second used by the fade in draw; with 2.0 a fade-in from 0 completes in
	 * about half a second.
	 */
	public  float			mFadeSpeed;
	/**
	 * Hit rects for the title menu labels, rebuilt in sizeChanged; onDown returns the matching
	 * index 0 to 2.
	 */
	private	Rect[]			mMenuBounds        = new Rect[MENU_NUM];	// メニュー表示領域
	public	GLText[]		mMenuStr;
	private	static final int	MENU_NUM = 3;						// メニュー選択項目数
	public  boolean			mbFadeIn           = false;
	public  boolean			mbFadeOut;
	/**
	 * Milliseconds between the previous drawn frame and this one, set in draw; every fade, scroll
	 * and rotation step multiplies by it so motion keeps the same speed at any frame rate.
	 */
	public  long			mPastMSec;
	/**
	 * Title band quad and per-vertex colours; the mSet buffers hold the top band used by every
	 * other menu-style mode, and the mCB buffers the bottom command bar.
	 */
	private FloatBuffer		mVertBuf;
	private FloatBuffer		mColBuf;
	private FloatBuffer		mCBVertBuf;
	private FloatBuffer		mCBColBuf;
	/**
	 * Command bar height in pixels from the last initCommandBar call; initGame0 uses it to centre
	 * the globe above the bar in landscape.
	 */
	public  float			mCBHeight;
	private FloatBuffer		mSetVertBuf;
	private FloatBuffer		mSetColBuf;
	private FloatBuffer		mLogoVertBuf;
	private FloatBuffer		mLogoTexBuf;
	/**
	 * One 8-vertex strip per command bar button, plus two shared UV sets: index 0 for the normal
	 * look and 1 for the pushed look.
	 */
	private FloatBuffer[]	mBtVertBuf;
	private FloatBuffer[]	mBtTexBuf;
	int						mBtNum;
	private GLText			mSettingLogo;
	public  GLText[]		mStStr;
	/**
	 * Labels for the command bar buttons; in game mode slot 2 is the zoom button, whose text
	 * setButtonStr swaps.
	 */
	public  GLText[]		mBtStr             = new GLText[BT_MAX];
	private static int		btStrSize;
	/**
	 * Nine settings labels as three rows of heading plus two options: indices 0, 3 and 6 are
	 * headings and are not tappable.
	 */
	private static final int ST_STR_NUM = 9;	// 設定画面文字列表示数
	private static final int BT_MAX     = 4;	// 設定画面文字列数
	/**
	 * Step counter for the current mode; draw runs a mode's one-time setup when it is 0 and then
	 * moves it on, and a mode switch resets it to 0.
	 */
	public int				mModeCtrl = MODE_LOGO;
	/* 設定画面 */
	public  GLText			mHelpRemainStr;
	/**
	 * Set by the help dialog's Yes handler and consumed by draw in game mode, which then rebuilds
	 * the help counter label.
	 */
	public boolean			mbUpdateHelpRemain;
	/**
	 * Code of the country or heritage item opened in a comment screen; set by onSingleTapConfirmed
	 * and read by initUNComment and setUNCountryName.
	 */
	public	short			mUNC_Code;
	public	boolean			mbHelpButtonDraw;
	public	boolean			mbHelpButtonPush;
	public  boolean			mbModoruButtonPush;
	/**
	 * Built on the first HelpButtonDraw and cleared by resetHelp; onDown checks for null, so the
	 * help button cannot be hit before it has been drawn once.
	 */
	private Rect			mHelpButtonBounds;
	private Rect			mModoruButtonBounds;
	public	boolean			mbHelpDraw;
	/**
	 * Command bar buttons use mPushRect and mbBtPush slots CB_PUSH_OFS + i, so a three-button bar
	 * takes slots 14, 15 and 16.
	 */
	public  static final int CB_PUSH_OFS = 14;
	private GLTextWS		mHelp;
	public  GLText			mModoruButtonStr;
	public  static final int CM_PUSH_OFS	= 17;
	/**
	 * Scroll speed of the help or comment text in pixels per second; positive values raise mYOfs,
	 * moving toward the end, and the speed decays by 100 every second.
	 */
	private float			mCmScSpd;
	/* ギャラリー共通 */
	private static final int TEX_NUM = 8;
	private GLText			mGalleryLogo;
	public	GLText[]		mGalleryStr;
	private GLText			mCopyright;
	/**
	 * Slot layout shared by mPushRect and mbBtPush: 0 to 8 settings options, 9 and 10 gallery
	 * entries, 11 and 12 the carousel side areas, 13 the centre flag, 14 to 16 command bar
	 * buttons, 17 the text area, 18 to 21 the list sprites and 22 to 37 the sixteen list cells; 22
	 * + 16 gives the 38.
	 */
	private static final int PUSH_RECT_NUM   = 38;
	private Rect[]			mPushRect        = new Rect[PUSH_RECT_NUM];
	/**
	 * Index of the centre carousel item in mUNList or mHeritageList; drawFlags moves it one step
	 * at a time.
	 */
	public  int				mFlagIdx;
	/**
	 * Pushed state per slot, indexed like mPushRect; drawButton reads CB_PUSH_OFS + i to pick the
	 * pushed UVs.
	 */
	public  boolean[]		mbBtPush         = new boolean[mPushRect.length];
	public  GLText			mCompleteStr;
	public  static final int FL_PUSH_OFS    = CM_PUSH_OFS + 1;
	public  static final int FL_FLAG_PUSH_OFS = FL_PUSH_OFS + 4;
	/* メインポップアップ領域 */
	private int[]			mFlagTexNo;
	private int[]			mFlagResId;
	private boolean[]		mFlagTexLoaded;
	private float[]			mFlagTexW;
	private float[]			mFlagTexH;
	/**
	 * Positions and scales exist only for the 16 drawable slots, not for spare slot 16.
	 */
	private float[]			mFlagScale;
	private float[]			mFlagPosX;
	/**
	 * Carousel offset angle in radians; once its size reaches mFlagRotSpace the centre index steps
	 * and the offset wraps by one spacing.
	 */
	public  float			mFlagRotOfs;
	private float[]			mFlagPosY;
	public  float			mFlagRotSpd;
	private FloatBuffer[]	mFlagVertBuf;
	private FloatBuffer[]	mFlagTexBuf;
	/**
	 * Number of items in the list the carousel is showing, mUNList or mHeritageList.
	 */
	public	int				mFlagUNNum;
	/**
	 * Slots in use: 7 or 9 carousel flags by orientation, or columns times (lines + 2) in the
	 * list.
	 */
	public	int				mFlagDispNum;
	public	float			mFlagRotSpace;
	public	float			mFlagRotSpdMax;
	public	float			mFlagRotSpdLow;
	public	float			mFlagRotSpd2;
	public	float			mFlagRotBrake;
	public	boolean			mbFlagDisp;
	/**
	 * True while a rotation button is held; drawFlags keeps stepping past each boundary only while
	 * this or a fling is active.
	 */
	private boolean			mbFlagDown       = false;
	private float			mDragStartY;
	/**
	 * Momentum state shared by the carousel and the list; taps on the list stop it, and drawFlags
	 * clears it when the fling ends.
	 */
	private boolean			mbFling          = false;
	private boolean			mbDrag           = false;
	/**
	 * List slot that was tapped to open a comment; initUNComment moves that slot's flag into slot
	 * 0, and initFlagList restores slot 0 afterwards.
	 */
	private	int				mUNC_Idx;
	private long            mUNCMSec;
	/**
	 * Auto-scroll step for the comment text run by ControlUNComment; -1 leaves it in manual mode
	 * after the user touches the text.
	 */
	private	int				mUNCCtrl;
	/**
	 * Texture and size of the placeholder flag for items not yet collected; every slot is laid out
	 * at this size until its own image has loaded.
	 */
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
	/**
	 * Quad for the enlarged flag in comment screens; it is drawn with slot 0's UVs and texture.
	 */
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
	/**
	 * Left edge and width of the game zoom button, kept by initButton so setButtonStr can centre a
	 * new label inside it.
	 */
	private int				mZoomButtonX;
	private int				mZoomButtonW;
	/**
	 * When set, the centre flag is scaled to fit the screen and carousel fling and scroll are
	 * ignored.
	 */
	private boolean			mbCenterZoom;
	
	/**
	 * List sprites: 0 is the marker above the list, 1 the marker below, 2 the left button and 3
	 * the right button.
	 */
	private static final int   flSPR_NUM     = 4;
	private FloatBuffer[]  mFL_SprVertBuf;// 画像座標バッファ
	private FloatBuffer[]  mFL_SprTexBuf;// テクスチャ座標バッファ
	/**
	 * A region slide moves one screen width in this many seconds: width 480 gives 1920 pixels per
	 * second.
	 */
	private static final float FL_FLIP_SECOND = 0.25f;
	private static final int   FLOAT_SIZE       = 4;							// float値のサイズ
	/**
	 * Horizontal region slide: mFL_HScSpd is in pixels per second and mFL_HRotOfs the current
	 * offset, which ends the slide at plus or minus one screen width.
	 */
	private boolean			mbFL_HScroll;
	private float			mFL_HScSpd;
	private float			mFL_HRotOfs;
	private boolean			mbFL_VScroll;
	/**
	 * Vertical list scroll in pixels within the current region, and its speed in pixels per
	 * second.
	 */
	private float			mFL_RotOfs;
	private float			mFL_RotSpd;
	/**
	 * Grid sizes: 3 by 3 in portrait and 4 columns by 2 lines in landscape. With the two extra
	 * rows this needs 15 or 16 slots, hence UN_FLAG_LIST_COUNT is 16.
	 */
	private static final int   UN_FLAG_LIST_LINES = 3;
	private static final int   UN_FLAG_LIST_LINES_L = 2;
	private static final int   UN_FLAG_LIST_COLUMS = 3;
	private static final int   UN_FLAG_LIST_COLUMS_L = 4;
	private static final int   UN_FLAG_LIST_COUNT2 = UN_FLAG_LIST_LINES * UN_FLAG_LIST_COLUMS;
	private static final int   UN_FLAG_LIST_COUNT = 16;
	private int				mFL_TopY;
	private int				mFL_AreaW;
	private int				mFL_AreaH;
	private int				mFL_ClmNum;
	private int				mFL_LineNum;
	/**
	 * Index, within the current region, of the item in list slot 0; it moves by one row
	 * (mFL_ClmNum) each time FlagListUp or FlagListDown runs.
	 */
	private int				mFL_Idx;
	private int				mFL_Num;
	/**
	 * Index into mCountryRegion and RegionName; the list shows only regions with at least one
	 * entry.
	 */
	private int				mFL_RgnIdx;
	private GLText[]			mFL_Name;									// フラグ名表示
	/**
	 * Region labels by region index, read from string resources in the constructor;
	 * setUNCountryName shows one in place of a country name on the list screen.
	 */
	public String[] RegionName;
	
	/* その他の共通 */
	private static final int WH_PUSH_OFS    = 13;
	private static final int UN_PUSH_OFS    = 11;
	public  long			mNowMSec;
	/**
	 * Console timer state saved when the abort dialog opens, so No can restore it.
	 */
	private boolean			mbTimerCountBackup;
	public  long			mMSecBackup;
	/**
	 * Uptime of the previous frame; draw subtracts it from mNowMSec to get mPastMSec.
	 */
	public  long			mLastMSec;
	
	
	// コンストラクタ
	public Title() {
		// プッシュ領域作成
		for (int i = 0; i < mbBtPush.length; i++) {
			// Every rect is created up front so later code can assign its fields without null
			// checks; sizeChanged replaces slots 0 to 10 with new rects.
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
			// Each quad needs 4 vertices of 3 floats, 4 bytes each, and its UVs 4 vertices of 2
			// floats; direct native-order buffers are what glVertexPointer and glTexCoordPointer
			// read.
			mFlagVertBuf[i] = ByteBuffer.allocateDirect(4 * 3 * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		}
		mFlagTexBuf = new FloatBuffer[16];
		for (int i = 0; i < mFlagTexBuf.length; i++) {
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
		
		// Text objects are only created here; sizeChanged gives them fonts, sizes and positions.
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
		// List name labels get an outline so they stay readable over the flag images.
		for (int i=0; i<mFL_Name.length; i++) {
			mFL_Name[i] = new GLText(); 
			mFL_Name[i].mbOutline = true;
			mFL_Name[i].setOutlineColor(mRes.getColor(R.color.game_combo_outline));
		}
		
		// Index 0 is never shown, since initGallery0 starts the list at region 1.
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
		// Switches straight to logo mode with alpha 0; the logo quad is centred on screen and
		// sized from the logo texture.
		float z = 0.0f;
		mMode = MODE_LOGO;
		mAlpha = 0.0f;
		mbFadeIn = false;
		mbFadeOut = false;
		/*-- set logo texture coordinate --*/
		float ratio;
		// Portrait fills the full width, other orientations 80 percent of it. For a 400 by 120
		// logo on a 480 by 800 portrait screen the ratio is 1.2, giving a 480 by 144 quad at y
		// 328.
		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {	// 縦持ち
			ratio = mScreenWidth * 1.0f / mTexW[TEX_NO_LOGO];
		} else {
			ratio = mScreenWidth * 0.8f / mTexW[TEX_NO_LOGO];
		}
		
		float w = mTexW[TEX_NO_LOGO] * ratio;
		float h = mTexH[TEX_NO_LOGO] * ratio;
		float x = (mScreenWidth-w)/2.0f;
		float y = (mScreenHeight-h)/2.0f;
		
		// Vertices go top-left, bottom-left, top-right, bottom-right so a four-vertex
		// GL_TRIANGLE_STRIP covers the rectangle; the quads in this class follow this zigzag
		// order.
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
		// loadTexture copied the logo into a bitmap of the padded size, so the image covers only
		// this fraction of the texture; the minus one stops one texel short of its right and
		// bottom edge.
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
	
	public void endLogo() {
		// Must not run while mMode is still MODE_LOGO, because draw's logo branch passes these
		// buffers to GL.
		mLogoVertBuf = null;
		mLogoTexBuf = null;
	}
	
	public void initTitle0() {
		// The first draw lowers this below 10, the clamp sets it to 1, and it then falls by one
		// per second, so the white overlay clears about a second after the title appears.
		mWhiteAlpha = 10.0f;
		mMode = MODE_TITLE;
		mAlpha = 1.0f;
		mbFadeIn = false;
		// The title shows the plain white globe and the background.
		Global.mParent.mRenderer.mSphere.mTexIdx = Sphere.TEX_WHITE;
		Global.mParent.mRenderer.mbBG = true;
		mbWhiteIn = true;
		mbDraw = true;
	}
	
	/* 初期化 */
	public void initTitle() {
		// Does nothing if the title is already showing, so repeated calls do not reset the menu.
		if (mMode != MODE_TITLE) {
			// 文字列で再描画
			for (int i = 0; i < MENU_NUM; i++) {
				mMenuStr[i].mbPush = false;
				mMenuStr[i].mbPushComplete = false;
				mMenuStr[i].redrawString();
			}
			mbHelpButtonDraw = true;
			mbHelpButtonPush = false;
			mbModoruButtonPush = false;
			mMode = MODE_TITLE;
			mAlpha = 0.0f;
			mbFadeIn = false;
			Global.mParent.mRenderer.mSphere.mTexIdx = Sphere.TEX_WHITE;
			// Drawing stays off and mAlpha stays 0 with no fade started; this method does not turn
			// drawing back on.
			mbDraw = false;
			Global.mParent.mRenderer.mbBG = true;
		}
	}
	
	public void initHelp() {
		// Portrait 480 by 800 gives a margin s of 18, a text width of 444 and a window height of
		// 685, leaving room at the bottom for the Back button.
		int fontSize = mRes.getDimensionPixelSize(R.dimen.help_font_size);
		int x, y, w, h, s;
		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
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
			// getHeight gives the full wrapped height at width w, and setSize takes that height
			// plus the visible window height h, so the text can scroll.
			int height = mHelp.getHeight(fontSize, str, w);
			mHelp.setSize(w, height, h);
			mHelp.setString(0,0,fontSize,mRes.getColor(R.color.str_default),str);
			mHelp.mYOfs = 0.0f;
		}
		
		// Slot 17 covers the visible text window; onShowPress, onScroll and onFling test it to
		// start drags and flings.
		mPushRect[CM_PUSH_OFS].top    = mHelp.mY;
		mPushRect[CM_PUSH_OFS].bottom = mHelp.mY + h;
		mPushRect[CM_PUSH_OFS].left   = mHelp.mX;
		mPushRect[CM_PUSH_OFS].right  = mHelp.mX + w;

		mCmScSpd  = 0.0f;
		mbDrag = false;

		mbModoruButtonPush = false;

		mbHelpDraw = true;
	}
	
	public void releaseHelp() {
	}
	
	public void resetHelp() {
		// Forces the next initHelp and the next button draws to rebuild the text and both button
		// rects.
		mHelp.mStr = null;
		mHelpButtonBounds = null;
		mModoruButtonBounds = null;
	}
	
	private void HelpDraw(GL10 gl) {
		float softness;
		float s;

		/*-- スクロールバーデータ更新 --*/
		if ((mCmScSpd > 0.00001f) || (mCmScSpd < -0.00001f)) {
			float acc = (float)mPastMSec / 1000.0f * 100.0f;
				if (mCmScSpd > 0.0f) {
					mCmScSpd -= acc;
					if (mCmScSpd < 0.0f) mCmScSpd = 0.0f;
				} else {
					mCmScSpd += acc;
					if (mCmScSpd > 0.0f) mCmScSpd = 0.0f;
				}
	
				// Largest offset; if the text is shorter than the window it is negative, the move
				// is skipped and the clamp below holds the offset at 0.
				float btm_lim = mHelp.mStrHeight - mHelp.mWinHeight;
				if ((mHelp.mYOfs >= 0)&&(mHelp.mYOfs <= btm_lim)) {
					mHelp.mYOfs += mPastMSec * mCmScSpd / 1000.0f;
				}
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
		// The frame surrounds the text window by s on every side; the scroll bar is drawn just
		// inside its right edge.
		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
			s = (int)(mScreenWidth * gaUNCommentFrameWidth);
			softness = 2.0f;
		} else {
			s = (int)(mScreenWidth * gaUNCommentFrameWidth_L);
			softness = 2.0f;
		}
		x = mHelp.mX - s;
		y = mHelp.mY - s;
		w = mHelp.mWidth + 2*s;
		h = mHelp.mWinHeight + 2*s;
		
		Global.mParent.mRenderer.mConsole.drawResFrame(gl,x,y,w,h,
				Global.mParent.mRenderer.mConsole.mTexNo[Console.TEX_HELP_FRAME]);
		
		/*-- 文字表示 --*/
		mHelp.draw(gl, mAlpha);
		
		/*-- スクロールバー --*/
		drawSCBar(gl, x+w-softness, y+0.5f*s, h-s, mAlpha, mHelp.mWinHeight, mHelp.mHeight, mHelp.mYOfs);
	}
	
	public void initSetting() {
		// Only queues the switch; draw applies it next frame and then calls initSetting0 and
		// initCommandBar.
		mNextMode = MODE_SETTING;
		mAlpha = 0.0f;
		mbFadeIn = false;
		mbModeChange = true;
	}
	
	
	public void initSetting0() {
		// One-time settings setup run by draw after the switch: clears pushes, applies the saved
		// globe texture, places the bars and highlights the saved choice in each row.
		for (int i = 0; i < mbBtPush.length; i++) {
			mbBtPush[i] = false;
		}
		
		Global.mParent.mRenderer.mSphere.mTexIdx = 
				Global.mParent.mSaveData.mGlobeTex;	// 地球はセーブデータの設定に従う
		
		// Bar height is 16 scaled pixels, for example 32 at a scaled density of 2.
		mStBarH = 16 * Global.mParent.mDm.scaledDensity;
		
		for (int i = 0; i < ST_STR_NUM; i++) {
			mStStr[i].mbGlow = false;
			mStStr[i].mbPushComplete = false;
			mStStr[i].setGlowColor2(mRes.getColor(R.color.menu_glow_2));
			mStStr[i].redrawString();
		}
		for (int i = 0; i < 3; i++) {
			mStBarX[i] = getStBarX(i);
			// mScreenWidth / 2 is integer division before the float multiply: width 481 gives 240
			// * 0.8 = 192.
			mStBarW[i] = mScreenWidth / 2 * 0.8f;
			// Each bar sits under its row's left option label, index i * 3 + 1, shifted 6 scaled
			// pixels down.
			mStBarY[i] = mStStr[i*3+1].mY + 6 * Global.mParent.mDm.scaledDensity;
		}
		int i;
		// 地球のチェック
		if (Global.mParent.mSaveData.mGlobeTex == Sphere.TEX_MAP) {
			i = 1;
		}else {
			i = 2;
		}
		mStStr[i].mbGlow = true;
		mStStr[i].setPush();
		
		// サウンドのチェック
		if (Global.mParent.mSaveData.mbSound) {
			i = 4;
		}else {
			i = 5;
		}
		mStStr[i].mbGlow = true;
		mStStr[i].setPush();
		
		// 画面回転のチェック (other values keep the previous index)
		switch (Global.mParent.mSaveData.mScreenRotate) {
		case SaveData.SC_ROTATE_PORTRATE: i = 7;	break;
		case SaveData.SC_ROTATE_LANDSCAPE: i = 8;	break;
		default:	break;
		}
		mStStr[i].mbGlow = true;
		mStStr[i].setPush();
	}
	
	public void initGallery() {
		// Only queues the switch; draw runs initGallery0 and initCommandBar on the next frame.
		mNextMode = MODE_GALLERY;
		mAlpha = 0;
		mbFadeIn = false;
		mbModeChange = true;
	}
	
	public void initGallery0() {
		for (int i = 0; i < mbBtPush.length; i++) {
			mbBtPush[i] = false;
		}
		for (int i = 0; i < GA_STR_NUM; i++) {
			mGalleryStr[i].mbPush = false;
			mGalleryStr[i].mbPushComplete  = false;
			mGalleryStr[i].redrawString();
		}
		Global.mParent.mRenderer.mSphere.mTexIdx = Sphere.TEX_WHITE;
		// The gallery menu shows the white globe with its rotation demo running.
		Global.mParent.mRenderer.mSphere.StartRotDemo();
		
		mFlagIdx = 0;
		// Each visit to the gallery menu restarts both the carousel and the list at their first
		// item, with the list on region 1.
		mFL_RgnIdx = 1;
		mFL_Idx = 0;
		mFL_RotOfs = 0;
	}
	
	private void initGalleryUN() {
		for (int i = 0; i < mbBtPush.length; i++) {
			mbBtPush[i] = false;
		}
		mbFlagDisp = true;
		// Re-entering the same mode only refreshes the name and globe pin; otherwise the carousel
		// is rebuilt, and unless the user arrives from the list it fades in from alpha 0.
		if (mLastMode == mMode) {
			setUNCountryName();
		} else {
			initFlags();
			if (mLastMode != MODE_GALLERY_UN_LIST) {
				mAlpha = 0;
				mbFadeIn = true;
			}
		}
		// Rebuilds the bar for this mode: Back on the left and List on the right.
		initCommandBar();
		
		mbCenterZoom = false;
		Global.mParent.mRenderer.mSphere.mTexIdx = 
				Global.mParent.mSaveData.mGlobeTex;	// 地球はセーブデータの設定に従う
		Global.mParent.mRenderer.mSphere.mbRotDemo = false;
		// Must follow the mode switch, since initComplete reads mMode to choose the UN or heritage
		// counts.
		initComplete();
		setGallerySphere();
	}
	
	public void setGallerySphere() {
		// The globe scale comes from the shorter screen side: 480 by 800 gives ratio 1.5, camera
		// distance 2340 and a vertical offset of about -144.7.
		float viewW = mScreenHeight * 0.35664266f;	// ギャラリーでの表示領域
		
		float ratio;
		if (mScreenWidth <= mScreenHeight) {
			ratio = (float)mScreenWidth / 320;
		}else {
			ratio = (float)mScreenHeight / 320;
		}
		Global.mParent.mRenderer.mSphere.mYofs = mScreenHeight * -0.3592233f + viewW / 2;
		Global.mParent.mRenderer.mSphere.mCamPosZ0 = 1560 * ratio;
	}
	public void initGalleryHeritage() {
		for (int i = 0; i < mbBtPush.length; i++) {
			mbBtPush[i] = false;
		}
		mbFlagDisp = true;
		// Coming back from a heritage comment keeps the carousel and only refreshes the name;
		// otherwise flags, bar and globe are rebuilt and the screen fades in.
		if (mLastMode == MODE_GALLERY_HERITAGE_COMMENT) {
			setHeritageName();
		}else {
			initFlags();
			mbCenterZoom = false;
			initCommandBar();
			setGallerySphere();
			mAlpha = 0;
			mbFadeIn = true;
		}
		initComplete();
		
		Global.mParent.mRenderer.mSphere.mTexIdx = 
				Global.mParent.mSaveData.mGlobeTex;	// 地球はセーブデータの設定に従う
		Global.mParent.mRenderer.mSphere.mbRotDemo = false;
	}
	
	public void initGame() {
		// Queues the switch to game mode; draw runs initGame0 next frame, and the help counter
		// waits until a dialog asks for a refresh.
		mNextMode = MODE_GAME;
		mAlpha = 0;
		mbFadeIn = false;
		mbModeChange = true;
		mbUpdateHelpRemain = false;
	}
	
	public void initResult() {
		// Switches at once without the deferred mode change, so no one-time setup runs in draw.
		mMode = MODE_RESULT;
	}
	
	private void initGame0() {
		// Clears the pushed state of all three game buttons so none is drawn pressed from an
		// earlier round.
		initCommandBar();
		mbBtPush[CB_PUSH_OFS] = false;
		mbBtPush[15] = false;
		mbBtPush[16] = false;
		// In landscape the globe moves to the left half and sits above the bar. At 800 by 480 the
		// bar is about 59.5 high, giving offsets of about -29.7 and 189.7 and camera distances
		// 2280 and 1500.
		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Global.mParent.mRenderer.mSphere.mYofs = -mCBHeight / 2;
			Global.mParent.mRenderer.mSphere.mXofs = 
					(mScreenWidth / 2) - ((mScreenHeight - mCBHeight) / 2);
			float ratio = (float)mScreenHeight / 320.0f;
			Global.mParent.mRenderer.mSphere.mCamPosZ0 = 1520 * ratio;
			Global.mParent.mRenderer.mSphere.mCamPosZ1 = 1000 * ratio;
		}
	}
	
	private void initComplete() {
		float maxNum;
		float getNum;
		int baseY;
		int baseHeight;
		// Counts the nonzero entries of the collected array against the list size for the current
		// mode and anchors the label to that mode's logo.
		if( mMode == MODE_GALLERY_UN ) {
			maxNum = Global.mParent.mSaveData.mUNList.size();
			getNum = 0;
			for( int i=0; i<Global.mParent.mSaveData.mGetUN.length; i++ ) {
				if ( Global.mParent.mSaveData.mGetUN[i] != 0 ) getNum++;
			}
			baseY = mUNLogo.mY;
			baseHeight = mUNLogo.mHeight;
		} else {
			maxNum = Global.mParent.mSaveData.mHeritageList.size();
			getNum = 0;
			for( int i=0; i<Global.mParent.mSaveData.mGetHeritage.length; i++ ) {
				if ( Global.mParent.mSaveData.mGetHeritage[i] != 0 ) getNum++;
			}
			baseY = mWHLogo.mY;
			baseHeight = mWHLogo.mHeight;
		}
		
    	// Truncated toward zero: 37 of 193 gives 19 percent. An empty list makes the float
    	// division NaN, which casts to 0 percent.
    	int percentNum = (int)( (getNum / maxNum) * 100);
    	String percentText = Global.mParent.getString(R.string.complete) + "  " + percentNum + "%";
    	
    	int strSize = mRes.getDimensionPixelSize(R.dimen.complete_rate_font_size);
    	mCompleteStr.setFontSize( strSize );
    	mCompleteStr.setSize( percentText );
    	int strW = mCompleteStr.mWidth;
    	int strH = mCompleteStr.mHeight;
    	// Right-aligned with a margin of 2 percent of the label width, its bottom level with the
    	// bottom of the logo.
    	mCompleteStr.mX = (int)(mScreenWidth - strW * 1.02f);
    	mCompleteStr.mY = baseY + baseHeight - strH;
    	mCompleteStr.mVAlign = GLText.ALIGN_TOP;
    	mCompleteStr.setString(0, 0, strSize, mRes.getColor(R.color.str_default), percentText );
	}

    /**
     * shape change.
     *
     * @param width  width.
     * @param height height.
     */
    public void sizeChanged(int width, int height) {
        // Reads all labels first, then stores the new size; each text object gets
        // GLText.sizeChanged before font, position and string, and the orientation picks the
        // portrait or _L layout.
        float newDensity = Global.mParent.mDm.scaledDensity;
        String[] menuStrs = new String[MENU_NUM];
        menuStrs[0] = Global.mParent.getString(R.string.title_menu_1);
        menuStrs[1] = Global.mParent.getString(R.string.title_menu_2);
        menuStrs[2] = Global.mParent.getString(R.string.title_menu_3);
        String[] settingStrs = new String[ST_STR_NUM];
        settingStrs[0] = Global.mParent.getString(R.string.setting_str_tex);
        settingStrs[1] = Global.mParent.getString(R.string.setting_str_tex_map);
        settingStrs[2] = Global.mParent.getString(R.string.setting_str_tex_photo);
        settingStrs[3] = Global.mParent.getString(R.string.setting_str_sound);
        settingStrs[4] = Global.mParent.getString(R.string.setting_str_sound_on);
        settingStrs[5] = Global.mParent.getString(R.string.setting_str_sound_off);
        settingStrs[6] = Global.mParent.getString(R.string.setting_str_screen_rot);
        settingStrs[7] = Global.mParent.getString(R.string.setting_str_screen_rot_portrait);
        settingStrs[8] = Global.mParent.getString(R.string.setting_str_screen_rot_landscape);

        String[] gallery1Strs = new String[GA_STR_NUM];
        gallery1Strs[0] = Global.mParent.getString(R.string.gallery_un);
        gallery1Strs[1] = Global.mParent.getString(R.string.gallery_heritage);
        mScreenWidth = width;
        mScreenHeight = height;

        // Dimension sizes are cached in the static fields; the heritage logo sizes copy the UN
        // ones and the gallery logo sizes copy the settings ones.
        menuFontSize = mRes.getDimensionPixelSize(R.dimen.title_menu_font_size);
        copyrightFontSize = mRes.getDimensionPixelSize(R.dimen.title_copyright_font_size);
        setLogoSize = mRes.getDimensionPixelSize(R.dimen.submenu_title_font_size);
        setLogoSize_L = mRes.getDimensionPixelSize(R.dimen.submenu_title_font_size_l);
        stFontSize = mRes.getDimensionPixelSize(R.dimen.setting_font_size);
        stFontSize_L = mRes.getDimensionPixelSize(R.dimen.setting_font_size_l);
        gaFontSize = mRes.getDimensionPixelSize(R.dimen.gallery_font_size);
        unLogoSize = mRes.getDimensionPixelSize(R.dimen.gallery_title_font_size);
        unLogoSize_L = mRes.getDimensionPixelSize(R.dimen.gallery_title_font_size_l);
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
        // Portrait height 800 puts the title at y 295 with a 184 pixel band and the menu at 440,
        // 516 and 592; landscape height 480 gives 152, 144 and a 52.8 pixel step from y 230.4.
        if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleY = (int) (mScreenHeight * titleVerticalPosRate);
            titleBackSize = (int) (mScreenHeight * titleBackSizeRate);
            copyrightY = (int) (mScreenHeight * copyrightVerticalPosRate);
            menuY = mScreenHeight * 0.55f;
            menuBtnH = mScreenHeight * 0.095f;

        } else {
            titleY = (int) (mScreenHeight * titleVerticalPosRate_L);
            titleBackSize = (int) (mScreenHeight * titleBackSizeRate_L);
            copyrightY = (int) (mScreenHeight * copyrightVerticalPosRate_L);
            menuY = mScreenHeight * 0.48f;
            menuBtnH = mScreenHeight * 0.11f;

        }

        // menu
        for (int i = 0; i < MENU_NUM; i++) {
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
            // Each label is centred horizontally; its rect in mMenuBounds uses the measured size
            // without expansion.
            mMenuStr[i].mX = (mScreenWidth - strW) / 2;
            mMenuStr[i].mY = (int) (menuY + menuBtnH * i);
            mMenuStr[i].mVAlign = GLText.ALIGN_CENTER;
            mMenuStr[i].setString(4, strH / 2, menuFontSize,
                    mRes.getColor(R.color.str_menu), str);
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
        mCopyright.mVAlign = GLText.ALIGN_CENTER;
        mCopyright.setString(0, strH / 2, copyrightFontSize,
                mRes.getColor(R.color.str_copyright), str);

        // title back image
        final int backSize = 4;
        // Full-width band centred on the title line: with titleY 295 and band 184 it spans y 203
        // to 387.
        mVertBuf = ByteBuffer.allocateDirect(3 * 4 * backSize)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mColBuf = ByteBuffer.allocateDirect(4 * 4 * backSize)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        float x0 = 0, y0 = titleY - titleBackSize / 2, z0 = 0;
        float x1 = mScreenWidth, y1 = y0 + titleBackSize;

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

        // Components scaled to 0..1 for glColorPointer; draw overwrites the alpha entries each
        // frame with the faded value.
        int col = mRes.getColor(R.color.menu_title_bar);
        float col_r = Color.red(col) / 255.0f;
        float col_g = Color.green(col) / 255.0f;
        float col_b = Color.blue(col) / 255.0f;
        float col_a = Color.alpha(col) / 255.0f;

        mColBuf.put(0, col_r);
        mColBuf.put(1, col_g);
        mColBuf.put(2, col_b);
        mColBuf.put(3, col_a);
        mColBuf.put(4, col_r);
        mColBuf.put(5, col_g);
        mColBuf.put(6, col_b);
        mColBuf.put(7, col_a);
        mColBuf.put(8, col_r);
        mColBuf.put(9, col_g);
        mColBuf.put(10, col_b);
        mColBuf.put(11, col_a);
        mColBuf.put(12, col_r);
        mColBuf.put(13, col_g);
        mColBuf.put(14, col_b);
        mColBuf.put(15, col_a);

        // help
        mHelp.sizeChanged(width, height);

        // back button
        str = Global.mParent.getString(R.string.btn_back);
        // Only font and size are set here, because HelpModoruButtonDraw places this label on the
        // button every frame.
        mModoruButtonStr.sizeChanged(width, height);
        int strSize = mRes.getDimensionPixelSize(R.dimen.commandbar_font_size);
        mModoruButtonStr.setFontSize(strSize);
        mModoruButtonStr.mDensity = newDensity;
        mModoruButtonStr.mbGlow = true;
        mModoruButtonStr.setSize(str);
        strW = mModoruButtonStr.mWidth;
        strH = mModoruButtonStr.mHeight;

        mModoruButtonStr.mVAlign = GLText.ALIGN_CENTER;
        mModoruButtonStr.setString(0, strH / 2, strSize,
                mRes.getColor(R.color.str_default), str);

        // Setting logo
        int logoSize, logoY, logo_bg_v_size;
        if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
            logoSize = setLogoSize;
            strSize = stFontSize;
            logoY = (int) (mScreenHeight * setVerticalPosRate);
            logo_bg_v_size = (int) (mScreenHeight * setBackSizeRate);
        } else {
            logoSize = setLogoSize_L;
            strSize = stFontSize_L;
            logoY = (int) (mScreenHeight * setVerticalPosRate_L);
            logo_bg_v_size = (int) (mScreenHeight * setBackSizeRate_L);
        }
        // The settings heading is centred on logoY, which comes from the settings ratios.
        mSettingLogo.sizeChanged(width, height);
        str = Global.mParent.getString(R.string.setting_title);
        mSettingLogo.setFontSize(logoSize);
        mSettingLogo.mDensity = newDensity;
        mSettingLogo.setSize(str);
        strW = mSettingLogo.mWidth;
        strH = mSettingLogo.mHeight;
        mSettingLogo.mX = (mScreenWidth - strW) / 2;
        mSettingLogo.mY = logoY - strH / 2;
        mSettingLogo.mVAlign = GLText.ALIGN_CENTER;
        mSettingLogo.setString(0, strH / 2, logoSize,
                mRes.getColor(R.color.str_default), str);

        // Setting logo back image (sized by the logo font size)
        mSetVertBuf = ByteBuffer.allocateDirect(3 * 4 * logoSize)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mSetColBuf = ByteBuffer.allocateDirect(4 * 4 * logoSize)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        for (int i = 0; i < ST_STR_NUM; i++) {
            str = settingStrs[i];
            mStStr[i].sizeChanged(width, height);
            mStStr[i].setFontSize(strSize);
            mStStr[i].mDensity = newDensity;
            mStStr[i].mbGlow = true;
            mStStr[i].setSize(str);
            strW = mStStr[i].mWidth;
            strH = mStStr[i].mHeight;
            // Headings are centred on the screen and options centred in the left or right half:
            // width 480 with a 100 pixel label gives x 190, 70 and 310.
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
            // i / 3 picks the row; the two options sit stMenuPosRate3 below their heading.
            if (i % 3 == 0) {
                mStStr[i].mY = (int) (mScreenHeight
                        * (stMenuPosRate1 + stMenuPosRate2 * (i / 3)));
            } else {
                mStStr[i].mY = (int) (mScreenHeight
                        * (stMenuPosRate1 + stMenuPosRate2 * (i / 3) + stMenuPosRate3));
            }
            mStStr[i].mVAlign = GLText.ALIGN_CENTER;
            mStStr[i].setString(0, strH / 2, strSize,
                    mRes.getColor(R.color.str_default), str);
            // Option rects are enlarged 1.5 times around their centre to make tapping easier;
            // heading rects are built too but onDown skips them.
            mPushRect[i] = new Rect(mStStr[i].mX,
                    mStStr[i].mY, mStStr[i].mX + strW, mStStr[i].mY + strH);
            expRect(mPushRect[i], 1.5f);
        }

        // The top band for non-title modes spans the full width from y 0 to logo_bg_v_size, in the
        // same colour as the title band.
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

        mSetColBuf.put(0, col_r);
        mSetColBuf.put(1, col_g);
        mSetColBuf.put(2, col_b);
        mSetColBuf.put(3, col_a);
        mSetColBuf.put(4, col_r);
        mSetColBuf.put(5, col_g);
        mSetColBuf.put(6, col_b);
        mSetColBuf.put(7, col_a);
        mSetColBuf.put(8, col_r);
        mSetColBuf.put(9, col_g);
        mSetColBuf.put(10, col_b);
        mSetColBuf.put(11, col_a);
        mSetColBuf.put(12, col_r);
        mSetColBuf.put(13, col_g);
        mSetColBuf.put(14, col_b);
        mSetColBuf.put(15, col_a);

        // bottom buttons
        for (int j = 0; j < BT_MAX; j++) {
            mBtStr[j].sizeChanged(width, height);
        }

        // others.
        mHelpRemainStr.sizeChanged(width, height);

        // gallery logo
        if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
            logoSize = gaLogoSize;
            logoY = (int) (mScreenHeight * gaVerticalPosRate);
        } else {
            logoSize = gaLogoSize_L;
            logoY = (int) (mScreenHeight * gaVerticalPosRate_L);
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
        mGalleryLogo.mVAlign = GLText.ALIGN_CENTER;
        mGalleryLogo.setString(0, strH / 2, logoSize,
                mRes.getColor(R.color.str_default), str);

        for (int i = 0; i < GA_STR_NUM; i++) {
            str = gallery1Strs[i];
            mGalleryStr[i].sizeChanged(width, height);
            mGalleryStr[i].setFontSize(gaFontSize);
            mGalleryStr[i].mDensity = newDensity;
            mGalleryStr[i].mbGlow = true;
            mGalleryStr[i].setSize(str);
            strW = mGalleryStr[i].mWidth;
            strH = mGalleryStr[i].mHeight;
            mGalleryStr[i].mX = (mScreenWidth - strW) / 2;
            if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mGalleryStr[i].mY = (int) (mScreenHeight * (gaMenuPosRate1
                        + gaMenuPosRate2 * i));
            } else {
                mGalleryStr[i].mY = (int) (mScreenHeight * (gaMenuPosRate1_L
                        + gaMenuPosRate2_L * i));
            }
            mGalleryStr[i].setGlowColor1(mRes.getColor(R.color.menu_glow_1));
            mGalleryStr[i].setGlowColor2(mRes.getColor(R.color.menu_glow_2));
            mGalleryStr[i].mVAlign = GLText.ALIGN_CENTER;
            mGalleryStr[i].setString(0, strH / 2, gaFontSize,
                    mRes.getColor(R.color.str_menu), str);
            // Gallery entries use hit slots 9 and 10, after the nine settings slots.
            mPushRect[i + 9] = new Rect(mGalleryStr[i].mX,
                    mGalleryStr[i].mY, mGalleryStr[i].mX + strW, mGalleryStr[i].mY + strH);
            expRect(mPushRect[i + 9], 1.5f);
        }

        // UN logo
        if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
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
        mUNLogo.mY = logoY - strH / 2;
        mUNLogo.mVAlign = GLText.ALIGN_CENTER;
        mUNLogo.setString(0, strH / 2, logoSize,
                mRes.getColor(R.color.str_default), str);

        // UN terms
        mUNCountryName.sizeChanged(width, height);

        mUNComment.sizeChanged(width, height);
        mCompleteStr.sizeChanged(width, height);

        // WH logo
        if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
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
        mWHLogo.mVAlign = GLText.ALIGN_CENTER;
        mWHLogo.setString(0, strH / 2, logoSize,
                mRes.getColor(R.color.str_default), str);

        // WH terms
        mWHName.sizeChanged(width, height);
        mPicCopyright.sizeChanged(width, height);
        mWHCountry.sizeChanged(width, height);

        for (int i = 0; i < mFL_Name.length; i++) {
            mFL_Name[i].sizeChanged(width, height);
        }
        // Requests every slot image again, so slots that had a resource are reloaded after the
        // size change.
        reloadFlags();
    }

    /**
     * surface status change
     */
    public void onResume() {
        // Passes the resume on to each text object; the null checks matter because shutdown sets
        // these fields and array entries to null.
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

   public void loadTexture() {
	   
      Bitmap bmp = null;
      Bitmap ltr = null;
	   // Density 1 in and out with scaling off decodes every drawable at its file pixel size, so
	   // mTexW and mTexH match the image pixels.
	   BitmapFactory.Options opt = new BitmapFactory.Options();
	   opt.inTargetDensity = 1;
	   opt.inDensity = 1;
      opt.inScaled = false;
      opt.inPreferredConfig = Bitmap.Config.RGB_565;
      int i;
      int[] textureNo;
      
      textureNo = new int[TEX_NUM];
      // All names are generated before any upload, so each loop pass only binds and fills its own
      // texture.
      for(i = 0; i < textureNo.length; i++)
         textureNo[i] = Global.mParent.mRenderer.GenTexture();
      
      for(i = 0; i < TEX_NUM; i++) {
         
         switch (i) {
            case TEX_NO_UNGET_FLAG:
               // The placeholder is looked up by name; the carousel and list code use the same
               // f-prefix scheme for collected flags.
               ltr = BitmapFactory.decodeResource(mRes, mRes.getIdentifier("f0", "drawable", Global.mParent.getPackageName()), opt);
               break;
            case TEX_NO_LOGO:
               ltr = BitmapFactory.decodeResource(mRes, R.drawable.denyu_logo, opt);
               break;
            case TEX_NO_BUTTON_1:
               bmp = BitmapFactory.decodeResource(mRes, R.drawable.button01, opt);
               break;
            case TEX_NO_ARROW:
               bmp = BitmapFactory.decodeResource(mRes, R.drawable.arrow, opt);
               break;
            case TEX_NO_TOP_LOGO:
               bmp = BitmapFactory.decodeResource(mRes, R.drawable.top_logo, opt);
               break;
            case TEX_NO_HELP_BUTTON:
               bmp = BitmapFactory.decodeResource(mRes, R.drawable.help_button, opt);
               break;
            case TEX_NO_MODORU_BUTTON:
               bmp = BitmapFactory.decodeResource(mRes, R.drawable.modoru_button, opt);
               break;
            default:
               bmp = BitmapFactory.decodeResource(mRes, R.drawable.set_bar, opt);
               break;
         }
            
            // These two images are drawn at the origin of a blank ARGB_8888 bitmap of padded size,
            // so their UV extent is size over padded size, as initLogo and initFlagVert compute.
            if(i == TEX_NO_UNGET_FLAG || i == TEX_NO_LOGO) {
               
               // copy into a power-of-two sized bitmap for the texture
               Paint pnt = new Paint();
         	   pnt.setFilterBitmap(false);
         	   Matrix mat = new Matrix();
               
               mTexW[i] = ltr.getWidth();
               mTexH[i] = ltr.getHeight();
               
               int realTexW = GLRenderer.padPow2((int)mTexW[i]);
               int realTexH = GLRenderer.padPow2((int)mTexH[i]);
               
               bmp = Bitmap.createBitmap(realTexW, realTexH, Bitmap.Config.ARGB_8888);
               Canvas cv = new Canvas(bmp);
               cv.drawBitmap(ltr, mat, pnt);
               
            } else {
               mTexW[i] = bmp.getWidth();
               mTexH[i] = bmp.getHeight();
            }
               
            // texImage2D fills whichever texture is bound, so the bind must come first.
            Global.mParent.mRenderer.gl_bindTexture(textureNo[i]);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
            
            mTextureNo[i] = textureNo[i];
         
      }
      
   }
   
   public void shutdown(GL10 gl) {
      
      // Deletes the fixed textures and shuts down the text objects; after this, draw and the
      // layout methods must not run, since they dereference the nulled fields.
      if(mTextureNo != null)
         gl.glDeleteTextures(mTextureNo.length, mTextureNo, 0);
      
      if(mVertBuf != null) {
         mVertBuf = null;
      }
      if(mColBuf != null) {
         mColBuf = null;
      }
      if(mSetVertBuf != null) {
         mSetVertBuf = null;
      }
      if(mSetColBuf != null) {
         mSetColBuf = null;
      }
      int i;
      if(mBtVertBuf != null) {
         
         for(i = 0; i < mBtVertBuf.length; i++)
            mBtVertBuf[i] = null;
         
         mBtVertBuf = null;
         
      }
      if(mBtTexBuf != null) {
         
         for(i = 0; i < mBtTexBuf.length; i++)
            mBtTexBuf[i] = null;
         
         mBtTexBuf = null;
         
      }
      if(mFlagVertBuf != null) {
         
         for(i = 0; i < mFlagVertBuf.length; i++)
            mFlagVertBuf[i] = null;
         
         mFlagVertBuf = null;
         
      }
      if(mFlagTexBuf != null) {
         
         for(i = 0; i < mFlagTexBuf.length; i++)
            mFlagTexBuf[i] = null;
         
         mFlagTexBuf = null;
         
      }
      if(mFlagVertBuf2 != null) {
         
         for(i = 0; i < mFlagVertBuf2.length; i++)
            mFlagVertBuf2[i] = null;
         
         mFlagVertBuf2 = null;
         
      }
      if(mFlagTexBuf2 != null) {
         
         for(i = 0; i < mFlagTexBuf2.length; i++)
            mFlagTexBuf2[i] = null;
         
         mFlagTexBuf2 = null;
         
      }
      if(mBigFlagVertBuf != null) {
         mBigFlagVertBuf = null;
      }
      if(mMenuStr != null) {
         for(i = 0; i < mMenuStr.length; i++) {
            if(mMenuStr[i] != null) {
               mMenuStr[i].shutdown(gl);
               mMenuStr[i] = null;
            }
         }
         
         mMenuStr = null;
      }
      if(mCopyright != null) {
         mCopyright.shutdown(gl);
         mCopyright = null;
      }
      
      if(mSettingLogo != null) {
         mSettingLogo.shutdown(gl);
         mSettingLogo = null;
      }
      
      if(mGalleryLogo != null) {
         mGalleryLogo.shutdown(gl);
         mGalleryLogo = null;
      }
      if(mUNLogo != null) {
         mUNLogo.shutdown(gl);
         mUNLogo = null;
      }
      if(mUNCountryName != null) {
         mUNCountryName.shutdown(gl);
         mUNCountryName = null;
      }
      if(mUNComment != null) {
         mUNComment.shutdown(gl);
         mUNComment = null;
      }
      
      if(mWHLogo != null) {
         mWHLogo.shutdown(gl);
         mWHLogo = null;
      }
      if(mWHName != null) {
         mWHName.shutdown(gl);
         mWHName = null;
      }
      
      if(mPicCopyright != null) {
         mPicCopyright.shutdown(gl);
         mPicCopyright = null;
      }
      
      if(mWHCountry != null) {
         mWHCountry.shutdown(gl);
         mWHCountry = null;
      }
      
      if(mCompleteStr != null) {
         mCompleteStr.shutdown(gl);
         mCompleteStr = null;
      }
      
      if(mStStr != null) {
         
         for(i = 0; i < mStStr.length; i++) {
            if(mStStr[i] != null) {
               mStStr[i].shutdown(gl);
               mStStr[i] = null;
            }
         }
         
         mStStr = null;
      }
      
      if(mBtStr != null) {
         
         for(i = 0; i < mBtStr.length; i++) {
            if(mBtStr[i] != null) {
               mBtStr[i].shutdown(gl);
               mBtStr[i] = null;
            }
         }
         
         mBtStr = null;
      }
      
      if(mGalleryStr != null) {
         
         for(i = 0; i < mGalleryStr.length; i++) {
            if(mGalleryStr[i] != null) {
               mGalleryStr[i].shutdown(gl);
               mGalleryStr[i] = null;
            }
         }
         
         mGalleryStr = null;
      }
      if(mFL_Name != null) {
         
         for(i = 0; i < mFL_Name.length; i++) {
            if(mFL_Name[i] != null) {
               mFL_Name[i].shutdown(gl);
               mFL_Name[i] = null;
            }
         }
         
         mFL_Name = null;
      }
      if(mFL_SprVertBuf != null) {
         
         for(i = 0; i < mFL_SprVertBuf.length; i++)
            mFL_SprVertBuf[i] = null;
         
         mFL_SprVertBuf = null;
         
      }
      if(mFL_SprTexBuf != null) {
         
         for(i = 0; i < mFL_SprTexBuf.length; i++)
            mFL_SprTexBuf[i] = null;
         
         mFL_SprTexBuf = null;
         
      }
      if(mCBVertBuf != null) {
         mCBVertBuf = null;
      }
      if(mCBColBuf != null) {
         mCBColBuf = null;
      }
      
      if(mHelpRemainStr != null) {
         mHelpRemainStr.shutdown(gl);
         mHelpRemainStr = null;
      }
      
      if(mHelp != null) {
         mHelp.shutdown(gl);
         mHelp = null;
      }
      
   }
   
  
   public void draw(GL10 gl) {
      
      int i;
      int col;
      float r, g, b, a;
      float h0, w0, x0, y0, l;
      
      mNowMSec = SystemClock.uptimeMillis();
      
      // Nothing is drawn, but mLastMSec is kept current so the first drawn frame gets a small
      // mPastMSec.
      if(!mbDraw) {
         mLastMSec = mNowMSec;
         return;
      }
      
      // The deferred switch is applied before anything else so this whole frame uses the new mode,
      // and mModeCtrl 0 triggers that mode's setup below.
      if(mbModeChange) {
         mbModeChange = false;
         mLastMode = mMode;
         mMode = mNextMode;
         mModeCtrl = 0;
      }
      
      // One-time setup for the new mode, run on the first frame after the switch.
      switch(mMode) {
         case MODE_SETTING:
            
            switch(mModeCtrl) {
               case 0:
                  
                  mModeCtrl++;
                  
                  initSetting0();
                  initCommandBar();
                  
                  break;
            }
            
            break;
            
         case MODE_GALLERY:
            
            switch(mModeCtrl) {
               case 0:
                  
                  mModeCtrl++;
                  
                  initGallery0();
                  initCommandBar();
                  
                  break;
            }
            
            break;
            
         case MODE_GALLERY_UN:
            
            switch(mModeCtrl) {
               case 0:
                  
                  mModeCtrl++;
                  mbFlagDown = true;
                  initGalleryUN();
                  
                  break;
            }
            
            break;
            
         case MODE_GALLERY_UN_COMMENT:
         case MODE_GALLERY_HERITAGE_COMMENT:
            
            switch(mModeCtrl) {
               case 0:
                  
                  mModeCtrl++;
                  mbCenterZoom = true;
                  // initUNComment may first move the tapped list flag into slot 0, and initBigFlag
                  // then sizes the big quad from slot 0.
                  initUNComment();
                  initBigFlag();
                  initButton();
                  
                  break;
            }
            
            break;
            
         case MODE_GALLERY_UN_LIST:
            
            switch(mModeCtrl) {
               case 0:
                  
                  mModeCtrl++;
                  mbFlagDown = true;
                  // List setup is left to FlagListControl, which sees FLCTRL_INIT in the drawing
                  // pass below.
                  mFLCtrl = FLCTRL_INIT;
                  
                  break;
            }
            
            break;
            
         case MODE_GALLERY_HERITAGE:
            
            switch(mModeCtrl) {
               case 0:
                  
                  mModeCtrl++;
                  mbFlagDown = true;
                  initGalleryHeritage();
                  
                  break;
            }
            
            break;
            
         case MODE_GAME:
            
            switch(mModeCtrl) {
               case 0:
                  
                  mModeCtrl++;
                  initGame0();
                  // The cast requires the running task to be a MainTask; the help counter comes
                  // from it.
                  setHelpRemain(((MainTask)Global.mParent.mTaskControl.mTask).mHelpRemain);
                  
                  break;
                  
               default:
                  
                  // Applies the refresh requested by the help dialog's Yes handler.
                  if(mbUpdateHelpRemain) {
                     setHelpRemain(((MainTask)Global.mParent.mTaskControl.mTask).mHelpRemain);
                     mbUpdateHelpRemain = false;
                  }
                  
                  break;
            }
            
            break;
      }
      
      // Band colour; its alpha uses mAlpha from before this frame's fade step.
      col = mRes.getColor(R.color.menu_title_bar);
      r = Color.red(col) / 255f;
      g = Color.green(col) / 255f;
      b = Color.blue(col) / 255f;
      a = Color.alpha(col) / 255f * mAlpha;
      
      mPastMSec = mNowMSec - mLastMSec;
      
      // With mFadeSpeed 2 and a 16 ms frame alpha rises by 0.032, so a fade-in from 0 ends after
      // about half a second, clamped to exactly 1.
      if(mbFadeIn) {
         mAlpha += mFadeSpeed * mPastMSec / 1000;
         if(mAlpha >= 1) {
            mbFadeIn = false;
            mAlpha = 1;
         }
         
      } else if(mbFadeOut) {
         
         mAlpha -= mFadeSpeed * mPastMSec / 1000;
         if(mAlpha < 0) {
            mbFadeOut = false;
            mAlpha = 0;
         }
         
      }
      
      // Projection in pixels with y pointing down (top 0, bottom mScreenHeight); every quad and
      // rect in this class uses these coordinates.
      gl.glMatrixMode(GL10.GL_PROJECTION);
      gl.glLoadIdentity();
      gl.glOrthof(0, mScreenWidth, mScreenHeight, 0, 0, 1);

      gl.glDisable(GL10.GL_DEPTH_TEST);
      gl.glEnable(GL10.GL_BLEND);

      gl.glMatrixMode(GL10.GL_MODELVIEW);
      gl.glLoadIdentity();
      
      
      gl.glShadeModel(GL10.GL_SMOOTH);
      gl.glDisable(GL10.GL_CULL_FACE);
      
      // Flags go first so the top band, panels and labels drawn later cover them.
      switch(mMode) {
         case MODE_GALLERY_UN:
         case MODE_GALLERY_HERITAGE:
            drawFlags(gl, mAlpha);
            break;
         case MODE_GALLERY_UN_COMMENT:
         case MODE_GALLERY_HERITAGE_COMMENT:
            drawBigFlag(gl);
            break;
         case MODE_GALLERY_UN_LIST:
            // Only updates list state; the list itself is drawn later by drawFlagList.
            FlagListControl();
            
            break;
      }
      
      // The top band is drawn in every menu-style mode: the title uses its own band, the other
      // modes the settings band.
      if(mMode != MODE_LOGO && mMode != MODE_GAME && mMode != MODE_RESULT) {
         
         switch(mMode) {
            case MODE_TITLE:
               gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertBuf);
               gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColBuf);
               
               break;
               
            default:
               gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mSetVertBuf);
               gl.glColorPointer(4, GL10.GL_FLOAT, 0, mSetColBuf);
               
               break;
         }
         
         gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
         gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
         gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
         
         gl.glDisable(GL10.GL_TEXTURE_2D);
         gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
          
         gl.glDisable(GL10.GL_LIGHTING);
         
         // Writes the faded alpha into each vertex's fourth colour component.
         for(i = 0; i < 4; i++) {
            
               switch(mMode) {
                  case MODE_TITLE:
                     mColBuf.put(i * 4 + 3, a);
                     break;
                     
                  default:
                     mSetColBuf.put(i * 4 + 3, a);
                     break;
               }
            }
         
         gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
      }
      
      gl.glPushMatrix();
      
      switch(mMode) {
            
         case MODE_LOGO:
            
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mLogoVertBuf);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            
            gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureNo[TEX_NO_LOGO]);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mLogoTexBuf);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            
            gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
            gl.glDisable(GL10.GL_LIGHTING);
            
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
            gl.glColor4f(1, 1, 1, mAlpha);
            
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            
            break;
            
         case MODE_TITLE:
            
            TitleLogoDraw(gl, mAlpha);
            
            if(mbHelpButtonDraw)
               HelpButtonDraw(gl, mAlpha);
            
            for(i = 0; i < MENU_NUM; i++)
               mMenuStr[i].draw(gl, mAlpha);
            
            mCopyright.draw(gl, mAlpha);
            
            if(mbHelpDraw) {
               HelpDraw(gl);
               HelpModoruButtonDraw(gl, mAlpha);
            }
            
            break;
            
         case MODE_SETTING:
            
            mSettingLogo.draw(gl, mAlpha);
            
            for(i = 0; i < 3; i++) {
               
               // Each frame the bar moves half the remaining distance: from 0 toward 200 it goes
               // 100, 150, 175, until within 0.001.
               x0 = getStBarX(i);
               
               if(Math.abs(x0 - mStBarX[i]) > 0.001f)
                  mStBarX[i] += (x0 - mStBarX[i]) * 0.5f;
               
               drawSetBar(gl, mStBarX[i], mStBarY[i], mStBarW[i], mStBarH);
               
            }
            
            for(i = 0; i < ST_STR_NUM; i++)
               mStStr[i].draw(gl, mAlpha);
            
            drawCommandBar(gl, mAlpha);
            
            break;
            
         case MODE_GALLERY:
            
            mGalleryLogo.draw(gl, mAlpha);
            
            for(i = 0; i < GA_STR_NUM; i++)
               mGalleryStr[i].draw(gl, mAlpha);
            
            drawCommandBar(gl, mAlpha);
            
            break;
            
         case MODE_GALLERY_UN_COMMENT:
         case MODE_GALLERY_UN_LIST:
         case MODE_GALLERY_HERITAGE_COMMENT:
         case MODE_GALLERY_UN:
            
            if(mMode == MODE_GALLERY_HERITAGE_COMMENT)
               mWHLogo.draw(gl, mAlpha);
            else
               mUNLogo.draw(gl, mAlpha);
            
            mCompleteStr.draw(gl, mAlpha);
            
            // Panel under the flag area; its bottom is at 0.932 of the height in portrait. At 800
            // high the UN panel is 85.4 tall starting at y 660.2, and the comment panels are
            // taller.
            if(Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
               
               x0 = 0;
               w0 = mScreenWidth;
               
               if(mMode == MODE_GALLERY_UN_COMMENT)
                  h0 = mScreenHeight * 0.50258064f;
               else if(mMode == MODE_GALLERY_HERITAGE_COMMENT)
                  h0 = mScreenHeight * 0.45693594f;
               else
                  h0 = mScreenHeight * gaUNBarHeightRate;
               
               y0 = mScreenHeight * 0.93203884f - h0;
               
            } else {
               
               if(mMode == MODE_GALLERY_UN_COMMENT || mMode == MODE_GALLERY_HERITAGE_COMMENT) {
                  h0 = mScreenHeight * 0.7743363f;
                  x0 = mScreenWidth * gaUNCommentFlagWidthRate_L;
                  w0 = mScreenWidth - x0;
               } else {
                  h0 = mScreenHeight * gaUNBarHeightRate_L;
                  x0 = 0;
                  w0 = mScreenWidth;
               }
               
               y0 = mScreenHeight * 0.8761062f - h0;
            }
            
            // Panel in the band colour with the faded alpha.
            drawRect(gl, x0, y0, x0+w0, y0+h0, r, g, b, a);
            
            if(mMode == MODE_GALLERY_UN || mMode == MODE_GALLERY_UN_LIST || mMode == MODE_GALLERY_UN_COMMENT) {
               
               // The name is hidden during a region slide, because FlagListControl only sets the
               // new region name when the slide ends.
               if(!mbFL_HScroll)
                  mUNCountryName.draw(gl, mAlpha);
               
               if(mMode == MODE_GALLERY_UN_LIST)
                  drawFlagList(gl, mAlpha);
            }
            
            if(mMode == MODE_GALLERY_UN_COMMENT || mMode == MODE_GALLERY_HERITAGE_COMMENT) {
               
               // Advances the comment auto-scroll before the text is drawn.
               ControlUNComment();
               
               // The text frame starts below the name bar and half a margin up. Portrait 480 by
               // 800 in UN comment gives a frame from y 420 with height 316.6.
               if(Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
                  
                  l = mScreenWidth * gaUNCommentFrameWidth * 0.5f;
                  
                  if(mMode == MODE_GALLERY_UN_COMMENT) {
                     y0 = mScreenHeight * gaUNBarHeightRate + (y0 - l);
                     h0 -= mScreenHeight * gaUNBarHeightRate;
                  } else {
                     y0 = mScreenHeight * gaWHBarHeightRate + (y0 - l);
                     h0 -= mScreenHeight * gaWHBarHeightRate;
                  }
                  
               } else {
                  l = mScreenWidth * gaUNCommentFrameWidth_L * 0.5f;
                  
                  if(mMode == MODE_GALLERY_UN_COMMENT) {
                     y0 = mScreenHeight * gaUNBarHeightRate_L + (y0 - l);
                     h0 -= mScreenHeight * gaUNBarHeightRate_L;
                  } else {
                     y0 = mScreenHeight * gaWHBarHeightRate_L + (y0 - l);
                     h0 -= mScreenHeight * gaWHBarHeightRate_L;
                  }
                  
               }
               
                       
               // Inset by l on both sides, so the frame is w0 - 2l wide.
               Global.mParent.mRenderer.mConsole.drawResFrame(gl, x0 + l, y0, w0 - l * 2, h0, Global.mParent.mRenderer.mConsole.mTexNo[Console.TEX_RES_FRAME_2]);
               
               mUNComment.draw(gl, mAlpha);
               
               drawSCBar(gl, x0+w0-l, y0+l, h0-l, mAlpha, mUNComment.mWinHeight, mUNComment.mHeight, mUNComment.mYOfs);
            }
            
            // Heritage comments also show the name, country and picture credit laid out by
            // initUNComment and setHeritageName.
            if(mMode == MODE_GALLERY_HERITAGE_COMMENT) {
               mWHName.draw(gl, mAlpha);
               mWHCountry.draw(gl, mAlpha);
               mPicCopyright.draw(gl, mAlpha);
            }
            
            drawCommandBar(gl, mAlpha);
            
            break;
            
         case MODE_GALLERY_HERITAGE:
            
            mWHLogo.draw(gl, mAlpha);
            
            mCompleteStr.draw(gl, mAlpha);
            
            mPicCopyright.draw(gl, mAlpha);
            
            if(Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
               
               // The heritage panel uses the taller heritage bar height but the same bottom line
               // as the UN panel.
               h0 = mScreenHeight * gaWHBarHeightRate;
               y0 = mScreenHeight * 0.93203884f - h0;
               
            } else {
               
               h0 = mScreenHeight * gaWHBarHeightRate_L;
               y0 = mScreenHeight * 0.8761062f - h0;
               
            }
            
            drawRect(gl, 0, y0, mScreenWidth, y0+h0, r, g, b, a);
            
            mWHName.draw(gl, mAlpha);
            mWHCountry.draw(gl, mAlpha);
            
            drawCommandBar(gl, mAlpha);
            break;
            
         case MODE_GAME:
            
            drawCommandBar(gl, mAlpha);
            mHelpRemainStr.draw(gl, mAlpha);
            
            break;
            
      }
      
      gl.glPopMatrix();
      
      // White overlay over everything, fading out one unit per second; see initTitle0 for the
      // clamp from 10.
      if(mbWhiteIn) {
         
         mWhiteAlpha -= (mPastMSec / 1000f) / 1f;
         if(mWhiteAlpha > 1) {
            
            mWhiteAlpha = 1;
            
         } else if(mWhiteAlpha <= 0) {
            
            mWhiteAlpha = 0;
            mbWhiteIn = false;
         }
         
         drawRect(gl, 0, 0, mScreenWidth, mScreenHeight, 1, 1, 1, mWhiteAlpha);
      }
      
      // Marks this frame's time so the next frame's mPastMSec measures from here.
      mLastMSec = mNowMSec;
   }
	
	/*===========================================================================
	 * TITLE
	 ===========================================================================*/
	private void drawSCBar(GL10 gl, float rx, float ty, float fh, float alpha,
			float winh, float height, float yofs) {
		// Nothing is drawn when the content fits in the window.
		if (winh >= height) {
			return;
		}
		// The bar is the visible share of the track. With fh 200, winh 100 and height 400 the bar
		// is 50 high, and yofs is scaled by the same 200/400.
		float bar_hei = fh * winh / height;
		
		// 横幅
		float bx0, shx;
		// Bar width and gap from the frame edge scale with the screen: width 480 in portrait gives
		// a 3 pixel bar ending 4 pixels inside rx.
		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bx0 = mScreenWidth * 3 / 480.0f;
			shx = mScreenWidth * 4 / 480.0f;
		} else {
			bx0 = mScreenWidth * 3 / 854.0f;
			shx = mScreenWidth * 4 / 854.0f;
		}
		
		float x0 = rx - shx - bx0;
		float y0 = ty + yofs * fh / height;
		
		// バー
		FloatBuffer vertbuf = ByteBuffer.allocateDirect(4 * 3 * 4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertbuf.put( 0,x0    );vertbuf.put( 1,y0           );vertbuf.put( 2,0.0f);
		vertbuf.put( 3,x0    );vertbuf.put( 4,y0+bar_hei   );vertbuf.put( 5,0.0f);
		vertbuf.put( 6,x0+bx0);vertbuf.put( 7,y0           );vertbuf.put( 8,0.0f);
		vertbuf.put( 9,x0+bx0);vertbuf.put(10,y0+bar_hei   );vertbuf.put(11,0.0f);
		
		int color = mRes.getColor(R.color.menu_scbar);
		float cr = (float)Color.red(color)/255.0f;
		float cg = (float)Color.green(color)/255.0f;
		float cb = (float)Color.blue(color)/255.0f;
		float ca = (float)Color.alpha(color)/255.0f * alpha;
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertbuf);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glColor4f(cr, cg, cb, ca);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	/*===========================================================================
	 * ロゴ・メニューボタン
	 ===========================================================================*/
	private void TitleLogoDraw(GL10 gl, float alpha) {
		// Draws the left 480 texels of the top logo across its full height, scaled by width / 480
		// in portrait or width / 854 otherwise and centred on the title line. Width 720 in
		// portrait gives a scale of 1.5.
		float ss = 1.0f;
		
		int idx = TEX_NO_TOP_LOGO;
		float size_x = 480.0f;
		float size_y = mTexH[idx];
		float size_dx = 0.0f;
		float size_dy = 0.0f;

		float draw_cx = mScreenWidth / 2.0f;
		float draw_cy;
		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
			ss = mScreenWidth / 480.0f;
			draw_cy = mScreenHeight * titleVerticalPosRate;
		} else {
			ss = mScreenWidth / 854.0f;
			draw_cy = mScreenHeight * titleVerticalPosRate_L;
		}
		float draw_sizex = size_x * ss;
		float draw_sizey = size_y * ss;
		
		float draw_x = draw_cx - draw_sizex/2;
		float draw_y = draw_cy - draw_sizey/2;
		
		float u0 = size_dx / mTexW[idx];
		float v0 = size_dy / mTexH[idx];
		float u1 = size_x / mTexW[idx];
		float v1 = size_y / mTexH[idx];
		
		gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);
		GLRenderer.drawSprite(gl, mTextureNo[idx], u0, v0, u1, v1, 
							draw_sizex, draw_sizey, draw_x, draw_y);
	}

	/**
	 * The button image is a 41 by 41 texel cell; pressed uses the next cell to the right. Portrait
	 * 480 by 800 places it at x 9, y 725.8.
	 */
	private void HelpButtonDraw(GL10 gl, float alpha) {
		float draw_x;
		float draw_y;
		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
			draw_x = 0.01875f * mScreenWidth;
			draw_y = mScreenHeight - 0.092708333f * mScreenHeight;
		} else {		
			draw_x = 0.0125f * mScreenWidth;
			draw_y = mScreenHeight - 0.139062500f * mScreenHeight;
		}
		
		float size_x = 41.0f;
		float size_y = 41.0f;
		
		int idx = TEX_NO_HELP_BUTTON;
		float draw_sizex = size_x;
		float draw_sizey = size_y;

		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
			draw_sizex *= mScreenWidth / 480.0f;
			draw_sizey *= mScreenWidth / 480.0f;
		} else {
			draw_sizex *= mScreenWidth / 854.0f;
			draw_sizey *= mScreenWidth / 854.0f;
		}

		// 押下中は右隣の絵柄を使う
		float u0;
		if (mbHelpButtonPush == false) {
			u0 = 0.0f;
		} else {
			u0 = size_x / mTexW[idx];
		}
		float v0 = 0.0f;
		float u1 = u0 + size_x / mTexW[idx];
		float v1 = v0 + size_y / mTexH[idx];

		GLRenderer.drawSprite(gl, mTextureNo[idx], u0, v0, u1, v1, 
							draw_sizex, draw_sizey, draw_x, draw_y);
		
		// The rect is kept from the first draw and enlarged 2 times: (9,725)-(50,766) becomes
		// (-11,704)-(70,786).
		if (mHelpButtonBounds == null) {
			mHelpButtonBounds = new Rect();
			mHelpButtonBounds.left = (int)draw_x;
			mHelpButtonBounds.top = (int)draw_y;
			mHelpButtonBounds.right = (int)(draw_x+draw_sizex);
			mHelpButtonBounds.bottom = (int)(draw_y+draw_sizey);
			expRect(mHelpButtonBounds, 2.0f);
		}
	}
	
	/**
	 * A 124 by 56 texel cell scaled like the help button; pressed uses the cell to its right.
	 */
	private void HelpModoruButtonDraw(GL10 gl, float alpha) {
		float draw_x;
		float draw_y;
		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
			draw_x = 0.04375f * mScreenWidth;
			draw_y = mScreenHeight - 0.083333333f * mScreenHeight;
		} else {		
			draw_x = 0.029166667f * mScreenWidth;
			draw_y = mScreenHeight - 0.131250000f * mScreenHeight;
		}
		
		float size_x = 124.0f;
		float size_y = 56.0f;
		
		int idx = TEX_NO_MODORU_BUTTON;
		float draw_sizex = size_x;
		float draw_sizey = size_y;

		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
			draw_sizex *= mScreenWidth / 480.0f;
			draw_sizey *= mScreenWidth / 480.0f;
		} else {
			draw_sizex *= mScreenWidth / 854.0f;
			draw_sizey *= mScreenWidth / 854.0f;
		}

		// 押下中は右隣の絵柄を使う
		float u0;
		if (mbModoruButtonPush == false) {
			u0 = 0.0f;
		} else {
			u0 = size_x / mTexW[idx];
		}
		float v0 = 0.0f;
		float u1 = u0 + size_x / mTexW[idx];
		float v1 = v0 + size_y / mTexH[idx];

		GLRenderer.drawSprite(gl, mTextureNo[idx], u0, v0, u1, v1, 
							draw_sizex, draw_sizey, draw_x, draw_y);
		
		// Unlike the help button rect, this one is not enlarged.
		if (mModoruButtonBounds == null) {
			mModoruButtonBounds = new Rect();
			mModoruButtonBounds.left = (int)draw_x;
			mModoruButtonBounds.top = (int)draw_y;
			mModoruButtonBounds.right = (int)(draw_x+draw_sizex);
			mModoruButtonBounds.bottom = (int)(draw_y+draw_sizey);
		}
		
		// ボタン中央に文字を置く
		mModoruButtonStr.mX = (int)(draw_x+(draw_sizex-mModoruButtonStr.mWidth*0.8f)/2);
		mModoruButtonStr.mY = (int)(draw_y+(draw_sizey-mModoruButtonStr.mHeight*0.95f)/2);
		mModoruButtonStr.draw(gl, alpha);
	}
	
	/*===========================================================================
	 * UN / 世界遺産
	 ===========================================================================*/
	public int onDown(MotionEvent e) {
		// Returns a mode-specific code, or -1 when nothing is claimed: the title menu index 0 to
		// 2, 3 for help and 0 for Back while help shows; a settings option index; a gallery entry
		// index (0 or 1); or a command bar slot from 14 to 16. The touch y is reduced by the title
		// bar size to match drawing coordinates.
		int x = (int)e.getX();
		int y = (int)e.getY() - Sphere.mTitleBarSize;
		
		switch(mMode) {
		case MODE_TITLE:
			// While help shows, only its Back button is hit-tested, so the menu underneath cannot
			// be tapped.
			if (mbHelpDraw) {
				if (mModoruButtonBounds != null && mModoruButtonBounds.contains(x, y)) {
					return 0;
				}
			} else {
				for (int i = 0; i < MENU_NUM; ++i) {
					if (mMenuBounds[i].contains(x, y)) {
						return i;
					}
				}
				if (mHelpButtonBounds != null && mHelpButtonBounds.contains(x, y)) {
					return 3;
				}
			}
			break;
		case MODE_SETTING:
			// Skips the headings 0, 3 and 6, so only options return an index.
			for (int i = 0; i < ST_STR_NUM; i++) {
				if (i != 0 && i != 3 && i != 6) {
					if (mPushRect[i].contains(x, y)) {
						mbBtPush[i] = true;
						return i;
					}
				}
			}
			// 前に戻る
			if (mPushRect[CB_PUSH_OFS].contains(x, y)) {
				mbBtPush[CB_PUSH_OFS] = true;
				return CB_PUSH_OFS;
			}
			if (mPushRect[15].contains(x, y)) {
				mbBtPush[15] = true;
				return 15;
			}
			break;
		// Gallery entries set their push slot (9 or 10) but return 0 or 1.
		case MODE_GALLERY:
			// 前に戻るボタン
			{
				if (mPushRect[CB_PUSH_OFS].contains(x, y)) {
					mbBtPush[CB_PUSH_OFS] = true;
					return CB_PUSH_OFS;
				}
				for (int i = 0; i < GA_STR_NUM; i++) {
					if (mPushRect[i+9].contains(x, y)) {
						mbBtPush[i+9] = true;
						return i;
					}
				}
			}
			break;
		case MODE_GALLERY_UN:
		case MODE_GALLERY_HERITAGE:
			// 前に戻る
			if (mPushRect[CB_PUSH_OFS].contains(x, y)) {
				mbBtPush[CB_PUSH_OFS] = true;
				return CB_PUSH_OFS;
			}
			if (mPushRect[15].contains(x, y)) {
				if (mMode == MODE_GALLERY_UN) {
					mNextMode = MODE_GALLERY_UN_LIST;
					mbModeChange = true;
					Global.mParent.mSE.play(1);
				}
				break;
			}
			// A touch during a fling slows the carousel to its low speed instead of stopping it,
			// so drawFlags ends the motion at the next flag boundary.
			if (mbFling) {
				mbFlagDown = false;
				if (mFlagRotSpd > mFlagRotSpdLow) {
					mFlagRotSpd = mFlagRotSpdLow;
				} else if (mFlagRotSpd < -mFlagRotSpdLow) {
					mFlagRotSpd = -mFlagRotSpdLow;
				}
			} else {
				// 旗の回転ボタン
				if (!mPushRect[13].contains(x, y)) {
					if (mFlagIdx < mFlagUNNum - 1) {
						if (mPushRect[11].contains(x, y)) {
							mFlagRotSpd = -mFlagRotSpd2;
							mbFlagDown = true;
							break;
						}
					}
					if (mFlagIdx > 0) {
						if (mPushRect[12].contains(x, y)) {
							mFlagRotSpd = mFlagRotSpd2;
							mbFlagDown = true;
							break;
						}
					}
				}
			}
			break;
		case MODE_GALLERY_UN_COMMENT:
		case MODE_GALLERY_HERITAGE_COMMENT:
			// 前に戻る
			if (mPushRect[CB_PUSH_OFS].contains(x, y)) {
				if (mLastMode == MODE_GALLERY_UN_COMMENT) {
					mNextMode = MODE_GALLERY_UN;
				} else {
					mNextMode = mLastMode;
				}
				mbModeChange = true;
				mbCenterZoom = false;
				Global.mParent.mSE.play(3);
				break;
			}
			// UNコメント
			if (mPushRect[CM_PUSH_OFS].contains(x, y)) {
				mCmScSpd = 0.0f;
				mUNCCtrl = -1;
			}
			break;
		case MODE_GALLERY_UN_LIST:
			// 前に戻る
			if (mPushRect[CB_PUSH_OFS].contains(x, y)) {
				mbBtPush[CB_PUSH_OFS] = true;
				return CB_PUSH_OFS;
			}
			if (mPushRect[15].contains(x, y)) {
				mNextMode = MODE_GALLERY_UN;
				mbModeChange = true;
				Global.mParent.mSE.play(1);
				break;
			}
			// Taps outside the side buttons only stop a running scroll; the left button (slot 20)
			// slides to the previous region with positive speed and the right one (21) to the
			// next.
			if (mbFL_VScroll) {
				if (!mPushRect[20].contains(x, y) && !mPushRect[21].contains(x, y)) {
					// スクロール停止
					if (mbFling) {
						mbFling = false;
						mFL_RotSpd = 0.0f;
					}
					break;
				}
				// 横スクロール
				if (mPushRect[20].contains(x, y)) {
					// Screen width divided by FL_FLIP_SECOND, so the flip takes that long.
					mFL_HScSpd = mScreenWidth / FL_FLIP_SECOND;
				} else {
					mFL_HScSpd = -mScreenWidth / FL_FLIP_SECOND;
				}
				mFLCtrl = FLCTRL_CHG_REGION;
				Global.mParent.mSE.play(0);
			}
			break;
		case MODE_GAME:
			mMSecBackup = mNowMSec;
			// Zoom toggles the globe zoom and marks slot 16 so setButtonStr can swap its label.
			if (mPushRect[16].contains(x, y)) {
				mbBtPush[16] = true;
				Global.mParent.mRenderer.mSphere.mbZoom = !Global.mParent.mRenderer.mSphere.mbZoom;
				return 16;
			}
			// Abort pauses the console timer and asks for confirmation; Yes sets the task to
			// abort, and No restores the timer and resets its last time so the paused period is
			// not counted.
			if (mPushRect[CB_PUSH_OFS].contains(x, y)) {
				mbBtPush[CB_PUSH_OFS] = true;
				mbTimerCountBackup = Global.mParent.mRenderer.mConsole.mbTimerCount;
				if (mbTimerCountBackup) {
					Global.mParent.mRenderer.mConsole.mbTimerCount = false;
				}
				Global.mParent.mAlertDlg = new AlertDialog.Builder(Global.mParent);
				Global.mParent.mAlertDlg.setMessage(Global.mParent.getString(R.string.dlg_abort_game));
				Global.mParent.mAlertDlg.setPositiveButton(Global.mParent.getString(R.string.dlg_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						((MainTask)Global.mParent.mTaskControl.mTask).mCtrl = MainTask.CTRL_ABORT;
						mbBtPush[CB_PUSH_OFS] = false;
					}
				});
				Global.mParent.mAlertDlg.setNegativeButton(Global.mParent.getString(R.string.dlg_no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						mbBtPush[CB_PUSH_OFS] = false;
						Global.mParent.mRenderer.mConsole.mbTimerCount = mbTimerCountBackup;
						Global.mParent.mRenderer.mConsole.mLastMSec = SystemClock.uptimeMillis();
					}
				});
				((MainTask)Global.mParent.mTaskControl.mTask).mHandler.post(new Runnable() {
					public void run() {
						Global.mParent.mAlertDlg.show();
					}
				});
				return CB_PUSH_OFS;
			}
			// Help is allowed only while its label is not greyed, the task is in CTRL_GAME_LOOP_01
			// and help remains. Yes spends one, moves the task on and asks draw to refresh the
			// counter; No restarts the timer.
			if (mBtStr[1].mColor != mRes.getColor(R.color.help_remain_disable)) {
				if (((MainTask)Global.mParent.mTaskControl.mTask).mCtrl == MainTask.CTRL_GAME_LOOP_01) {
					if (((MainTask)Global.mParent.mTaskControl.mTask).mHelpRemain > 0) {
						if (mPushRect[15].contains(x, y)) {
							mbBtPush[15] = true;
							Global.mParent.mRenderer.mConsole.mbTimerCount = false;
							Global.mParent.mAlertDlg = new AlertDialog.Builder(Global.mParent);
							Global.mParent.mAlertDlg.setMessage(Global.mParent.getString(R.string.dlg_help));
							Global.mParent.mAlertDlg.setPositiveButton(Global.mParent.getString(R.string.dlg_yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									((MainTask)Global.mParent.mTaskControl.mTask).mbHelp = true;
									((MainTask)Global.mParent.mTaskControl.mTask).mCtrl++;
									((MainTask)Global.mParent.mTaskControl.mTask).mHelpRemain--;
									mbUpdateHelpRemain = true;
									mbBtPush[15] = false;
									Global.mParent.mSE.play(6);
								}
							});
							Global.mParent.mAlertDlg.setNegativeButton(Global.mParent.getString(R.string.dlg_no), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									mbBtPush[15] = false;
									Global.mParent.mRenderer.mConsole.mbTimerCount = true;
									Global.mParent.mRenderer.mConsole.mLastMSec = SystemClock.uptimeMillis();
								}
							});
							((MainTask)Global.mParent.mTaskControl.mTask).mHandler.post(new Runnable() {
								public void run() {
									Global.mParent.mAlertDlg.show();
								}
							});
							return 15;
						}
					}
				}
			}
			break;
		default:
			break;
		}
		
		return -1;
	}

	private void ControlUNComment() {
		// Auto-scroll: step 0 records the time, step 1 waits 3 seconds and starts 20 pixels per
		// second, step 2 waits until the clamp below stops it at the end, and later steps only let
		// a fling decay. Text 100 pixels taller than its window therefore scrolls for 5 seconds
		// after the wait.
		switch(mUNCCtrl) {
		case 0:
			mUNCCtrl++;
			mUNCMSec = mNowMSec;
			mCmScSpd = 0.0f;
			break;
		case 1:
			if (mNowMSec-mUNCMSec > 3000) {
				mUNCCtrl++;
				mCmScSpd = 20.0f;
			}
			break;
		case 2:
			// In step 2 the speed does not decay, so it reaches 0 only when the offset hits the
			// bottom limit.
			if ((mCmScSpd < 1e-5f && mCmScSpd > -1e-5f)) {
				mUNCCtrl++;
			}
			break;
		default:
			// Same decay as in HelpDraw: 100 pixels per second lost every second.
			if ((mCmScSpd > 1e-5f || mCmScSpd < -1e-5f)) {
				float lv = (float)mPastMSec / 1000.0f * 100.0f;
				if (mCmScSpd > 0) {
					mCmScSpd -= lv;
					if (mCmScSpd < 0) {
						mCmScSpd = 0;
					}
				} else {
					mCmScSpd += lv;
					if (mCmScSpd > 0) {
						mCmScSpd = 0;
					}
				}
			}
			break;
		}
		// The offset moves only while it is inside 0 to btm_lim; past either end it is clamped and
		// the speed dropped to 0.
		if ((mCmScSpd > 1e-5f || mCmScSpd < -1e-5f)) {	
			float btm_lim = mUNComment.mStrHeight - mUNComment.mWinHeight;
			if (mUNComment.mYOfs >= 0 && mUNComment.mYOfs <= btm_lim) {
				mUNComment.mYOfs += (float)mPastMSec * mCmScSpd / 1000.0f;
			}
			if (mUNComment.mYOfs <= 0) {
				mUNComment.mYOfs = 0;
				mCmScSpd = 0;
			} else if (mUNComment.mYOfs > btm_lim) {
				mUNComment.mYOfs = btm_lim;
				mCmScSpd = 0;
			}
		}
	}
	
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Returns true only when a list tap opens a comment; carousel taps change mode but still
		// return false.
		boolean ret = false;
		int x = (int)e.getX();
		int y = (int)e.getY() - Sphere.mTitleBarSize;
		if (mMode == MODE_GALLERY_UN) {
			if (!mbFling) {
				// The UN centre flag opens only when the carousel has stopped and the item is
				// collected.
				if (Math.abs(mFlagRotSpd) < 1e-5f) {
					if (mPushRect[13].contains(x, y)) {
						if (Global.mParent.mSaveData.isGetUN(Global.mParent.mSaveData.mUNList.get(mFlagIdx).shortValue())) {
							mNextMode = MODE_GALLERY_UN_COMMENT;
							mUNC_Code = Global.mParent.mSaveData.mUNList.get(mFlagIdx).shortValue();
							mbModeChange = true;
							Global.mParent.mSE.play(1);
						}
					}
				}
			}
		} else if (mMode == MODE_GALLERY_HERITAGE) { // 世界遺産
			// Heritage taps do not check fling or speed, only the collected state.
			if (mPushRect[13].contains(x, y)) {
				if (Global.mParent.mSaveData.isGetHeritage((short)Global.mParent.mSaveData.mHeritageList.get(mFlagIdx).mCode)) {
					mNextMode = MODE_GALLERY_HERITAGE_COMMENT;
					mUNC_Code = (short)Global.mParent.mSaveData.mHeritageList.get(mFlagIdx).mCode;
					mbModeChange = true;
					Global.mParent.mSE.play(1);
				}
			}
		} else if (mMode == MODE_GALLERY_UN_LIST) {
			// リスト表示部分
			if (mbFL_VScroll) {
				// Taps outside the visible list band are ignored, even if a partially hidden row's
				// rect reaches there.
				if (y >= mFL_TopY && y <= (mFL_TopY + mFL_AreaH)) {
					int i;
					for (i = 0; i < (mFL_LineNum+2)*mFL_ClmNum; i++) {
						if (mPushRect[i+FL_FLAG_PUSH_OFS].contains(x, y)) {
							break;
						}
					}
					if (i < (mFL_LineNum+2)*mFL_ClmNum) {
						// The slot index plus mFL_Idx gives the item in the region; empty and
						// uncollected cells do nothing, and the slot is remembered in mUNC_Idx.
						if (mFL_Idx+i < Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].size()) {
							if (Global.mParent.mSaveData.isGetUN(Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].get(mFL_Idx+i).shortValue())) {
								mNextMode = MODE_GALLERY_UN_COMMENT;
								mUNC_Code = Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].get(mFL_Idx+i).shortValue();
								mUNC_Idx = i;
								mbModeChange = true;
								ret = true;
								Global.mParent.mSE.play(1);
							}
						}
					}
				}
			}
		}
		return ret;
	}

	public void onUp() {
		// Ends a held rotation button and any text drag.
		if (mbFlagDown) {
			mbFlagDown = false;
		}
		if (mbDrag) {
			mbDrag = false;
		}
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The position of the first touch, e1, decides which area the fling belongs to.
		boolean ret = false;
		int x = (int)e1.getX();
		int y = (int)e1.getY() - Sphere.mTitleBarSize;
		
		switch(mMode) {
		case MODE_TITLE:
			{
				if (mbHelpDraw) {
					if (mPushRect[CM_PUSH_OFS].contains(x, y)) {
						// Speed is velocity over the gesture duration times 40: vy 1000 over 200
						// ms gives -200, moving toward the start, and decay stops it after 2
						// seconds.
						float tm = (float)(e2.getEventTime() - e1.getEventTime());
						mCmScSpd = -velocityY / tm * 40.0f;
					}
					mbDrag = false;
					ret = true;
				}
			}
			break;
		case MODE_GALLERY_UN:
		case MODE_GALLERY_HERITAGE:
			{
				if (mbCenterZoom) {
					break;
				}
				// Only flings toward an existing neighbour count. Speed is velocity over duration
				// times 0.5, clamped: vx -2000 over 100 ms gives -10, clamped to -5.
				if (velocityX < 0 && mFlagIdx < mFlagUNNum - 1 || velocityX > 0 && mFlagIdx > 0) {
					mbFling = true;
					mbFlagDown = false;
					float tm = (float)(e2.getEventTime() - e1.getEventTime());
					mFlagRotSpd = velocityX / tm * 0.5f;
					if (mFlagRotSpd > mFlagRotSpdMax) {
						mFlagRotSpd = mFlagRotSpdMax;
					} else if (mFlagRotSpd < -mFlagRotSpdMax) {
						mFlagRotSpd = -mFlagRotSpdMax;
					}
					ret = true;
				}
			}
			break;
		case MODE_GALLERY_UN_COMMENT:
		case MODE_GALLERY_HERITAGE_COMMENT:
			{
				if (mPushRect[CM_PUSH_OFS].contains(x, y)) {
					float tm = (float)(e2.getEventTime() - e1.getEventTime());
					mCmScSpd = -velocityY / tm * 40.0f;
				}
				mbDrag = false;
				ret = true;
			}
			break;
		case MODE_GALLERY_UN_LIST:
			{
				if (mbFL_VScroll) {
					// The larger velocity component decides between scrolling the list and
					// changing region.
					if (Math.abs(velocityY) > Math.abs(velocityX)) {
						// 縦スクロール
						if (mFL_Num > mFL_ClmNum * mFL_LineNum) {
							mbFling = true;
							float tm = (float)(e2.getEventTime() - e1.getEventTime());
							mFL_RotSpd = -velocityY / tm * 50.0f;
						}
					} else {
						// 横スクロール
						if (velocityX > 0) {
							mFL_HScSpd = mScreenWidth / FL_FLIP_SECOND;
						} else {
							mFL_HScSpd = -mScreenWidth / FL_FLIP_SECOND;
						}
						mFLCtrl = FLCTRL_CHG_REGION;
						Global.mParent.mSE.play(0);
					}
					ret = true;
				}
			}
			break;
		default:
			break;
		}
		return ret;
	}

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {

        boolean ret = false;

        switch (mMode) {
            case MODE_GALLERY_HERITAGE_COMMENT:
            case MODE_GALLERY_UN_COMMENT: {// 解説文のドラッグスクロール
                // The drag starts on the first scroll event inside the text, through onShowPress.
                if (!mbDrag) {
                    onShowPress(e1);
                }
                if (mbDrag) {
                    float y_lim = mUNComment.mStrHeight - mUNComment.mWinHeight;
                    float y_ofs = e2.getY() - e1.getY();
                    // The offset follows the finger from where the drag began, clamped to
                    // 0..y_lim, and any fling speed is dropped.
                    float y_slide = mDragStartY - y_ofs;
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

            case MODE_GALLERY_HERITAGE:
            case MODE_GALLERY_UN: {// 国旗の横送り
                if (!mbCenterZoom) {
                    boolean bflg = false;
                    // distanceX is the previous x minus the current x, so a negative value means
                    // the finger moved right. That swipe turns toward lower indices and needs an
                    // index above 0; a leftward swipe needs a higher index.
                    if ((distanceX < 0.f)) {
                        if (mFlagIdx > 0) {
                            bflg = true;
                        }
                    } else if ((distanceX > 0.f)) {
                        if (mFlagIdx < (mFlagUNNum - 1)) {
                            bflg = true;
                        }
                    }

                    if (bflg) {
                        mbFling = true;
                        mbFlagDown = false;
                        mbCenterZoom = false;
                        // Speed follows the finger directly: distanceX 20 gives -2 radians per
                        // second, clamped to plus or minus mFlagRotSpdMax.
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

            case MODE_TITLE: {// ヘルプのドラッグスクロール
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

            case MODE_GALLERY_UN_LIST: {// リストの縦スクロール
                if (mbFL_VScroll) {
                    if (Math.abs(distanceY) > Math.abs(distanceX)) {
                        if (mFL_Num > (mFL_ClmNum * mFL_LineNum)) {
                            mbFling = true;
                            // A change of direction first zeroes the speed, then each event adds
                            // 1.8 times its distance: distanceY 10 adds 18 pixels per second.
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

    public void onShowPress(MotionEvent e) {
        // Starts a text drag only when the press lands in the text area, and saves the current
        // offset as the base that onScroll slides from.
        switch (mMode) {
            case MODE_GALLERY_HERITAGE_COMMENT:
            case MODE_GALLERY_UN_COMMENT: {
                // 文字列スクロール
                if (!mbDrag) {
                    float x = e.getX();
                    float y = e.getY() - Sphere.mTitleBarSize;
                    if (mPushRect[CM_PUSH_OFS].contains((int) x, (int) y)) {
                        mbDrag = true;
                        mDragStartY = mUNComment.mYOfs;
                    }
                }
                break;
            }
            case MODE_TITLE: {
                if (mbHelpDraw) {
                    if (!mbDrag) {
                        float x = e.getX();
                        float y = e.getY() - Sphere.mTitleBarSize;
                        if (mPushRect[CM_PUSH_OFS]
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

    public void drawSetBar(GL10 gl, float x, float y, float Xsize, float Ysize) {
        // Draws the highlight bar as an 8-vertex strip: a left cap as wide as the bar is high, a
        // stretched middle and a right cap.
        final int num = 8;
        final float shadow_left = 7.f;
        final float shadow_right = 14.f;
        final float shadow_height = 14.f;
        float dz = 0.f;
        FloatBuffer vtx_buf = ByteBuffer.allocateDirect(num * FLOAT_SIZE * 3)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        FloatBuffer uv_buf = ByteBuffer.allocateDirect(num * FLOAT_SIZE * 2)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        FloatBuffer col_buf = ByteBuffer.allocateDirect(num * FLOAT_SIZE * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        // 両端部分の幅はバーの高さと同じ
        float xsize = Ysize;

        // Vertices 0 to 3 span the left cap and 4 to 7 the right cap; the strip joins 3 and 4 to
        // fill the middle. Xsize 192 with Ysize 16 gives two 16 pixel caps and a 160 pixel middle.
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

        // Caps sample texels 0 to 7 and 7 to 14; vertices 2 to 5 all use u 7, so the middle
        // stretches one texel column.
        uv_buf.put(0, 0.f);
        uv_buf.put(1, 0.f);
        uv_buf.put(2, 0.f);
        uv_buf.put(3, shadow_height / mTexH[TEX_NO_SET_BAR]);
        uv_buf.put(4, shadow_left / mTexW[TEX_NO_SET_BAR]);
        uv_buf.put(5, 0.f);
        uv_buf.put(6, shadow_left / mTexW[TEX_NO_SET_BAR]);
        uv_buf.put(7, shadow_height / mTexH[TEX_NO_SET_BAR]);

        uv_buf.put(8, shadow_left / mTexW[TEX_NO_SET_BAR]);
        uv_buf.put(9, 0.f);
        uv_buf.put(10, shadow_left / mTexW[TEX_NO_SET_BAR]);
        uv_buf.put(11, shadow_height / mTexH[TEX_NO_SET_BAR]);
        uv_buf.put(12, shadow_right / mTexW[TEX_NO_SET_BAR]);
        uv_buf.put(13, 0.f);
        uv_buf.put(14, shadow_right / mTexW[TEX_NO_SET_BAR]);
        uv_buf.put(15, shadow_height / mTexH[TEX_NO_SET_BAR]);

        int idx = 0;
        // White vertices carrying the class's mAlpha; the alpha argument of other draws is not
        // used here.
        float c = mAlpha;
        for (int i = 0; i < num; i++) {
            col_buf.put(idx, 1.f);
            idx++;
            col_buf.put(idx, 1.f);
            idx++;
            col_buf.put(idx, 1.f);
            idx++;
            col_buf.put(idx, c);
            idx++;
        }

        // バー描画
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vtx_buf);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        // SetBaruテクスチャ設定
        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureNo[TEX_NO_SET_BAR]);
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

        gl.glColorPointer(4, GL10.GL_FLOAT, 0, col_buf);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, num);
        // Restores the normal alpha blend after the additive draw, as the rest of the frame
        // expects.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    public void initCommandBar() {
        // Builds the bottom bar for the current mode and then its buttons, so mMode must already
        // be the new mode when this runs.
        final int vertNum = 4;

        // 座標バッファ
        mCBVertBuf = ByteBuffer.allocateDirect(vertNum * FLOAT_SIZE * 3)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        // カラーバッファ
        mCBColBuf = ByteBuffer.allocateDirect(vertNum * FLOAT_SIZE * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        // コマンドバー
        float height = 0.f;
        if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait 800 high gives a 54.4 pixel bar, landscape 480 high 59.5.
            height = mScreenHeight * (35.f / 515.f);
        } else {
            height = mScreenHeight * (28.f / 226.f);
        }

        mCBHeight = height;

        float x = 0.f;
        float y = mScreenHeight - height;
        float width = mScreenWidth;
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

        // Top vertices (0 and 2) get the top colour and bottom vertices (1 and 3) the bottom
        // colour, giving a vertical gradient.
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

        // Buttons depend on the bar height and mode, so they are rebuilt with the bar.
        initButton();
    }

    public void drawCommandBar(GL10 gl, float alpha) {
        // Writes the faded alpha over both gradient colours' alpha before drawing.
        int idx = 0;
        for (int i = 0; i < 4; i++) {
            idx = i * 4 + 3;
            mCBColBuf.put(idx, alpha);
        }

        // コマンドバー描画
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mCBVertBuf);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, mCBColBuf);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);

        // コマンドバー
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        // ボタン
        drawButton(gl);
    }

    /** ボタン **/
    public void initButton() {
        // ボタン表示数・横幅のリセット
        int num = 1;
        // Lays out the command bar buttons for mMode: label width plus label height, at least two
        // button-end widths, left to right from x 0, with the last button right-aligned when there
        // are two or in game mode.
        String[] str = null;
        float[] width = new float[4];// 各ボタンの文字幅(0なら文字列から算出)
        // テクスチャ上のボタン左端・中央・右端
        float u0 = 0.f;
        // In the button texture each look is 46 texels wide: the left end spans 0 to 23, the right
        // end 23 to 45, and the pushed look repeats this 46 texels to the right.
        float u1 = 23.f;
        float u2 = 45.f;
        float du = u2 + 1.f;
        // 高さ
        float dv = 45.f;
        // テクスチャサイズ
        float ux = mTexW[TEX_NO_BUTTON_1];
        float uy = mTexH[TEX_NO_BUTTON_1];

        Rect strRect = new Rect(0, 0, 0, 0);
        float density = Global.mParent.mDm.scaledDensity;

        float bar_height = 0.f;
        float dy = 0.f;
        // Button height dy and scale: portrait 800 gives dy 48.5, resize 1.079, spacing 4.3 and a
        // minimum width of 97.1.
        if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
            bar_height = mScreenHeight * (35.f / 515.f);
            dy = mScreenHeight * 25.f / 412.f;
        } else {
            bar_height = mScreenHeight * (28.f / 226.f);
            dy = mScreenHeight * 25.f / 226.f;
        }
        float resize = dy / dv;

        // ボタン同士の間隔
        float spacing = 4.f * resize;

        switch (mMode) {
            case MODE_SETTING: {
                num = 2;
                str = new String[num];

                str[0] = Global.mParent.getString(R.string.btn_back);
                str[1] = Global.mParent.getString(R.string.btn_erasedata);

                for (int i = 0; i < num; i++) {
                    width[i] = 0;
                }
                break;
            }
            case MODE_GALLERY:
            case MODE_GALLERY_UN_COMMENT:
            case MODE_GALLERY_HERITAGE:
            case MODE_GALLERY_HERITAGE_COMMENT: {
                num = 1;
                str = new String[num];

                str[0] = Global.mParent.getString(R.string.btn_back);

                for (int i = 0; i < num; i++) {
                    width[i] = 0;
                }
                break;
            }
            case MODE_GALLERY_UN: {
                num = 2;
                str = new String[num];

                str[0] = Global.mParent.getString(R.string.btn_back);
                str[1] = Global.mParent.getString(R.string.btn_list);

                for (int i = 0; i < num; i++) {
                    width[i] = 0;
                }
                break;
            }
            case MODE_GALLERY_UN_LIST: {
                num = 2;
                str = new String[num];

                str[0] = Global.mParent.getString(R.string.btn_back);
                str[1] = Global.mParent.getString(R.string.btn_slide);

                for (int i = 0; i < num; i++) {
                    width[i] = 0;
                }
                break;
            }
            // Game mode has three buttons; the fourth string is the zoom label's alternate text.
            case MODE_GAME: {// ライブ壁紙
                num = 3;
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
                // The zoom button width fits the longer of its two labels plus the label height,
                // so swapping text never needs a new size.
                width[2] = width[2] + mBtStr[2].mHeight;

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
            mBtVertBuf[i] = ByteBuffer.allocateDirect(vertNum * FLOAT_SIZE * 3)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }

        // テクスチャバッファ
        mBtTexBuf = new FloatBuffer[2];
        for (int i = 0; i < 2; i++) {
            mBtTexBuf[i] = ByteBuffer.allocateDirect(vertNum * FLOAT_SIZE * 2)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }

        // ボタンはコマンドバーの縦中央に
        float width2 = 0.f;

        float x = 0.f;
        // Buttons are centred vertically in the bar: at height 800 they start at y 748.5.
        float y = mScreenHeight - bar_height + (bar_height - dy) / 2.f;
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

            if (width2 < 2.f * u2 * resize) {
                width2 = 2.f * u2 * resize;
            }

            // The zoom button and the second of two buttons are right-aligned, leaving one spacing
            // at the edge.
            if (mMode == MODE_GAME && (i == 2)) {
                x = mScreenWidth - width2 - spacing;
                mZoomButtonX = (int) x;
                mZoomButtonW = (int) width2;
            } else if (num == 2 && i == 1) {
                x = mScreenWidth - width2 - spacing;
            }

            int color;
            // The game help label starts in the disable colour; onDown treats that colour as help
            // being unavailable.
            if (mMode == MODE_GAME && i == 1) {
                color = mRes.getColor(R.color.help_remain_disable);
            } else {
                color = mRes.getColor(R.color.btn_str_default);
            }

            mBtStr[i].mDensity = density;
            mBtStr[i].mVAlign = GLText.ALIGN_CENTER;
            mBtStr[i].mX = (int) (x + (width2 - wide) / 2.f);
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

            // The ends are dv * resize wide on screen and the middle vertices repeat the u1
            // column.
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
            idx = CB_PUSH_OFS + i;
            // Hit rect for slot 14 + i, enlarged 1.2 times.
            mPushRect[idx].left = (int) x;
            mPushRect[idx].top = (int) y;
            mPushRect[idx].right = (int) (x + width2);
            mPushRect[idx].bottom = (int) (y + dy);
            expRect(mPushRect[idx], 1.2f);

            // The next button starts one spacing to the right.
            x = x + width2 + spacing;

            // The help counter sits right after the help button, at the same height as its label.
            if (mMode == MODE_GAME && i == 1) {
                mHelpRemainStr.mX = (int) x;
                mHelpRemainStr.mY = mBtStr[i].mY;
            }
        }

        // テクスチャ座標(0:通常 1:押下)
        for (int i = 0; i < 2; i++) {
            // UV set 0 samples the normal look; after the first pass u0, u1 and u2 move by du so
            // set 1 samples the pushed look.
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

    public void drawButton(GL10 gl) {
        // 頂点配列
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        // テクスチャ設定
        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureNo[TEX_NO_BUTTON_1]);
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

        // Each button picks UV set 1 while its slot in mbBtPush is set.
        for (int i = 0; i < mBtNum; i++) {
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mBtVertBuf[i]);
            // ボタン画像貼り付け
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0,
                    mBtTexBuf[mbBtPush[CB_PUSH_OFS + i] ? 1 : 0]);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 8);
        }

        // ボタン文字列
        for (int i = 0; i < mBtNum; i++) {
            mBtStr[i].draw(gl, mAlpha);
        }
    }

    public void setButtonStr() {
        // Runs only after onDown marked the zoom button; the label shows the wide text while
        // zoomed and the tele text otherwise, centred in the stored button and with the mark
        // cleared.
        Rect strRect = new Rect(0, 0, 0, 0);
        float density = Global.mParent.mDm.scaledDensity;
        String[] str = new String[2];
        str[0] = Global.mParent.getString(R.string.btn_wide);
        str[1] = Global.mParent.getString(R.string.btn_tele);

        // ライブ壁紙のズームボタンが押されたら表示文字列を切り替える
        if (mMode == MODE_GAME) {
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

                mBtStr[2].mDensity = density;
                mBtStr[2].mVAlign = GLText.ALIGN_CENTER;
                mBtStr[2].mX = (int) (mZoomButtonX + (mZoomButtonW - wideStr) / 2.f);
                mBtStr[2].setString(0, (int) (high / 2.f), btStrSize,
                        mRes.getColor(R.color.btn_str_default), btstr);

                mbBtPush[16] = false;
            }
        }
    }


	//-----------------------------------------

	//ヘルプボタン
	public void setHelpRemain(int remain){
		// Label reads the help prefix plus the count; at 0 or below the help button label turns to
		// the disable colour, which onDown checks.
		String str = Global.mParent.getString(R.string.btn_help_mul) + String.valueOf(remain);
		int fsize = mRes.getDimensionPixelSize(R.dimen.help_remain_font_size);
		int col = mRes.getColor(R.color.help_remain);
		mHelpRemainStr.mVAlign = GLText.ALIGN_TOP;
		mHelpRemainStr.setFontSize(fsize);
		mHelpRemainStr.mbOutline = false;
		mHelpRemainStr.setSize(str);
		mHelpRemainStr.setString(0, 0, fsize, col, str);
		if (remain <= 0){
			col = mRes.getColor(R.color.help_remain_disable);
			mBtStr[1].setColor(col);
			mBtStr[1].redrawString();
		}
	}
	
	//------------------------------
	private float getStBarX(int line){
		// Left or right option column for a settings bar: width 480 gives bars 192 wide at x 24 or
		// 264.
		float w0;
		float x0,x1;
		w0 = (mScreenWidth/2)*0.8f;
		//中央寄せ
		x0 = ((mScreenWidth/2)-w0)/2;
		x1 = x0+mScreenWidth/2;

		switch(line){
		case 1:
			if (Global.mParent.mSaveData.mbSound)return x0;
			else return x1;
		case 2:
			switch(Global.mParent.mSaveData.mScreenRotate){
			case SaveData.SC_ROTATE_PORTRATE:
				return x0;
			default:
				return x1;
			}
		default:
			if (Global.mParent.mSaveData.mGlobeTex == Sphere.TEX_MAP)return x0;
			else return x1;
		}
	}

	//RectをFの割合だけ拡大・縮小する
	public static void expRect(Rect rect, float f) {
		// Scales a rect about its centre and truncates to int: (100,50)-(140,70) with f 1.5
		// becomes (90,45)-(150,75).
		float w0,h0;
		float x0,y0;
		w0 = rect.right-rect.left;
		h0 = rect.bottom-rect.top;
		x0 = rect.left+w0/2f;
		y0 = rect.top+h0/2f;
		w0 *=f;
		h0 *=f;
		w0/=2f;
		h0/=2f;
		rect.left	= (int)(x0 - w0);
		rect.top	= (int)(y0 - h0);
		rect.right	= (int)(x0 + w0);
		rect.bottom	= (int)(y0 + h0);
	}


	//矩形を描く
	public static void drawRect(GL10 gl, float x1, float y1, float x2, float y2
			, float r, float g, float b, float a) {
		// Draws a flat coloured quad in a new direct buffer each call.
		float verts[]=new float[4*3];

		FloatBuffer vertBuf=ByteBuffer.allocateDirect(verts.length*Float.SIZE/8).order(ByteOrder.nativeOrder()).asFloatBuffer();

		verts[0]=x1;verts[1]=y1;verts[2]=0;
		verts[3]=x1;verts[4]=y2;verts[5]=0;
		verts[6]=x2;verts[7]=y1;verts[8]=0;
		verts[9]=x2;verts[10]=y2;verts[11]=0;

		vertBuf.put(0,verts[0]);vertBuf.put(1,verts[1]);vertBuf.put(2,verts[2]);
		vertBuf.put(3,verts[3]);vertBuf.put(4,verts[4]);vertBuf.put(5,verts[5]);
		vertBuf.put(6,verts[6]);vertBuf.put(7,verts[7]);vertBuf.put(8,verts[8]);
		vertBuf.put(9,verts[9]);vertBuf.put(10,verts[10]);vertBuf.put(11,verts[11]);


		gl.glColor4f(r, g, b, a);
		//頂点バッファを有効化
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertBuf);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		//テクスチャは無効化
		gl.glDisable(GL10.GL_TEXTURE_2D);
		// Turns off texturing and the colour array, so the next textured or per-vertex coloured
		// draw must enable them again, as the callers do.
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

	}


	//各国旗画像のバッファを設定
	private void initFlagVert(int f_idx){
		
		// Builds a quad centred on the origin at the slot's image size, so draw only needs to
		// translate and scale it.
		float z0 = 0;
		int w0 = (int)mFlagTexW[f_idx];
		int h0 = (int)mFlagTexH[f_idx];
		float w0h = w0/2f;
		float h0h = h0/2f;

		mFlagVertBuf[f_idx].put( 0,-w0h ); mFlagVertBuf[f_idx].put( 1,-h0h ); mFlagVertBuf[f_idx].put( 2,z0 );
		mFlagVertBuf[f_idx].put( 3,-w0h ); mFlagVertBuf[f_idx].put( 4, h0h ); mFlagVertBuf[f_idx].put( 5,z0 );
		mFlagVertBuf[f_idx].put( 6, w0h ); mFlagVertBuf[f_idx].put( 7,-h0h ); mFlagVertBuf[f_idx].put( 8,z0 );
		mFlagVertBuf[f_idx].put( 9, w0h ); mFlagVertBuf[f_idx].put(10, h0h ); mFlagVertBuf[f_idx].put(11,z0 );

		// UV extent is size minus one over the padded size, as for the logo.
		float s1 = (float)(w0-1)/GLRenderer.padPow2(w0);
		float t1 = (float)(h0-1)/GLRenderer.padPow2(h0);
		mFlagTexBuf[f_idx].put(0,0 ); mFlagTexBuf[f_idx].put(1,0 );
		mFlagTexBuf[f_idx].put(2,0 ); mFlagTexBuf[f_idx].put(3,t1 );
		mFlagTexBuf[f_idx].put(4,s1); mFlagTexBuf[f_idx].put(5,0 );
		mFlagTexBuf[f_idx].put(6,s1); mFlagTexBuf[f_idx].put(7,t1 );
	}

	//各国旗画像のバッファを設定
	private void initFlagVert2(int f_idx){
		
		// Same as initFlagVert, for the incoming grid of a region slide.
		float z0 = 0;
		int w0 = (int)mFlagTexW2[f_idx];
		int h0 = (int)mFlagTexH2[f_idx];
		float w0h = w0/2f;
		float h0h = h0/2f;

		mFlagVertBuf2[f_idx].put( 0,-w0h ); mFlagVertBuf2[f_idx].put( 1,-h0h ); mFlagVertBuf2[f_idx].put( 2,z0 );
		mFlagVertBuf2[f_idx].put( 3,-w0h ); mFlagVertBuf2[f_idx].put( 4, h0h ); mFlagVertBuf2[f_idx].put( 5,z0 );
		mFlagVertBuf2[f_idx].put( 6, w0h ); mFlagVertBuf2[f_idx].put( 7,-h0h ); mFlagVertBuf2[f_idx].put( 8,z0 );
		mFlagVertBuf2[f_idx].put( 9, w0h ); mFlagVertBuf2[f_idx].put(10, h0h ); mFlagVertBuf2[f_idx].put(11,z0 );

		float s1 = (float)(w0-1)/GLRenderer.padPow2(w0);
		float t1 = (float)(h0-1)/GLRenderer.padPow2(h0);
		mFlagTexBuf2[f_idx].put(0,0 ); mFlagTexBuf2[f_idx].put(1,0 );
		mFlagTexBuf2[f_idx].put(2,0 ); mFlagTexBuf2[f_idx].put(3,t1 );
		mFlagTexBuf2[f_idx].put(4,s1); mFlagTexBuf2[f_idx].put(5,0 );
		mFlagTexBuf2[f_idx].put(6,s1); mFlagTexBuf2[f_idx].put(7,t1 );
	}


	public void initFlags(){
		// Resets rotation and sets the carousel tuning: brake 2 rad/s per second, low speed 2 and
		// maximum 5.
		mFlagRotOfs = 0;
		mFlagRotSpd = 0;
		mFlagRotBrake = 2;
		mFlagRotSpdLow = 2;
		mFlagRotSpdMax = 5;
		
		//国連旗
		if (mMode == MODE_GALLERY_UN){
			setUNCountryName();
			mFlagUNNum = Global.mParent.mSaveData.mUNList.size();
		}
		else { //世界遺産
			setHeritageName();
			mFlagUNNum = Global.mParent.mSaveData.mHeritageList.size();
		}
		//縦方向の国旗の数を決める
		switch(Global.mParent.mCfg.orientation){
		// Orientation values 1 (portrait) and 3 show 7 flags 20 degrees apart, and 2 (landscape)
		// shows 9 flags 15 degrees apart. Button rotation speed is the spacing over 0.2 s, about
		// 1.75 rad/s at 20 degrees.
		case 1:
		case 3:
			mFlagDispNum=7;
			mFlagRotSpace = (float)Math.toRadians(20);
			break;
		case 2:
			mFlagDispNum=9;
			mFlagRotSpace = (float)Math.toRadians(15);
			break;
		}
		//最大サイズ×縦+間隔で画面を使い切る時間で、間隔オーバーする速度
		mFlagRotSpd2 = mFlagRotSpace/0.2f;

		mFlagUngetNo = mTextureNo[TEX_NO_UNGET_FLAG];
		mFlagUngetW = mTexW[TEX_NO_UNGET_FLAG];
		mFlagUngetH = mTexH[TEX_NO_UNGET_FLAG];

		// All 17 slots are released and reset to the placeholder, including spare slot 16.
		for (int i=0; i<mFlagTexNo.length; i++){
			releaseFlag(i);
			mFlagTexNo[i] = mFlagUngetNo;
		}
		// Even slots go right of centre and odd slots left: with mFlagIdx 5 slots 0 to 6 show
		// items 5, 4, 6, 3, 7, 2 and 8.
		for (int i=0; i<mFlagDispNum; i++){
			int idx;
			if (i%2 == 0)idx=mFlagIdx+i/2;
			else idx=mFlagIdx-(i+1)/2;
			// Before the first item the slot is empty; past the end it keeps the placeholder size,
			// and drawFlags skips it by index.
			if (idx < 0){
				mFlagTexNo[i] = 0;
				mFlagResId[i] = -1;
				mFlagTexW[i] = 0;
			}else{
				int res_id = -1;
				if ( mMode == MODE_GALLERY_UN){
					if (idx < Global.mParent.mSaveData.mUNList.size()){
						short code = Global.mParent.mSaveData.mUNList.get(idx);
						if (Global.mParent.mSaveData.isGetUN(code)){
							String fname = "f"+String.valueOf(code);
							res_id = mRes.getIdentifier(fname, "drawable", Global.mParent.getPackageName());
						}
					}
				}else{ //世界遺産
					if (idx < Global.mParent.mSaveData.mHeritageList.size()){
						short code = (short)Global.mParent.mSaveData.mHeritageList.get(idx).mCode;
						if (Global.mParent.mSaveData.isGetHeritage(code)){
							String fname = "h"+String.valueOf(code);
							res_id = mRes.getIdentifier(fname, "drawable", Global.mParent.getPackageName());
						}
					}
				}
				// Collected items start an asynchronous load; the slot shows the placeholder at
				// placeholder size until checkFlagTex picks up the result.
				mFlagResId[i] = res_id;
				if (res_id >= 0){
					Bitmap bitmap = Global.mParent.mRenderer.makeBitmapFromRes( res_id );
					//バックタスクでテクスチャをロード
					mFlagTexNo[i] = Global.mParent.mRenderer.requestLoadTex( res_id, bitmap );
					mFlagTexLoaded[i] = false;
				}
				mFlagTexW[i] = mFlagUngetW;
				mFlagTexH[i] = mFlagUngetH;
			}
		}

		//バッファの設定
		for (int i=0; i<mFlagDispNum; i++){
			initFlagVert(i);
		}
		
		setFlagPos();
		

		//押下判別用矩形
		int w0,h0;
		int x0,y0;
		// The side areas are as tall as slot 2's scaled image: the right one runs from the first
		// right neighbour to the screen edge and the left one from the edge to the first left
		// neighbour.
		w0 = (int)(mFlagTexW[2] * mFlagScale[2]/2);
		h0 = (int)(mFlagTexH[2] * mFlagScale[2]/2);
		x0 = (int)mFlagPosX[2];
		y0 = (int)mFlagPosY[2];
		mPushRect[11] = new Rect(
				x0-w0	//left
				, y0-h0		//top
				, mScreenWidth		//right
				, y0+h0		//bottom
				);
		x0 = (int)mFlagPosX[1];
		y0 = (int)mFlagPosY[1];
		mPushRect[12] = new Rect(
				0	//left
				, y0-h0		//top
				, x0+w0		//right
				, y0+h0		//bottom
				);


	}
	
	private void setFlagPos() {
		// Places the flags on an arc: each offset is tan(angle) * h, y follows x by adjRate, and
		// scale shrinks by 0.0005 per pixel of offset. Portrait 480 with 7 flags gives h 288, so
		// the 20 degree neighbour sits 104.8 px right, 26.2 px up, at 0.948 of the base scale.
		int centerX;
		float centerY;
		float scaleRate=0.0005f;
		float dstY, dst, scale;
		float adjRate; // 高さの調整率（横固定）
		centerX = mScreenWidth/2;
		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT){
			scale = mScreenWidth/240f * 96f / mFlagUngetW;
			centerY = mScreenHeight * 0.68446606f /4*3 + mScreenHeight * 0.1407767f;
			adjRate = -0.25f;
		} else {
			scale = mScreenWidth/427f * 96f / mFlagUngetW;
			if (mMode == MODE_GALLERY_UN){
				centerY = mScreenHeight * 0.6061947f /4*3 + mScreenHeight * 0.10176991f;
			} else {
				centerY = mScreenHeight * 0.5176991f /2 + mScreenHeight * 0.10176991f;
			}
			adjRate = -0.18f;
		}
		// Integer division happens before the multiply by 3: width 480 with 7 flags gives 96 * 3 =
		// 288.
		float h = mScreenWidth/(mFlagDispNum-2)*3;
		for (int i=0; i<mFlagDispNum; i++){
			int xsign=((i%2) == 0)?1:-1;
			dst = (float)Math.tan(mFlagRotOfs + mFlagRotSpace*xsign*((i+1)/2) ) * h ;
			mFlagPosX[i] = centerX + dst;
			dstY= dst * adjRate;
			mFlagPosY[i] = centerY + dstY;
			// The base scale makes the placeholder 96 px wide per 240 px of screen: width 480 with
			// a 96 texel placeholder gives 2.0.
			mFlagScale[i] = scale * (1f - Math.abs(dst) * scaleRate);
		}
	}


	private void checkFlagTex(){
		// Polls the pending loads; a finished one gives its texture name and size in buf[1] to
		// buf[3], frees the request and rebuilds the slot's quad.
		int[] buf = new int[4];
		for (int i=0; i<mFlagDispNum; i++){
			//テクスチャのロード完了を待つ
			if( !mFlagTexLoaded[i] && (mFlagResId[i] >= 0)){
				int idx=mFlagTexNo[i];
				if (Global.mParent.mRenderer.is_requestLoadTexComplete(idx)){

					Global.mParent.mRenderer.get_requestLoadTexResult(idx, buf);
					Global.mParent.mRenderer.free_requestLoadTex(idx);
					mFlagTexNo[i] = buf[1];
					mFlagTexW[i] = buf[2];
					mFlagTexH[i] = buf[3];
					mFlagTexLoaded[i] = true;

					//バッファの設定
					initFlagVert(i);
				}
			}
		}
		//横スクロールの場合同時にロード
		if (mbFL_HScroll){
			// During a region slide the incoming grid is polled too.
			for (int i=0; i<mFlagTexNo2.length; i++){
				if( !mFlagTexLoaded2[i] && (mFlagResId2[i] >= 0)){
					int idx=mFlagTexNo2[i];
					// An incoming slot of zero width is empty, so its pending request is freed
					// instead of waited on.
					if (mFlagTexW2[i] <= 0){
						Global.mParent.mRenderer.free_requestLoadTex(idx);
						mFlagTexNo2[i] = 0;
						mFlagResId2[i] = -1;
					}else
					if (Global.mParent.mRenderer.is_requestLoadTexComplete(idx)){

						Global.mParent.mRenderer.get_requestLoadTexResult(idx, buf);
						Global.mParent.mRenderer.free_requestLoadTex(idx);
						mFlagTexNo2[i] = buf[1];
						mFlagTexW2[i] = buf[2];
						mFlagTexH2[i] = buf[3];
						mFlagTexLoaded2[i] = true;

						//バッファの設定
						initFlagVert2(i);
					}
				}
			}
		}
	}
	

	private void setUNCountryName(){
		// Shows the current country name and turns the globe to its capital in UN modes, or shows
		// the region name on the list screen.
		Country country=null;
		String name;
		int wlimitR;
		short uncode=0;
		
		wlimitR = (int)(mScreenWidth * 0.95f);
		if (mMode == MODE_GALLERY_UN
				|| mMode == MODE_GALLERY_UN_COMMENT
				|| mMode == MODE_GALLERY_HERITAGE_COMMENT
			){
			if (mMode == MODE_GALLERY_UN){
				uncode = Global.mParent.mSaveData.mUNList.get(mFlagIdx);
			}else{
				uncode = mUNC_Code;
			}
			Country pattern = new Country();
			pattern.mCode = uncode;
			// The pattern holds only the code, so indexOf finds the entry that matches under
			// Country.equals.
			int n0 = Global.mParent.mSaveData.mCountryList.indexOf(pattern);
			country = Global.mParent.mSaveData.mCountryList.get(n0);
			name = country.mName; //国名

			if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_LANDSCAPE)
					if(mMode == MODE_GALLERY_UN_COMMENT
					|| mMode == MODE_GALLERY_HERITAGE_COMMENT
				){
				wlimitR = (int)(mScreenWidth * 0.6f * 0.95f);
			}
		}else{
			// The list screen shows the region name, limited to about 0.78 of the width.
			name = RegionName[mFL_RgnIdx];
			wlimitR = (int)(mScreenWidth * 0.7791667f);
		}
		setUNCountryName(name, wlimitR);
		
		// Only UN screens move the pin; heritage screens set it in setHeritageName.
		if( mMode == MODE_GALLERY_UN
			|| mMode == MODE_GALLERY_UN_COMMENT
			){
			//UNリスト
			Global.mParent.mRenderer.mSphere.mPin.setPosition(
					country.mCapital.mLat, country.mCapital.mLng);
			Global.mParent.mRenderer.mSphere.mPin.mbDisp = true;
			//-180<x<180の範囲に補正
			Global.mParent.mRenderer.mSphere.mPin.mAngleX = Sphere.normalDig(Global.mParent.mRenderer.mSphere.mPin.mAngleX);
			Global.mParent.mRenderer.mSphere.mPin.mAngleY = Sphere.normalDig(Global.mParent.mRenderer.mSphere.mPin.mAngleY);
			// The camera turns to the pin's opposite angles, with the vertical angle kept within
			// the sphere's limits.
			float dx = -Global.mParent.mRenderer.mSphere.mPin.mAngleY;
			float dy = -Global.mParent.mRenderer.mSphere.mPin.mAngleX;
			if (dy > Sphere.ROT_X_LIMIT_P) dy = Sphere.ROT_X_LIMIT_P;
			else
			if (dy < Sphere.ROT_X_LIMIT_M) dy = Sphere.ROT_X_LIMIT_M;
			
			Global.mParent.mRenderer.mSphere.toAngle(dx, dy, 500);
		}
	}
	
	private void setUNCountryName(String name, int wlimit){
		// Lowers the font one step at a time from unFontSize until the name is narrower than
		// wlimit: a 300 px name at size 24 with limit 280 may settle at 22.
		int w,h=0;
		float density = Global.mParent.mDm.scaledDensity;
		int size;
		
		size = unFontSize+1;
		do{
			size--;
			mUNCountryName.setFontSize(size);
			mUNCountryName.setSize(name);
			w = mUNCountryName.mWidth;
		}while(w>=wlimit);
		h = mUNCountryName.mHeight;
		float y0;
		mUNCountryName.mDensity = density;
		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT){
			y0 = mScreenHeight * 0.8786408f;
		} else {
			y0 = mScreenHeight * 0.7920354f;
		}
		// Moves up by half the text height so the name is centred on y0.
		y0 -= (-mUNCountryName.mFm.ascent+mUNCountryName.mFm.descent)/2f;
		mUNCountryName.mY = (int)y0;
		mUNCountryName.mX = (mScreenWidth - w)/2;

		mUNCountryName.mVAlign = GLText.ALIGN_CENTER;
		mUNCountryName.setString(0, h/2, size, mRes.getColor(R.color.str_default), name);
	}

	/**
	 ヘリテージ名を設定
	**/
	private void setHeritageName(){
		// Lays out the name, country and picture credit for the heritage item at mFlagIdx and
		// turns the globe pin to its position.
		float density = Global.mParent.mDm.scaledDensity;
		
		Rect rect = new Rect();
		Heritage heritage = Global.mParent.mSaveData.mHeritageList.get(mFlagIdx);
		String text = heritage.mName;
		int fsize;
		int width, width0, width1, height;
		float nameHeight;
		int fwidth;
		Country country;
		int hidx;

		// set name
		if (mMode == MODE_GALLERY_HERITAGE_COMMENT && Global.mParent.mCfg.orientation == Configuration.ORIENTATION_LANDSCAPE){
			fwidth = (int) (mScreenWidth * 0.6f * 0.9f);
		}else{
			fwidth = (int) (mScreenWidth * 0.9f);
		}
		height =(int)( mScreenHeight * gaWHBarHeightRate);

		mWHName.setFontSize(whFontSize);
		mWHName.setSize(fwidth, height);
		mWHName.mPaint.getTextBounds(text, 0, text.length(), rect);
		width0 = rect.right - rect.left;
		// A name that fits is one line of 1.2 times its bounds height; a wider one wraps in
		// fwidth, and getHeight gives the wrapped height.
		if (width0 < fwidth) {
			nameHeight = (rect.bottom - rect.top) * 1.2f;
		}else{
			width0 = fwidth;
			nameHeight = mWHName.getHeight(whFontSize, text, width0);
		}
		mWHName.setSize(fwidth, (int) nameHeight);
		// set country
		fsize = whFontSize;

		country = new Country();
		country.mCode = (short) heritage.mCountryCode;
		// The country is looked up in mAllCountryList; if no entry matches, an empty name is
		// shown.
		hidx = Global.mParent.mSaveData.mAllCountryList.indexOf(country);
		if (hidx < 0) {
			country.mName = "";
		} else {
			country = Global.mParent.mSaveData.mAllCountryList.get(hidx);
		}
		mWHCountry.setFontSize(fsize);
		mWHCountry.mDensity = density;
		mWHCountry.setSize(country.mName);
		width = mWHCountry.mWidth;
		height = mWHCountry.mHeight;
		width1 = width;
		mWHName.mX = (mScreenWidth - width0) / 2;
		mWHCountry.mX = (mScreenWidth - width) / 2;
		// In portrait name and country are centred as a block in the bar; landscape comment
		// screens centre them in the right 0.6 of the width instead.
		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT){
			mWHName.mY = (int) (mScreenHeight*0.93203884f - mScreenHeight*gaWHBarHeightRate + (mScreenHeight*gaWHBarHeightRate - nameHeight - height)/2);
		}else{
			if (mMode == MODE_GALLERY_HERITAGE_COMMENT){
				  mWHName.mX =     (int) (mScreenWidth*gaUNCommentFlagWidthRate_L + (mScreenWidth * 0.6f - width0)/2);
				mWHCountry.mX =    (int) (mScreenWidth*gaUNCommentFlagWidthRate_L + (mScreenWidth * 0.6f - width1)/2);
			}else{
				  mWHName.mY =     (int) (mScreenHeight*0.8761062f - mScreenHeight*gaWHBarHeightRate_L + (mScreenHeight*gaWHBarHeightRate_L - nameHeight - height)/2);
			}
		}
		mWHName.setString(0, 0, whFontSize, mRes.getColor(R.color.str_default), text);
		mWHCountry.mY = (int) (mWHName.mY + nameHeight);
		mWHCountry.mVAlign = GLText.ALIGN_TOP;
		mWHCountry.setString(0, 0, fsize, mRes.getColor(R.color.str_default), country.mName);
		// 画像クレジット
		mPicCopyright.clear();
		text = heritage.mPicCopyright;
		// The credit appears only for collected items with a non-empty credit; clear() hides it
		// otherwise.
		if (Global.mParent.mSaveData.isGetHeritage((short) heritage.mCode) && text.length() > 0) {
			text = Global.mParent.getString(R.string.copyright_mark) + text;
			fsize = picCopyrightFontSize;
			mPicCopyright.setFontSize(fsize);
			mPicCopyright.mDensity = density;
			mPicCopyright.setSize(text);
			width = mPicCopyright.mWidth;
			height = mPicCopyright.mHeight;
			mPicCopyright.mX = (mScreenWidth - width) / 2;
			mPicCopyright.mVAlign = GLText.ALIGN_TOP;
			mPicCopyright.setString(0, 0, fsize, mRes.getColor(R.color.str_default), text);
			if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT){
				mPicCopyright.mY = (int) (mScreenHeight*0.79126215f - mPicCopyright.mHeight*1.1f);
			}else{
				if (mMode == MODE_GALLERY_HERITAGE_COMMENT){
					mPicCopyright.mX = (int) ((mScreenWidth*gaUNCommentFlagWidthRate_L - mPicCopyright.mWidth)/2);
					mPicCopyright.mY = (int) (mScreenHeight*0.8761062f - mPicCopyright.mHeight*1.1f);
				}else{
					mPicCopyright.mY = (int) (mScreenHeight*0.61946905f - mPicCopyright.mHeight*1.1f);
				}
			}
		}
		// 座標を表示
		Global.mParent.mRenderer.mSphere.mPin.setPosition(heritage.mLat, heritage.mLng);
		// Points the pin and camera at the item, with the same clamp as setUNCountryName.
		Global.mParent.mRenderer.mSphere.mPin.mbDisp = true;
		// 座標を合わせる
		Global.mParent.mRenderer.mSphere.mPin.mAngleX = Sphere.normalDig(Global.mParent.mRenderer.mSphere.mPin.mAngleX);
		Global.mParent.mRenderer.mSphere.mPin.mAngleY = Sphere.normalDig(Global.mParent.mRenderer.mSphere.mPin.mAngleY);
		float	ax = -Global.mParent.mRenderer.mSphere.mPin.mAngleY;
		float	ay = -Global.mParent.mRenderer.mSphere.mPin.mAngleX;
		if (ay > Sphere.ROT_X_LIMIT_P){
			ay = Sphere.ROT_X_LIMIT_P;
		}else if (ay < Sphere.ROT_X_LIMIT_M){
			ay = Sphere.ROT_X_LIMIT_M;
		}
		Global.mParent.mRenderer.mSphere.toAngle(ax, ay, 500);
	}
	
	/**
	 国旗を差し替える
	 @param direction	進む方向(1 ... 次の国旗へ, -1 ... 前の国旗へ)
	**/
	private void shiftFlag(int direction){
		// Slot order from far left to far right: odd slots on the left, 0 at the centre and even
		// slots on the right. The caller updates mFlagIdx before calling.
		int flagIdx[][] = new int[][]{
			{5, 3, 1, 0, 2, 4, 6},
			{7, 5, 3, 1, 0, 2, 4, 6, 8},
		};
		int no, idx;
		int i;
		int res_id;
		Bitmap bmp = null;
		short code;

		Global.mParent.mSE.play(0);
		if (mMode == MODE_GALLERY_UN){
			setUNCountryName();
		}else{
			setHeritageName();
		}
		int	n;
		switch (Global.mParent.mCfg.orientation){
		case Configuration.ORIENTATION_LANDSCAPE:
			n = 1;
			break;
		default:
			n = 0;
			break;
		}
		// offset
		if (direction > 0){
			// Moving forward, each slot takes its right neighbour's content and the far-left slot
			// is released; the far-right slot then gets item mFlagIdx + mFlagDispNum / 2, such as
			// 9 for index 6 with 7 flags.
			releaseFlag(flagIdx[n][0]);
			for(i = 0; i < flagIdx[n].length - 1; i++) {
				mFlagTexW[flagIdx[n][i]] = mFlagTexW[flagIdx[n][i + 1]];
				mFlagTexH[flagIdx[n][i]] = mFlagTexH[flagIdx[n][i + 1]];
				if (mFlagTexW[flagIdx[n][i]] > 0.0f){
					mFlagTexNo[flagIdx[n][i]] = mFlagTexNo[flagIdx[n][i + 1]];
					mFlagResId[flagIdx[n][i]] = mFlagResId[flagIdx[n][i + 1]];
					mFlagTexLoaded[flagIdx[n][i]] = mFlagTexLoaded[flagIdx[n][i + 1]];
				}else{
					mFlagTexNo[flagIdx[n][i]] = 0;
					mFlagResId[flagIdx[n][i]] = -1;
				}
			}
			idx = flagIdx[n][flagIdx[n].length - 1];
			no = mFlagIdx + mFlagDispNum/2;
		}else{
			// Moving back mirrors this: the far-right slot is released and the far-left slot gets
			// item mFlagIdx - mFlagDispNum / 2.
			releaseFlag(flagIdx[n][flagIdx[n].length - 1]);
			for(i = flagIdx[n].length - 1; i > 0; i--) {
				mFlagTexW[flagIdx[n][i]] = mFlagTexW[flagIdx[n][i - 1]];
				mFlagTexH[flagIdx[n][i]] = mFlagTexH[flagIdx[n][i - 1]];
				if (mFlagTexW[flagIdx[n][i]] > 0){
					mFlagTexNo[flagIdx[n][i]] = mFlagTexNo[flagIdx[n][i - 1]];
					mFlagResId[flagIdx[n][i]] = mFlagResId[flagIdx[n][i - 1]];
					mFlagTexLoaded[flagIdx[n][i]] = mFlagTexLoaded[flagIdx[n][i - 1]];
				}else{
					mFlagTexNo[flagIdx[n][i]] = 0;
					mFlagResId[flagIdx[n][i]] = -1;
				}
			}
			idx = flagIdx[n][0];
			no = mFlagIdx - mFlagDispNum/2;
		}
		// fill
		if (no >= 0 && no < mFlagUNNum){
			// Collected items start a load, others show the placeholder; both are laid out at
			// placeholder size.
			if (mMode == MODE_GALLERY_UN){
				code = Global.mParent.mSaveData.mUNList.get(no).shortValue();
				if (Global.mParent.mSaveData.isGetUN(code)){
					res_id = mRes.getIdentifier("f" + String.valueOf(code), "drawable", Global.mParent.getPackageName());
					bmp = Global.mParent.mRenderer.makeBitmapFromRes(res_id);
					mFlagTexNo[idx] = Global.mParent.mRenderer.requestLoadTex(res_id, bmp);
					mFlagResId[idx] = res_id;
					mFlagTexLoaded[idx] = false;
				}else{
					mFlagTexNo[idx] = mFlagUngetNo;
					mFlagResId[idx] = -1;
				}
			}else{
				code = (short) Global.mParent.mSaveData.mHeritageList.get(no).mCode;
				if (Global.mParent.mSaveData.isGetHeritage(code)){
					res_id = mRes.getIdentifier("h" + String.valueOf(code), "drawable", Global.mParent.getPackageName());
					bmp = Global.mParent.mRenderer.makeBitmapFromRes(res_id);
					mFlagTexNo[idx] = Global.mParent.mRenderer.requestLoadTex(res_id, bmp);
					mFlagResId[idx] = res_id;
					mFlagTexLoaded[idx] = false;
				}else{
					mFlagTexNo[idx] = mFlagUngetNo;
					mFlagResId[idx] = -1;
				}
			}
			mFlagTexW[idx] = mFlagUngetW;
			mFlagTexH[idx] = mFlagUngetH;
		}else{
			// Beyond either end the slot becomes empty with width 0.
			mFlagTexNo[idx] = 0;
			mFlagTexW[idx] = 0.0f;
		}
		// 頂点再計算
		for(i = 0; i < mFlagDispNum; i++) {
			initFlagVert(i);
		}
	}

	/**
	 国旗を表示
	**/
	private void drawFlags(GL10 gl, float alpha) {
		// Advances the carousel by mPastMSec, steps the centre item when a spacing is crossed,
		// then draws the flags from the outside in so the centre flag is drawn last, on top.
		if (mbFlagDisp == false){
			return ;
		}

		gl.glDisable(GL10.GL_DEPTH_TEST);		// DEPTH_TEST無効
		///////////////////////////////////////////////////
		gl.glDisable(GL10.GL_CULL_FACE);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_BLEND);				// アルファブレンド
		gl.glDisable(GL10.GL_LIGHTING);
		
		// A fling brakes toward the low speed at mFlagRotBrake per second but never below it;
		// button rotation keeps its speed.
		if (Math.abs(mFlagRotSpd) > 0.00001f){
			if (mbFling){
				if (mFlagRotSpd > mFlagRotSpdLow){
					mFlagRotSpd -= mFlagRotBrake*mPastMSec/1000.0f;
					if (mFlagRotSpd <= mFlagRotSpdLow)mFlagRotSpd = mFlagRotSpdLow;
				}else if (mFlagRotSpd < -mFlagRotSpdLow){
					mFlagRotSpd += mFlagRotBrake*mPastMSec/1000.0f;
					if (mFlagRotSpd >= -mFlagRotSpdLow)mFlagRotSpd = -mFlagRotSpdLow;
				}
			}
			// At 1.75 rad/s with 16 ms frames the angle grows by 0.028, crossing a 20 degree
			// spacing in about 0.2 s.
			mFlagRotOfs += mFlagRotSpd*mPastMSec/1000.0f;
			// Negative speed moves to the next item. The offset wraps by one spacing, so -0.36
			// becomes about -0.011, and at either end onUp releases the hold.
			if (Math.abs(mFlagRotOfs) >= mFlagRotSpace){	// 次のフラグ画像に移行したかチェック
				if (mFlagRotSpd < 0){ // 右方向
					if (mFlagIdx < mFlagUNNum - 1){
						mFlagIdx++;
						shiftFlag(1);
					}else{
						onUp();
					}
					mFlagRotOfs += mFlagRotSpace;
				}else{				// 左方向
					if (mFlagIdx > 0){
						mFlagIdx--;
						shiftFlag(-1);
					}else{
						onUp();
					}
					mFlagRotOfs -= mFlagRotSpace;
				}
				// After a step the motion stops unless a button is held or a fling is still above
				// the low speed; it also stops at either end. A single button tap therefore moves
				// exactly one item.
				if ((!mbFlagDown && !mbFling) || (mbFling && Math.abs(mFlagRotSpd)<=mFlagRotSpdLow) || mFlagIdx <= 0 || mFlagIdx >= mFlagUNNum - 1){
					// clearFlagRot
					mFlagRotOfs = 0;
					mFlagRotSpd = 0;
					if (mbFling){
						mbFling = false;
						mFlagRotSpd = 0;
					}
				}
			}
		}
		// Picks up finished loads before the positions are computed.
		checkFlagTex();
		setFlagPos();

		// 左右のフラグ処理
		// 1つ目を左、2つ目を右、3つ目を左、...とする
		gl.glPushMatrix();
		// Slots outside the list on either side are skipped.
		for (int i = mFlagDispNum-1; i >= 0; i--) {
			boolean bSkip = false;
			if (i%2 != 0){
				if (mFlagIdx - (i+1)/2 < 0){
					bSkip = true;
				}
			}else{
				if (mFlagIdx + i/2 >= mFlagUNNum){
					bSkip = true;
				}
			}
			if (!bSkip){
				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glLoadIdentity();
				gl.glTranslatef(mFlagPosX[i], mFlagPosY[i], 0.0f);
				if (i == 0){
					float scale;
					float w, h;
					// In comment screens the centre flag fits 90 percent of the width or of 0.718
					// of the height, whichever is tighter.
					if (mbCenterZoom){
						w = mFlagTexW[i];
						h = mFlagTexH[i];
						float w1 = (mScreenWidth*0.9f) / w;
						float h1 = (mScreenHeight*0.7184466f*0.9f) / h;
						if (w1 > h1){
							scale = h1;
						}else{
							scale = w1;
						}
					}else{
						scale = mFlagScale[i];
					}
					gl.glScalef(scale, scale, 1.0f);
					// The centre hit rect follows the drawn size every frame.
					mPushRect[13].top = (int) (mFlagPosY[0] - mFlagTexH[0]*scale/2);
					mPushRect[13].bottom = (int) (mFlagPosY[0] + mFlagTexH[0]*scale/2);
					mPushRect[13].left = (int) (mFlagPosX[0] - mFlagTexW[0]*scale/2);
					mPushRect[13].right = (int) (mFlagPosX[0] + mFlagTexW[0]*scale/2);
				}else{
					gl.glScalef(mFlagScale[i], mFlagScale[i], 1.0f);
				}
				//////////////////////////////
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				//////////////////////////////
				gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mFlagVertBuf[i]);
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mFlagTexBuf[i]);
				gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
				gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);
				gl.glEnable(GL10.GL_TEXTURE_2D);	// テクスチャ有効
				//////////////////////////////
				if (mFlagTexLoaded[i] == true && mFlagResId[i] >= 0){
					gl.glBindTexture(GL10.GL_TEXTURE_2D, mFlagTexNo[i]);	// 表示
				}else{
					gl.glBindTexture(GL10.GL_TEXTURE_2D, mFlagUngetNo);		// 表示
				}
				///////////////////////////////////////////
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			}
		}
		gl.glPopMatrix();
	}

	/**
	 ビッグフラグの頂点バッファを作成
	**/
	private void initBigFlag(){
		// Sizes the enlarged flag to the slot 0 aspect ratio. Portrait 480 by 800 with a 96 by 64
		// flag gives a 329 by 219 quad centred at (240, 228).
		float s = 0.0f;
		float w = mFlagTexW[0];
		float h = mFlagTexH[0];
		float x, y;
		float fw, fh;
		float x1, x2, y1, y2;

		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT){
			x = mScreenWidth / 2.0f;
			if (mMode == MODE_GALLERY_UN_COMMENT){
				fh = mScreenHeight * 0.28868145f;
			}else{
				fh = mScreenHeight * 0.3343262f;
			}
			y = mScreenHeight * 0.1407767f + fh/2;
			fh *= 0.95f;
			fw = fh * w / h;
			if (fw > mScreenWidth * 0.95f){
				fw = mScreenWidth * 0.95f;
				fh = fw * h / w;
			}
		}else{
			// In landscape the flag fills the left column, reduced to 95 percent of whichever side
			// limits it.
			fw = mScreenWidth * gaUNCommentFlagWidthRate_L;
			x = fw / 2;
			fw *= 0.95f;
			fh = mScreenHeight * 0.7743363f;
			y = mScreenHeight * 0.10176991f + fh/2;
			if (fw * h / w > fh){
				fh *= 0.95f;
				fw = fh * w / h;
			}else{
				fh = fw * h / w;
			}
		}
		fh /=2;
		fw /=2;
		x1 = x - fw;
		x2 = x + fw;
		y1 = y - fh;
		y2 = y + fh;
		mBigFlagVertBuf.put(0, x1);
		mBigFlagVertBuf.put(1, y1);
		mBigFlagVertBuf.put(2, s);
		mBigFlagVertBuf.put(3, x1);
		mBigFlagVertBuf.put(4, y2);
		mBigFlagVertBuf.put(5, s);
		mBigFlagVertBuf.put(6, x2);
		mBigFlagVertBuf.put(7, y1);
		mBigFlagVertBuf.put(8, s);
		mBigFlagVertBuf.put(9, x2);
		mBigFlagVertBuf.put(10, y2);
		mBigFlagVertBuf.put(11, s);
	}

	/**
	 ビッグフラグを描画
	**/
	private void drawBigFlag(GL10 gl){
		// Draws the enlarged flag at full opacity, without the fade alpha.
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		//////////////////////////////
		checkFlagTex();
		//////////////////////////////
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mBigFlagVertBuf);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mFlagTexBuf[0]);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_TEXTURE_2D);	// テクスチャ有効
		//////////////////////////////
		if (mFlagTexLoaded[0] == true && mFlagResId[0] >= 0){
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mFlagTexNo[0]);	// 表示
		}else{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mFlagUngetNo);		// 表示
		}
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	private void initUNComment()
	{
		// Picks the comment by mLastMode (country from the UN screens, heritage otherwise), lays
		// out the scrolling text and its labels, and starts the auto-scroll.
		int dfs = mRes.getDimensionPixelSize(R.dimen.un_comment_font_size);
		
		short code = mUNC_Code;
		
		String comment;

		// modes 4 and 6 show a country comment, the others a heritage comment
		if (mLastMode == MODE_GALLERY_UN || mLastMode == MODE_GALLERY_UN_LIST)
		{
			Country c = new Country();
			c.mCode = code;
			int index = Global.mParent.mSaveData.mCountryList.indexOf(c);
			
			comment = Global.mParent.mSaveData.mCountryList.get(index).mComment;
		}
		else
		{
			Heritage h = new Heritage();
			h.mCode = code;
			int index = Global.mParent.mSaveData.mHeritageList.indexOf(h);
			
			comment = Global.mParent.mSaveData.mHeritageList.get(index).mComment;
		}
		
		// From the list, the tapped slot is copied into slot 0 after slot 0 is parked in spare
		// slot 16, which initFlagList restores.
		if (mLastMode == MODE_GALLERY_UN_LIST)
		{
			if (mUNC_Idx != 0)
			{
				copyFlag(0, 16);
				copyFlag(mUNC_Idx, 0);
			}
			setUNCountryName();
			
		}
		
		int ww;
		int wh;
		int margin;

		// Portrait 480 by 800 in UN comment gives text 444 wide starting at y 429 with a window of
		// up to 298.
		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			margin = (int) (mScreenWidth * gaUNCommentFrameWidth);
			
			ww = mScreenWidth - (margin * 2);
			
			if (mMode == MODE_GALLERY_UN_COMMENT)
			{
				wh = (int) ((mScreenHeight * gaUNCommentHeightRate) - margin);
				mUNComment.mY = (int) (mScreenHeight * 0.5362543f);
				mUNCountryName.mY = (int)(mUNComment.mY - (mScreenHeight * gaUNBarHeightRate) / 2);
			}
			else
			{
				wh = (int) ((mScreenHeight * gaWHCommentHeightRate) - margin);
				mUNComment.mY = (int) (mScreenHeight * 0.6158796f);

				mWHName.mY = (int) (
						mUNComment.mY - (mScreenHeight * gaWHBarHeightRate)
						 + 
						 (((mScreenHeight * gaWHBarHeightRate) - mWHName.mHeight - mWHCountry.mHeight) / 2.0f)
						);
				mWHCountry.mY = mWHName.mY + mWHName.mHeight;
				
				mPicCopyright.mY = (int)(mUNComment.mY - (mScreenHeight * gaWHBarHeightRate) - mPicCopyright.mHeight * 1.1f);
				
			}

			mUNComment.mX = margin;
		}
		else
		{
			margin = (int) (mScreenWidth * gaUNCommentFrameWidth_L);
			
			ww = (int) ((mScreenWidth * 0.6f) - (margin * 2));
			
			if (mMode == MODE_GALLERY_UN_COMMENT)
			{
				wh = (int) ((mScreenHeight * gaUNCommentHeightRate_L) - margin);
				mUNComment.mX = mScreenWidth - ww - margin;
				mUNComment.mY = (int) (mScreenHeight * 0.26991153f);
				
				setUNCountryName();
				
				mUNCountryName.mX = (int) (mScreenWidth * gaUNCommentFlagWidthRate_L + ((mScreenWidth * 0.6f) - mUNCountryName.mWidth) / 2.0f);
				mUNCountryName.mY = (int) (mUNComment.mY - (mScreenHeight * gaUNBarHeightRate_L) / 2.0f);
			}
			else
			{
				wh = (int) ((mScreenHeight * gaWHCommentHeightRate_L) - margin);
				mUNComment.mX = mScreenWidth - ww - margin;
				mUNComment.mY = (int) (mScreenHeight * 0.35840708f);
				
				setHeritageName();
				
				mWHName.mY = (int)(
						mUNComment.mY - (mScreenHeight * gaWHBarHeightRate_L)
						+ 
						((mScreenHeight * gaWHBarHeightRate_L) - mWHName.mHeight - mWHCountry.mHeight) / 2.0f
						);
				mWHCountry.mY = mWHName.mY + mWHName.mHeight;
			}
		}
		
		// Moves the country name up by half its line height, as setUNCountryName does for its y.
		if (mMode == MODE_GALLERY_UN_COMMENT)
		{
			mUNCountryName.mY = (int) (mUNCountryName.mY - (-mUNCountryName.mFm.ascent + mUNCountryName.mFm.descent) / 2.0f);
		}
		
		// If the text is shorter than the window the window shrinks to it, and drawSCBar then
		// draws no bar.
		int tmp_h = mUNComment.getHeight(dfs, comment, ww);
		if (wh > tmp_h)
		{
			wh = tmp_h;
		}

		mUNComment.setSize(ww, tmp_h, wh);

		mUNComment.setString(0, 0, dfs, mRes.getColor(R.color.str_default), comment);
		mUNComment.mYOfs = 0;
		
		// Slot 17 covers the text window for drags and flings.
		mPushRect[CM_PUSH_OFS].top = mUNComment.mY;
		mPushRect[CM_PUSH_OFS].bottom = mUNComment.mY + wh;
		mPushRect[CM_PUSH_OFS].left = mUNComment.mX;
		mPushRect[CM_PUSH_OFS].right = mUNComment.mX + ww;
		
		// Restarts the auto-scroll from step 0.
		mUNCCtrl = 0;

	}

	private void initFlagList()
	{
		// Resets motion, then either builds the list grid, sprites and hit rects, or on return
		// from a comment only restores slot 0.
		mFL_RotSpd = 0.0f;

		mbFL_VScroll = false;
		mbFL_HScroll = false;
		mFL_HScSpd = 0.0f;
		mFL_HRotOfs = 0.0f;
		
		// Portrait 480 by 800 gives a list area 493 high starting at y 139.
		if (mLastMode != MODE_GALLERY_UN_COMMENT)
		{
			if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				mFL_ClmNum = UN_FLAG_LIST_COLUMS;
				mFL_LineNum = UN_FLAG_LIST_LINES;

				mFL_AreaW = mScreenWidth;
				mFL_AreaH = (int) (mScreenHeight * 0.6165049f);

				mFL_TopY = (int) (mScreenHeight * 0.17475727f);
			}
			else
			{
				mFL_ClmNum = UN_FLAG_LIST_COLUMS_L;
				mFL_LineNum = UN_FLAG_LIST_LINES_L;

				mFL_AreaW = mScreenWidth;
				mFL_AreaH = (int) (mScreenHeight * 0.42881107f);
				
				mFL_TopY = (int) (mScreenHeight * 0.1904617f);
			}
			
			// One row below the screen and one above are loaded in addition to the visible rows: 3
			// by 3 uses 15 slots.
			mFlagDispNum = mFL_ClmNum * (mFL_LineNum + 2);
			
			// pick the first non-empty region, starting from mFL_RgnIdx
			if (mFL_RgnIdx < 0 || mFL_RgnIdx >= Global.mParent.mSaveData.mCountryRegion.length)
			{
				mFL_RgnIdx = 0;
			}
			
			// Moves forward to the first region that has entries, wrapping to 0.
			while ((mFL_Num = Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].size()) < 1)
			{
				mFL_RgnIdx++;

				if (mFL_RgnIdx >= Global.mParent.mSaveData.mCountryRegion.length)
				{
					mFL_RgnIdx = 0;
				}
			}
			
			int i;
			
			// Slots 0 to columns * (lines + 1) - 1 hold the visible rows plus one below, starting
			// at mFL_Idx.
			for (i = 0; i < mFL_ClmNum * (mFL_LineNum + 1); i++)
			{
				if (mFL_Idx + i < mFL_Num)
				{
					setFlag(i, Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].get(mFL_Idx + i));
				}
				else
				{
					setFlag(i, (short) -1);
				}
			}
			
			// The last row of slots holds the row above mFL_Idx: with 3 columns slots 12 to 14
			// show items mFL_Idx - 3 to -1, and they are empty at the top.
			for (; i < mFL_ClmNum * (mFL_LineNum + 2); i++)
			{
				int idx = (mFL_Idx + i - (mFL_ClmNum * (mFL_LineNum + 2)));
				
				if (idx >= 0 && idx < mFL_Num)
				{
					setFlag(i, Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].get(idx));
				}
				else
				{
					setFlag(i, (short) -1);
				}
			}
			
			float cnt_x = mScreenWidth / 2.0f;
			float cnt_y;
			float w;
			float h;
			
			// Up marker centred above the list, sized by width / 480 and height / 824 in portrait.
			if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				cnt_y = mFL_TopY - mScreenHeight * 0.016990291f - 1.0f;
				
				w = (mScreenWidth * 29.0f / 480.0f) / 2.0f;
				h = (mScreenHeight * 25.0f / 824.0f) / 2.0f;
			}
			else
			{
				cnt_y = mFL_TopY - mScreenHeight * 0.0443459f - 1.0f;
				
				w = (mScreenWidth * 29.0f / 854.0f) / 2.0f;
				h = (mScreenHeight * 25.0f / 451.0f) / 2.0f;
			}

		    // marker above the list
		    //
		    //  0      2
		    //
		    //
		    //  1      3
		    //
			float tl, tt, tr, tb;

			// The marker uses the arrow texture's top-left 29 by 25 texels.
			tl = 0.0f;
		    tt = 0.0f;
			tr = 29.0f / mTexW[TEX_NO_ARROW];
			tb = 25.0f / mTexH[TEX_NO_ARROW];

			mFL_SprVertBuf[0].put(0, cnt_x - w);
			mFL_SprVertBuf[0].put(1, cnt_y - h);
			mFL_SprVertBuf[0].put(2, 0.0f);

			mFL_SprVertBuf[0].put(3, cnt_x - w);
			mFL_SprVertBuf[0].put(4, cnt_y + h);
			mFL_SprVertBuf[0].put(5, 0.0f);

			mFL_SprVertBuf[0].put(6, cnt_x + w);
			mFL_SprVertBuf[0].put(7, cnt_y - h);
			mFL_SprVertBuf[0].put(8, 0.0f);

			mFL_SprVertBuf[0].put(9, cnt_x + w);
			mFL_SprVertBuf[0].put(10, cnt_y + h);
			mFL_SprVertBuf[0].put(11, 0.0f);

			mFL_SprTexBuf[0].put(0, tl);
			mFL_SprTexBuf[0].put(1, tt);
			mFL_SprTexBuf[0].put(2, tl);
			mFL_SprTexBuf[0].put(3, tb);
			mFL_SprTexBuf[0].put(4, tr);
			mFL_SprTexBuf[0].put(5, tt);
			mFL_SprTexBuf[0].put(6, tr);
			mFL_SprTexBuf[0].put(7, tb);


		    // marker below the list, same texture flipped vertically
		    //
		    //  0      2
		    //
		    //
		    //  1      3
		    //
			if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				// The down marker uses the same texels with v swapped, so it points the other way.
				cnt_y = mScreenHeight * 0.8082524f + 1.0f;
			}
			else
			{
				cnt_y = mScreenHeight * 0.6636187f + 1.0f;
			}
			
			mFL_SprVertBuf[1].put(0, cnt_x - w);
			mFL_SprVertBuf[1].put(1, cnt_y - h);
			mFL_SprVertBuf[1].put(2, 0.0f);
			mFL_SprVertBuf[1].put(3, cnt_x - w);
			mFL_SprVertBuf[1].put(4, cnt_y + h);
			mFL_SprVertBuf[1].put(5, 0.0f);
			mFL_SprVertBuf[1].put(6, cnt_x + w);
			mFL_SprVertBuf[1].put(7, cnt_y - h);
			mFL_SprVertBuf[1].put(8, 0.0f);
			mFL_SprVertBuf[1].put(9, cnt_x + w);
			mFL_SprVertBuf[1].put(10, cnt_y + h);
			mFL_SprVertBuf[1].put(11, 0.0f);
			
			mFL_SprTexBuf[1].put(0, tl);
			mFL_SprTexBuf[1].put(1, tb);
			mFL_SprTexBuf[1].put(2, tl);
			mFL_SprTexBuf[1].put(3, tt);
			mFL_SprTexBuf[1].put(4, tr);
			mFL_SprTexBuf[1].put(5, tb);
			mFL_SprTexBuf[1].put(6, tr);
			mFL_SprTexBuf[1].put(7, tt);

			// Side buttons are 39 px scaled, level with the region name and inset by the scroll
			// bar spacing.
			if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				w = (mScreenWidth * 39.0f / 480.0f) / 2.0f;
				h = (mScreenHeight * 39.0f / 824.0f) / 2.0f;
				
				cnt_x = (mScreenWidth * flRollBarSpaceRate) + w;
				cnt_y = mScreenHeight * 0.8786408f;
			}
			else
			{
				w = (mScreenWidth * 39.0f / 854.0f) / 2.0f;
				h = (mScreenHeight * 39.0f / 451.0f) / 2.0f;
				
				cnt_x = (mScreenWidth * flRollBarSpaceRate_L) + w;
				cnt_y = mScreenHeight * 0.7920354f;
			}

			// left button
		    //
		    //  0      2
		    //
		    //
		    //  1      3
		    //
			
			tl = 0.0f;
			// The buttons use texels 0 to 39 wide and 25 to 64 high of the arrow texture.
			tt = 25.0f / mTexH[TEX_NO_ARROW];
			tr = 39.0f / mTexW[TEX_NO_ARROW];
			tb = 64.0f / mTexH[TEX_NO_ARROW];

			mFL_SprVertBuf[2].put(0, cnt_x - w);
			mFL_SprVertBuf[2].put(1, cnt_y - h);
			mFL_SprVertBuf[2].put(2, 0.0f);
			
			mFL_SprVertBuf[2].put(3, cnt_x - w);
			mFL_SprVertBuf[2].put(4, cnt_y + h);
			mFL_SprVertBuf[2].put(5, 0.0f);
			
			mFL_SprVertBuf[2].put(6, cnt_x + w);
			mFL_SprVertBuf[2].put(7, cnt_y - h);
			mFL_SprVertBuf[2].put(8, 0.0f);
			
			mFL_SprVertBuf[2].put(9, cnt_x + w);
			mFL_SprVertBuf[2].put(10, cnt_y + h);
			mFL_SprVertBuf[2].put(11, 0.0f);

			mFL_SprTexBuf[2].put(0, tl);
			mFL_SprTexBuf[2].put(1, tt);
			
			mFL_SprTexBuf[2].put(2, tl);
			mFL_SprTexBuf[2].put(3, tb);
			
			mFL_SprTexBuf[2].put(4, tr);
			mFL_SprTexBuf[2].put(5, tt);
			
			mFL_SprTexBuf[2].put(6, tr);
			mFL_SprTexBuf[2].put(7, tb);


		    // right button, same texture mirrored horizontally
		    //
		    //  0      2
		    //
		    //
		    //  1      3
		    //
			if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				cnt_x = mScreenWidth - w - (mScreenWidth * flRollBarSpaceRate);
			}
			else
			{
				cnt_x = mScreenWidth - w - (mScreenWidth * flRollBarSpaceRate_L);
			}

			mFL_SprVertBuf[3].put(0, cnt_x - w);
			mFL_SprVertBuf[3].put(1, cnt_y - h);
			mFL_SprVertBuf[3].put(2, 0.0f);
			
			mFL_SprVertBuf[3].put(3, cnt_x - w);
			mFL_SprVertBuf[3].put(4, cnt_y + h);
			mFL_SprVertBuf[3].put(5, 0.0f);
			
			mFL_SprVertBuf[3].put(6, cnt_x + w);
			mFL_SprVertBuf[3].put(7, cnt_y - h);
			mFL_SprVertBuf[3].put(8, 0.0f);
			
			mFL_SprVertBuf[3].put(9, cnt_x + w);
			mFL_SprVertBuf[3].put(10, cnt_y + h);
			mFL_SprVertBuf[3].put(11, 0.0f);
			
			// The right button swaps u to mirror the left one.
			mFL_SprTexBuf[3].put(0, tr);
			mFL_SprTexBuf[3].put(1, tt);
			mFL_SprTexBuf[3].put(2, tr);
			mFL_SprTexBuf[3].put(3, tb);
			mFL_SprTexBuf[3].put(4, tl);
			mFL_SprTexBuf[3].put(5, tt);
			mFL_SprTexBuf[3].put(6, tl);
			mFL_SprTexBuf[3].put(7, tb);
			
			// touch areas of the four sprites
			for (i = 0; i < flSPR_NUM; i++)
			{
				// Touch rects come from each sprite's corners (0 and 1 top-left, 4 bottom, 6
				// right) and are enlarged 1.5 times.
				mPushRect[i + FL_PUSH_OFS].top = (int) mFL_SprVertBuf[i].get(1);
				mPushRect[i + FL_PUSH_OFS].bottom = (int) mFL_SprVertBuf[i].get(4);
				mPushRect[i + FL_PUSH_OFS].left = (int) mFL_SprVertBuf[i].get(0);
				mPushRect[i + FL_PUSH_OFS].right = (int) mFL_SprVertBuf[i].get(6);
				Title.expRect(mPushRect[i + FL_PUSH_OFS], 1.5f);
			}
		}
		else
		{
			// Restores slot 0 from spare slot 16 if another slot was moved in for the comment.
			if(mUNC_Idx != 0)
			{
				copyFlag(16, 0);
			}
		}
	}

	private void initNextFlagList()
	{
		int i;

		int dir;
		// A positive slide speed moves to the previous region and a negative one to the next,
		// wrapping at both ends and skipping empty regions.
		if (mFL_HScSpd > 0.0f)
		{
			dir = -1;
		}
		else
		{
			dir = 1;
		}
		
		// move to the next non-empty region in the scroll direction
		do
		{
			mFL_RgnIdx += dir;

			if (mFL_RgnIdx < 0)
			{
				mFL_RgnIdx = Global.mParent.mSaveData.mCountryRegion.length - 1;
			}
			else if (mFL_RgnIdx >= Global.mParent.mSaveData.mCountryRegion.length)
			{
				mFL_RgnIdx = 0;
			}

		} while ((mFL_Num = Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].size()) < 1);

		// Only the visible grid of the new region is loaded into the second slot set, starting
		// from its first item.
		for (i = 0; i < mFL_ClmNum * mFL_LineNum; i++)
		{
			if (i < mFL_Num)
			{
				setFlag2(i, Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].get(i));
			}
			else
			{
				setFlag2(i, (short) -1);
			}
		}
	}

	private void copyNextFlagList()
	{
		int i;

		// Ends a slide: the incoming grid moves into the main slots along with its textures and
		// pending requests, names are rebuilt, the next row loads and the row above is cleared.
		for (i = 0; i < mFL_ClmNum * mFL_LineNum; i++)
		{
			releaseFlag(i);

			mFlagTexNo[i] = mFlagTexNo2[i];
			mFlagResId[i] = mFlagResId2[i];
			mFlagTexW[i] = mFlagTexW2[i];
			mFlagTexH[i] = mFlagTexH2[i];
			mFlagTexLoaded[i] = mFlagTexLoaded2[i];
			
			initFlagVert(i);

			short code;
			if (i < Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].size())
				code = Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].get(i);
			else
				code = -1;

			setFLName(i, code);
		}
		
		// The row below the visible grid is loaded from the new region.
		for (; i < mFL_ClmNum * (mFL_LineNum + 1); i++)
		{
			releaseFlag(i);
			
			if (i < mFL_Num)
			{
				setFlag(i, Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].get(i));
				initFlagVert(i);
			}
			else
			{
				setFlag(i, (short) -1);
			}
		}
		
		// At the region start there is no row above, so those slots stay empty.
		for (; i < mFL_ClmNum * (mFL_LineNum + 2); i++)
		{
			releaseFlag(i);
			setFlag(i, (short) -1);
		}
	}

	/********************************
	 Sets the flag of the given country code into slot idx of the flag list.
	 A code of 0 or less clears the slot.
	 ********************************/
	private void setFlag(int idx, short code)
	{
		// Collected items start a load and uncollected ones show the placeholder; either way the
		// quad starts at placeholder size.
		if (code > 0)
		{
			mFlagTexW[idx] = mFlagUngetW;
			mFlagTexH[idx] = mFlagUngetH;

			if (Global.mParent.mSaveData.isGetUN(code))
			{
				int resid = mRes.getIdentifier(
						"f" + String.valueOf(code), 
						"drawable",
						Global.mParent.getPackageName());
				
				Bitmap bmp = Global.mParent.mRenderer.makeBitmapFromRes(resid);
				
				mFlagTexNo[idx] = Global.mParent.mRenderer.requestLoadTex(resid, bmp);
				
				mFlagResId[idx] = resid;
				mFlagTexLoaded[idx] = false;
			}
			else
			{
				mFlagTexNo[idx] = mFlagUngetNo;
				mFlagResId[idx] = -1;
			}

			initFlagVert(idx);
		}
		else
		{
			mFlagTexW[idx] = 0;
			mFlagTexNo[idx] = 0;
			mFlagResId[idx] = -1;
		}

		// Names are set only on the list screen; the carousel has no per-slot labels.
		if (mMode == MODE_GALLERY_UN_LIST)
		{
			setFLName(idx, code);
		}
	}

	private void setFlag2(int idx, short code)
	{
		// Same as setFlag for the incoming grid, without names.
		if (code > 0)
		{
			mFlagTexW2[idx] = mFlagUngetW;
			mFlagTexH2[idx] = mFlagUngetH;

			if (Global.mParent.mSaveData.isGetUN(code))
			{
				int resid = mRes.getIdentifier(
						"f" + String.valueOf(code), 
						"drawable",
						Global.mParent.getPackageName());
				
				Bitmap bmp = Global.mParent.mRenderer.makeBitmapFromRes(resid);
				
				mFlagTexNo2[idx] = Global.mParent.mRenderer.requestLoadTex(resid, bmp);
				
				mFlagResId2[idx] = resid;
				mFlagTexLoaded2[idx] = false;
			}
			else
			{
				mFlagTexNo2[idx] = mFlagUngetNo;
				mFlagResId2[idx] = -1;
			}

			initFlagVert2(idx);
		}
		else
		{
			mFlagTexW2[idx] = 0;
			mFlagTexNo2[idx] = 0;
			mFlagResId2[idx] = -1;
		}
	}
	
	private void setFLName(int idx, short code)
	{
		// Sets a list label for a positive code. The name is cut one character at a time, with
		// ".." added, until it fits 90 percent of a column: 160 wide columns allow 144 px.
		int dfs = mRes.getDimensionPixelSize(R.dimen.un_flaglist_name_font_size);

		if (code > 0)
		{
			Country c = new Country();
			c.mCode = code;
			int index = Global.mParent.mSaveData.mCountryList.indexOf(c);

			String country_name = Global.mParent.mSaveData.mCountryList.get(index).mName;
			int w_max = (int) ((mScreenWidth / mFL_ClmNum) * 0.9f);

			GLText dst = mFL_Name[idx];
			dst.setFontSize(dfs);

			dst.setSize(country_name);
			// shorten the name and add ".." until it fits into one column
			while (dst.mWidth > w_max)
			{
				// Each pass measures the shortened name plus ".." but cuts the plain name, so the
				// dots are added once.
				country_name = country_name.substring(0, country_name.length() - 1);
				dst.setSize(country_name + "..");
			}
			
			dst.mVAlign = GLText.ALIGN_TOP;
			dst.setString(0, 0, dfs, mRes.getColor(R.color.str_default), dst.mStr);
		}
	}

	private void setFlagListPos() {
		int			i,j;
		int			w0;
		int			h0;
		int			ofs;
		float		f0,f1;
		

		// Cells are area width over columns and area height over lines: 480 by 493 with 3 by 3
		// gives 160 by 164.
		w0 = (int)((float)mFL_AreaW/mFL_ClmNum);
		h0 = (int)((float)mFL_AreaH/mFL_LineNum);
		if(mbFL_HScroll == false){
			// Rows shift up by the scroll within the current row: an offset of 200 gives 36,
			// putting row 0 at y 185.
			ofs = ((int)mFL_RotOfs)%h0;
			i = 0;
			for(int t=0;t<mFL_LineNum+2;t++){
				for(j=0;j<mFL_ClmNum;j++){
					if(mFlagTexW[i] > 0){
						mFlagPosX[i] = w0*j + w0/2;
						if(t < mFL_LineNum + 1){
							mFlagPosY[i] = mFL_TopY + h0*t + h0/2 - ofs;
						} else {
							// The extra last row is placed one row above the area, ready to scroll
							// in from the top.
							mFlagPosY[i] = mFL_TopY - h0 + h0/2 - ofs;
						}
						// Flags are fitted to 92 percent of a cell, keeping their aspect ratio.
						f0 = w0*0.92f/mFlagTexW[i];
						f1 = h0*0.92f/mFlagTexH[i];
						if(f0>f1){
							mFlagScale[i] = f1;
						} else {
							mFlagScale[i] = f0;
						}
						// Touch rects are the quad corners scaled and moved like the drawn flag.
						mPushRect[i+FL_FLAG_PUSH_OFS].left = (int)(mFlagVertBuf[i].get(0) * mFlagScale[i] + mFlagPosX[i]);
						mPushRect[i+FL_FLAG_PUSH_OFS].top = (int)(mFlagVertBuf[i].get(1) * mFlagScale[i] + mFlagPosY[i]);
						mPushRect[i+FL_FLAG_PUSH_OFS].right = (int)(mFlagVertBuf[i].get(6) * mFlagScale[i] + mFlagPosX[i]);
						mPushRect[i+FL_FLAG_PUSH_OFS].bottom = (int)(mFlagVertBuf[i].get(4) * mFlagScale[i] + mFlagPosY[i]);
						// Names sit just above the bottom of their cell, centred under the flag.
						mFL_Name[i].mY = (int)(h0*0.49f + mFlagPosY[i] - mFL_Name[i].mHeight);
						mFL_Name[i].mX = (int)(-mFL_Name[i].mWidth/2.0f + mFlagPosX[i]);
					}
					i++;
				}
			}
		} else {
			// During a slide the main grid moves by mFL_HRotOfs horizontally and keeps its
			// vertical layout.
			ofs = (int)mFL_HRotOfs;
			i = 0;
			for(int t=0;t<mFL_LineNum+2;t++){
				for(j=0;j<mFL_ClmNum;j++){
					if(mFlagTexW[i] > 0){
						mFlagPosX[i] = w0*j + w0/2 + ofs;
						mFL_Name[i].mX = (int)(-mFL_Name[i].mWidth/2.0f + mFlagPosX[i]);
					}
					i++;
				}
			}
			// The incoming grid sits one screen width on the other side: an offset of 100 puts it
			// at -380 on width 480.
			if(ofs > 0){
				ofs -= mScreenWidth;
			} else {
				ofs += mScreenWidth;
			}
			i=0;
			for(int t=0;t<mFL_LineNum;t++){
				for(j=0;j<mFL_ClmNum;j++){
					if(mFlagTexW2[i] > 0){
						mFlagPosX2[i] = w0*j + w0/2 + ofs;
						mFlagPosY2[i] = mFL_TopY + h0*t + h0/2;
						// Incoming flags fit 95 percent of a cell and are laid out as if not
						// scrolled.
						f0 = w0*0.95f/mFlagTexW2[i];
						f1 = h0*0.95f/mFlagTexH2[i];
						if(f0>f1){
							mFlagScale2[i] = f1;
						} else {
							mFlagScale2[i] = f0;
						}
					}
					i++;
				}
			}
		}

	}

	private void FlagListControl() {
		float		f0;
		float		f1;
		float		ads;
		int			y_h;
		float		h0;

		// Runs the list state, then the vertical scroll.
		switch(mFLCtrl) {
		case FLCTRL_INIT:		// init
			mFLCtrl = FLCTRL_NORMAL;
			mbFlagDisp = false;
			initFlagList();
			setUNCountryName();
			mbFlagDisp = true;
			initButton();
			mbFL_VScroll = true;
			break;
		// Loads the next region and switches from vertical scroll to the slide.
		case FLCTRL_CHG_REGION:	// start horizontal change
			mFLCtrl++;
			initNextFlagList();
			mbFL_VScroll = false;
			mbFL_HScroll = true;
			break;
		// The slide ends once the offset reaches one screen width; the new grid then takes over at
		// the top of its region.
		case 21:	// horizontal scrolling
			mFL_HRotOfs += mFL_HScSpd * mPastMSec / 1000.0f;
			if(	(mFL_HRotOfs >= mScreenWidth) || (mFL_HRotOfs < -mScreenWidth)){
				mFLCtrl = FLCTRL_NORMAL;
				copyNextFlagList();
				mbFL_HScroll = false;
				mbFL_VScroll = true;
				mFL_HRotOfs = 0;
				mFL_RotOfs = 0;
				mFL_RotSpd = 0.0f;
				mFL_Idx = 0;
				setUNCountryName();
			}
			break;
		}

		// Scroll within the region, stopped at both ends.
		if(mbFL_VScroll == true){
			if(Math.abs(mFL_RotSpd) > 1e-5f	){
				ads = mFL_RotSpd * mPastMSec / 1000.0f;
				y_h = (int)((float)mFL_AreaH / mFL_LineNum) ;
				// Largest offset: rows rounded up times row height, minus the area and 1. 20 flags
				// in 3 columns with 164 px rows and a 493 px area give 654.
				h0 = (((mFL_Num+mFL_ClmNum-1)/mFL_ClmNum) * y_h) - mFL_AreaH - 1;
				f0 = mFL_RotOfs % y_h;
				f1 = f0 + ads;
				if(mFL_RotSpd > 0){
					// Crossing into the next row shifts the slots down the list by one row, if
					// items remain below.
					if(f1 >= y_h){
						if(mFL_Idx < (mFL_Num-mFL_ClmNum*(mFL_LineNum+1))){
							FlagListUp();
						}
					}
				} else {
					// Crossing back before the row start shifts the slots up the list by one row,
					// if a row exists above.
					if(f1 < 0){
						if(mFL_Idx >= mFL_ClmNum){
							FlagListDown();
						}
					}
				}
				mFL_RotOfs += ads;
				// At either limit the offset is clamped and the scroll stops.
				if(mFL_RotOfs >= h0){
					mFL_RotOfs = h0;
					mFL_RotSpd = 0;
				}else if(mFL_RotOfs <= 0) {
					mFL_RotOfs = 0;
					mFL_RotSpd = 0;
				}
			}
		}
	}
	
	private void FlagListUp() {
		int			i,k;
		short		code;
		int			dst;

		// Scrolling down the list: the top visible row moves into the row-above slots, whose old
		// textures are released first.
		for(i=0;i<mFL_ClmNum;i++){
			dst = i + mFL_ClmNum*(mFL_LineNum + 1);
			releaseFlag(dst);
			copyFlag(i,dst);
			k = mFL_Idx + i;
			if(k < mFL_Num){
				code = Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].get(k);
			} else {
				code = -1;
			}
			setFLName(dst,code);
		}
		// Each remaining row moves up one row in turn; its textures move with it, so nothing needs
		// releasing.
		for( ;i< mFL_ClmNum*(mFL_LineNum+1) ;i++){
			dst = i-mFL_ClmNum;
			copyFlag(i,dst);
			k = mFL_Idx + i;
			if(k < mFL_Num){
				code = Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].get(k);
			} else {
				code = -1;
			}
			setFLName(dst,code);
		}

		// Slot 0 now shows one row further into the region.
		mFL_Idx += mFL_ClmNum;

		// The row below the visible grid loads the next items, or empties past the end.
		for(i=mFL_ClmNum*mFL_LineNum;i<mFL_ClmNum*(mFL_LineNum+1);i++){
			if((mFL_Idx + i) < mFL_Num){
				code = Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].get(mFL_Idx + i);
				setFlag(i, code);
			} else {
				setFlag(i, (short) -1);
			}
		}
	}

	private void FlagListDown() {
		int			i,k;
		short		code;
		int			src;
		int			dst;

		// Scrolling up the list: the row below the visible grid is released to make room.
		for(i=0;i<mFL_ClmNum;i++){
			releaseFlag(mFL_ClmNum*mFL_LineNum + i);
		}
		// Rows move down one at a time from the bottom up, so each source is copied before it is
		// overwritten.
		for(i=mFL_ClmNum*mFL_LineNum-1;i>=0;i--){
			dst = i + mFL_ClmNum;
			copyFlag(i,dst);
			k = mFL_Idx + i;
			if((k >= 0) && (k < mFL_Num)){
				code = Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].get(k);
			} else {
				code = -1;
			}
			setFLName(dst,code);
		}
		// The row-above slots become the new top visible row.
		for(i=0;i<mFL_ClmNum;i++){
			dst = i;
			copyFlag(mFL_ClmNum*(mFL_LineNum+1) + i,dst);
			k = mFL_Idx + i - mFL_ClmNum;
			if((k >= 0) && (k < mFL_Num)){
				code = Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].get(k);
			} else {
				code = -1;
			}
			setFLName(dst,code);
		}
		mFL_Idx -= mFL_ClmNum;

		// The row above is reloaded from one row before the new mFL_Idx, or emptied at the region
		// start.
		for(i=0;i<mFL_ClmNum;i++){
			dst = i + mFL_ClmNum*(mFL_LineNum + 1);
			src = mFL_Idx + i - mFL_ClmNum;
			if(src >= 0){
				code = Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].get(src);
				setFlag(dst,code);
			} else {
				setFlag(dst,(short) -1);
			}
		}

	}

	private void copyFlag(int src,int dst) {

		// Copies a slot's state, and its texture goes with it; the source slot must be overwritten
		// or cleared, not released.
		mFlagTexNo[dst] = mFlagTexNo[src];
		mFlagResId[dst] = mFlagResId[src];
		mFlagTexW[dst] = mFlagTexW[src];
		mFlagTexH[dst] = mFlagTexH[src];
		mFlagTexLoaded[dst] = mFlagTexLoaded[src];
		// Spare slot 16 has no vertex buffer, so its quad is not rebuilt.
		if(dst < 16){
			initFlagVert(dst);
		}
	}

	private void releaseFlag(int idx) {
		
		// A pending load is cancelled and a finished texture released, but the shared placeholder
		// texture is left alone.
		if((mFlagTexLoaded[idx] == false) && (mFlagResId[idx] >= 0)){
			Global.mParent.mRenderer.free_requestLoadTex(mFlagTexNo[idx]);
			mFlagTexNo[idx] = 0;
			mFlagResId[idx] = -1;
		} else {
			if(mFlagTexNo[idx] != mFlagUngetNo){
				Global.mParent.mRenderer.releaseTex(mFlagTexNo[idx]);
				mFlagTexNo[idx] = 0;
				mFlagResId[idx] = -1;
			}
		}
	}

	private void reloadFlags() {
		// For every slot, both sets, drops the current request or texture and requests the image
		// again where a resource id is stored.
		int			t;
		int			id;
		Bitmap		bmp;

		for(t=0;t<mFlagResId.length;t++){
			if(mFlagTexLoaded[t] == false){
				Global.mParent.mRenderer.free_requestLoadTex(mFlagTexNo[t]);
			} else if( mFlagTexNo[t] != mFlagUngetNo) {
				Global.mParent.mRenderer.releaseTex(mFlagTexNo[t]);
			}
			id = mFlagResId[t];
			if(id >= 0){
				bmp = Global.mParent.mRenderer.makeBitmapFromRes(id);
		    	mFlagTexNo[t] = Global.mParent.mRenderer.requestLoadTex(id,bmp);
				mFlagTexLoaded[t] = false;
			}
		}
		for(t=0;t<mFlagResId2.length;t++){
			if(mFlagTexLoaded2[t] == false){
				Global.mParent.mRenderer.free_requestLoadTex(mFlagTexNo2[t]);
			}else if( mFlagTexNo2[t] != mFlagUngetNo) {
				Global.mParent.mRenderer.releaseTex(mFlagTexNo2[t]);
			}
			id = mFlagResId2[t];
			if(id >= 0){
				bmp = Global.mParent.mRenderer.makeBitmapFromRes(id);
		    	mFlagTexNo2[t] = Global.mParent.mRenderer.requestLoadTex(id,bmp);
				mFlagTexLoaded2[t] = false;
			}
		}
	}

	private void drawFlagList(GL10 gl,float alpha) {
		int				i,j;
		boolean			bf;
		float	 		h0;
		float	 		x0;
		int				col;

		// Draws the list clipped to its area, then the bars above and below and the arrows.
		if(mbFlagDisp){						
		   	gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glDisable(GL10.GL_CULL_FACE);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glEnable(GL10.GL_BLEND);
			gl.glDisable(GL10.GL_LIGHTING);
			gl.glPushMatrix();

			// Finished loads are picked up before the positions use their sizes.
			checkFlagTex();
			setFlagListPos();

			// glScissor counts y from the bottom: top 139 and area 493 on an 800 high screen give
			// y 168.
			gl.glScissor(0,(mScreenHeight - mFL_TopY)-mFL_AreaH,mFL_AreaW,mFL_AreaH);
			gl.glEnable(GL10.GL_SCISSOR_TEST);
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);

			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			gl.glColor4f(1.0f, 1.0f, 1.0f,alpha);

			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			// Empty slots and their names are skipped.
			for(j=0;j<mFlagDispNum;j++){
				if(mFlagTexW[j] > 0){
					gl.glMatrixMode(GL10.GL_MODELVIEW);
					gl.glLoadIdentity();
					gl.glTranslatef(mFlagPosX[j],mFlagPosY[j],0.0f);
					gl.glScalef(mFlagScale[j], mFlagScale[j], 1.0f);
					gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mFlagVertBuf[j]);
					gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mFlagTexBuf[j]);
					if((mFlagTexLoaded[j] == true) && (mFlagResId[j] >= 0)){
						gl.glBindTexture(GL10.GL_TEXTURE_2D,mFlagTexNo[j]);
					} else {
						gl.glBindTexture(GL10.GL_TEXTURE_2D,mFlagUngetNo);
					}
					gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
					mFL_Name[j].draw(gl,alpha);
				}
			}
			// The incoming grid is drawn only during a slide, inside the same clip.
			if(mbFL_HScroll == true){
				for(j=0;j<mFL_ClmNum*mFL_LineNum;j++){
					if(mFlagTexW2[j] > 0){
						gl.glMatrixMode(GL10.GL_MODELVIEW);
						gl.glLoadIdentity();
						gl.glTranslatef(mFlagPosX2[j],mFlagPosY2[j],0.0f);
						gl.glScalef(mFlagScale2[j], mFlagScale2[j], 1.0f);
						gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mFlagVertBuf2[j]);
						gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mFlagTexBuf2[j]);
						if((mFlagTexLoaded2[j] == true) && (mFlagResId2[j] >= 0)){
							gl.glBindTexture(GL10.GL_TEXTURE_2D,mFlagTexNo2[j]);
						} else {
							gl.glBindTexture(GL10.GL_TEXTURE_2D,mFlagUngetNo);
						}
						gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
					}
				}
			}
			gl.glDisable(GL10.GL_SCISSOR_TEST);
			gl.glPopMatrix();

			// Two bars in the list bar colour: the first just above the list top, the second at a
			// fixed line below it.
			col = mRes.getColor(R.color.menu_flaglist_bar);
			float r = Color.red(col)/255.0f;
			float g = Color.green(col)/255.0f;
			float b = Color.blue(col)/255.0f;
			float a = Color.alpha(col)/255.0f * alpha;
			x0 = 0;
			if(Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT){
				h0 = mFL_TopY - mScreenHeight * 0.03155339805825242718446602f;
				for(i=0;i<2;i++){
					drawRect(gl, x0, h0, x0+mScreenWidth, h0 + mScreenHeight*flRollBarHeightRate, r, g, b, a);
					h0 = mScreenHeight*0.79368932038834951456310679611650485436893203883495f - 1;
				}
			} else {
				h0 = mFL_TopY - mScreenHeight * 0.070953436807095343680709534368f;
				for(i=0;i<2;i++){
					drawRect(gl, x0, h0, x0+mScreenWidth, h0 + mScreenHeight*flRollBarHeightRate_L, r, g, b, a);
					h0 = mScreenHeight*0.63701121002661934782723802852f - 1;
				}
			}

			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureNo[TEX_NO_ARROW]);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			gl.glColor4f(1.0f, 1.0f, 1.0f,alpha);
			// Arrows are hidden during a slide; the side buttons always show otherwise.
			if(mbFL_HScroll == false){
				for(i=0;i<flSPR_NUM;i++){
					bf = false;
					switch(i){
					case 0:
						// The up marker shows once the list has been scrolled.
						if(mFL_RotOfs > 0){
							bf = true;
						}
						break;
					case 1:
						// The down marker shows while the offset is below the last row minus a
						// tenth of a row, so it disappears just before the end.
						h0 = (float)mFL_AreaH/mFL_LineNum;
						h0 = (((mFL_Num+mFL_ClmNum-1) /mFL_ClmNum) - 0.1f )* h0 - mFL_AreaH;
						if(mFL_RotOfs < h0){
							bf = true;
						}
						break;
					case 2:
					case 3:
						bf = true;
						break;
					}
					if(bf == true){
						gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
						gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
						gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mFL_SprVertBuf[i]);
						gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mFL_SprTexBuf[i]);
						gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
					}
				}
			}
		}
	}
}
