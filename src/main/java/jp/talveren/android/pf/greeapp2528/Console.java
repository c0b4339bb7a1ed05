/*
 * Draws the 2D OpenGL ES 1.x overlay of a game screen: a start window, a message window, a
 * pie-style countdown timer, life icons, best and current score digits, a sliding "+score" popup,
 * a combo banner and an animated result panel with a rank badge. loadTexture must run first,
 * because it records texture sizes that sizeChanged (through initNumber), initMainWin and
 * initResult divide by. sizeChanged must run before the init methods, which lay out against
 * mScreenWidth and mScreenHeight. The caller then sets the public flags, and draw is called once
 * per frame. Each frame, draw measures elapsed time and hands off to drawing helpers whose
 * animations are small state machines kept in integer control fields.
 */
package jp.talveren.android.pf.greeapp2528;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.opengl.GLUtils;
import android.os.SystemClock;
import android.util.FloatMath;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Console
{
	private static final String TAG = "Console";

	/**
	 * Number of life icons drawLife draws; an icon shows the first texture slice while its index
	 * is below mLife, otherwise the second slice.
	 */
	public static final int LIFE = 3;

	/**
	 * Indices into mTexNo; loadTexture maps each index to a drawable, so TEX_NUM must stay one
	 * past the last index for every image to get a texture name.
	 */
	private static final int TEX_TIMER_BASE = 0;
	private static final int TEX_TIMER_HAND = 1;
	private static final int TEX_POINT = 2;
	public static final int TEX_RES_FRAME_2 = 3;
	private static final int TEX_RES_RANK = 4;
	private static final int TEX_FONT_POINT = 5;
	public static final int TEX_HELP_FRAME = 6;
	private static final int TEX_NUM = 7;

	/**
	 * Bytes per float (32/8 = 4), used to size the direct buffers handed to glVertexPointer and
	 * glTexCoordPointer.
	 */
	private static final int FLOAT_SIZE = Float.SIZE / Byte.SIZE;

	/**
	 * Full value of mTimer; drawTimer counts down from it and turns the used fraction into degrees
	 * of the pie.
	 */
	public static final float TIMER_MAX = 1.0f;

	/**
	 * OpenGL texture names indexed by the TEX_* constants; shutdown deletes them and sets the
	 * array to null.
	 */
	public int mTexNo[];
	/**
	 * Pixel size of the timer base image, which also sizes the offscreen canvas bitmap and the
	 * timer quad.
	 */
	private int mTexW, mTexH;
	/**
	 * Width of the frame texture; drawResFrame divides its 12 px border by it to get texture
	 * coordinates.
	 */
	private float mFrameTexW;
	/**
	 * Quad shared by the timer pie, base and hand, centred on the origin so that translate, scale
	 * and rotate act about its middle.
	 */
	private FloatBuffer mVertBuf;
	private FloatBuffer mTexBuf;
	/**
	 * Offscreen bitmap the timer pie is painted into each frame and then uploaded into the texture
	 * mTextureID.
	 */
	private Bitmap mBitmap = null;
	private Canvas mCanvas = null;
	private Paint mPaint = null;

	public boolean mbStartWin = false;
	public boolean mbMainWin = false;
	public boolean mbTimer = false;
	public boolean mbAddScoreDraw, mbComboDraw, mbResDraw;
	public float mStartWinX, mStartWinY, mStartWinW, mStartWinH, mStartWinTitleH;
	public GLText mStartTitle;
	public GLTextW mStartText;
	/**
	 * mTimer runs from TIMER_MAX down to 0; mTimerX and mTimerY are the screen centre of the
	 * timer, and mTimerZoom scales its texture to the on-screen size.
	 */
	public float mTimer, mTimerX, mTimerY, mTimerZoom;
	/**
	 * While true, drawTimer subtracts the frame time from mTimer.
	 */
	public boolean mbTimerCount;
	/**
	 * Milliseconds a full countdown from TIMER_MAX to 0 takes; drawTimer divides by it, so it must
	 * be non-zero while mbTimerCount is set.
	 */
	public float mTimeMSec;
	public int mLife;
	private int mLifeTexW;
	/**
	 * Texture that receives the canvas bitmap on every drawTimer call.
	 */
	private int mTextureID;
	/**
	 * Two texture-coordinate sets for the life icon: index 0 for a life still held, index 1 for a
	 * lost one.
	 */
	private FloatBuffer mLifeVertBuf, mLifeTexBuf[];
	private int mLifeW, mLifeX, mLifeY;
	private float mLifeZoom;
	public GLTextW mMainWinText;
	/**
	 * Values shown by drawPoints, which caps them at Global.POINT_MAX before drawing.
	 */
	private int mNumberBest, mNumberPoint;
	/**
	 * mNumberVertBuf[0] is the digit quad and [1] is the header quad; mNumberTexBuf 0 to 9 select
	 * digits and 10 and 11 select the two header labels.
	 */
	private FloatBuffer mNumberVertBuf[], mNumberTexBuf[];
	/**
	 * mNumberRate scales the 480-wide (portrait) or 451-high (landscape) reference layout to the
	 * screen; mNumberW and mNumberH are the scaled digit cell size.
	 */
	private float mNumberRate, mNumberTexW, mNumberTexH, mNumberW, mNumberH;

	public GLText mAddScore;
	/**
	 * State of the drawAddScore animation; setAddScore resets it to 0 to restart the slide.
	 */
	public int mAddScoreCtrl;
	public long mAddScoreStartTime;
	public float mAddScorePosX;
	public float mAddScoreCenterX, mAddScoreAlpha;
	public GLText mCombo;
	public float mComboAlpha;
	/**
	 * State of drawCombo: 0-1 grow and fade in, 2 hold, 3-4 fade out, 5 finished.
	 */
	public int mComboCtrl;
	public long mComboTime;
	public int mComboNum;
	public boolean mbComboFix;
	public float mComboCX, mComboCY;
	/**
	 * mResCtrl steps the drawResult timeline; mbResSkip asks it to jump to the final frame, and
	 * mbResEnd reports that it got there.
	 */
	public long mResTime;
	public int mResCtrl;
	public boolean mbResEnd;
	public boolean mbResSkip;
	public float mMainWinX, mMainWinY, mMainWinW, mMainWinH;
	private Resources mRes;
	public int mScreenWidth, mScreenHeight;
	private float mResAlpha;
	/**
	 * The result panel's strings; initResult fixes what each index holds and where it sits.
	 */
	public GLText mResStr[];
	private static final int RESULT_STR_NUM = 19;
	/**
	 * Share of screen height taken by the result title bar: 1/7 in portrait, about 6.2% in
	 * landscape.
	 */
	private static final float RESULT_TITLE_BAR_RATE = 1.0f / 7.0f;
	private static final float RESULT_TITLE_BAR_RATE_L = 0.0620689655f;

	/**
	 * Frame clock written at the top of draw: the current uptime, the previous one, and their
	 * difference used as frame time by the animations.
	 */
	public long mLastMSec, mNowMSec, mPastMSec;

	/**
	 * Rank badge state: initResRank fills the buffers and mRank, and drawResult animates zoom and
	 * alpha through drawRank.
	 */
	private boolean mbDrawRank;
	private FloatBuffer mRankVertBuf, mRankTexBuf[];
	private float mRankCX, mRankCY;
	private float mRankTexW, mRankTexH;
	public int mRank;
	private float mRankZoom0, mRankZoom1, mRankZoom;
	private float mRankAlpha0, mRankAlpha1;
	private int mResW, mResH, mResPoint, mResX, mResY, mResTotal;
	private float mResTitleH;
	/**
	 * Right inset h1 saved by initResult so the counting-up total can be right-aligned again on
	 * later frames.
	 */
	private int mRes_sh1;

	/**
	 * Reads resources through Global.mParent, so it must be non-null at construction; only here
	 * are the GLText objects created.
	 */
	public Console()
	{
		mRes = Global.mParent.getResources();
		mPaint = new Paint();
		mbAddScoreDraw = false;
		mbComboDraw = false;
		mbResDraw = false;

		mStartTitle = new GLText();
		mStartText = new GLTextW();
		mMainWinText = new GLTextW();
		mAddScore = new GLText();
		mCombo = new GLText();
		mResStr = new GLText[RESULT_STR_NUM];
		for(int i=0; i<mResStr.length; i++)
			mResStr[i] = new GLText();
		mNumberBest = 0;
		mNumberPoint = 0;
	}

	/**
	 * Stores the new surface size, passes it to every text object and rebuilds the score-digit
	 * buffers, whose scale depends on the size.
	 */
	public void sizeChanged(int width, int height)
	{
		mScreenWidth = width;
		mScreenHeight = height;
		mStartTitle.sizeChanged(width,height);
		mStartText.sizeChanged(width,height);
		mMainWinText.sizeChanged(width,height);
		mAddScore.sizeChanged(width,height);
		mCombo.sizeChanged(width,height);
		for(int i=0; i<mResStr.length; i++)
			mResStr[i].sizeChanged(width,height);

		initNumber();
	}

	/**
	 * Lays out the start window centred on screen, with a title bar and a body sized to fit the
	 * wrapped text; rate scales 14 px margins from a 480- or 854-wide reference.
	 */
	public void initStartWin(int fontsize, String text)
	{
		float rate;

		if(Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			rate = mScreenWidth / 480.0f;
			mStartWinW = mScreenWidth * 222.0f / 240.0f;
			mStartWinTitleH = mScreenHeight * 33.0f / 412.0f;
		}
		else
		{
			rate = mScreenWidth / 854.0f;
			mStartWinW = mScreenWidth * 375.0f / 426.0f;
			mStartWinTitleH = mScreenHeight * 33.0f / 226.0f;
		}
		// For example, a 480 wide portrait screen gives rate 1 and mStartWinW 444, so the text
		// width is 444 - 28 = 416, already a multiple of 16.
		int w = (int)(mStartWinW - 28.0f * rate);
		// Integer division rounds the text width down to a multiple of 16, so 420 would become
		// 416.
		w = w / 16 * 16;
		// Height is the wrapped text height at width w, plus 14 scaled pixels above and below,
		// plus the title bar.
		mStartWinH = mStartText.getHeight(fontsize, text, w) + 28.0f * rate + mStartWinTitleH;
		mStartWinX = (mScreenWidth - mStartWinW) / 2.0f;
		mStartWinY = (mScreenHeight - mStartWinH) / 2.0f;
		mStartText.mX = (int)(mStartWinX + 14.0f * rate);
		mStartText.mY = (int)(mStartWinY + mStartWinTitleH +14.0f * rate);
		mStartText.setSize(w, (int)(mStartWinH - mStartWinTitleH - 28.0f * rate));
		mStartTitle.setFontSize(fontsize);
		mStartTitle.clear();
		mStartText.setFontSize(fontsize);
		mStartText.clear();
	}

	/**
	 * All GL setup here is texture loading, so it must be called with a current GL context.
	 */
	public void init(GL10 gl)
	{
		loadTexture(gl);
	}

	/**
	 * Creates a GL texture for each TEX_* image, records the sizes later layout needs, and builds
	 * the timer and life quads plus the offscreen canvas.
	 */
	public void loadTexture(GL10 gl)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Equal source and target densities keep BitmapFactory from scaling for screen density, so
		// the widths and heights read below are the image's own pixels.
		options.inTargetDensity = 1;
		options.inDensity = 1;

		mTexNo = new int[TEX_NUM];
		gl.glGenTextures(TEX_NUM, mTexNo, 0);

		for(int i=0; i<TEX_NUM; i++)
		{
			int res_id;
			switch(i)
			{
			case TEX_TIMER_BASE:
			// The default branch shares the timer base image, so res_id is always assigned.
			default:
				res_id = R.drawable.timer_base;
				break;
			case TEX_TIMER_HAND:
				res_id = R.drawable.timer_hand;
				break;
			case TEX_POINT:
				res_id = R.drawable.point;
				break;
			case TEX_RES_FRAME_2:
				res_id = R.drawable.res_frame_2;
				break;
			case TEX_RES_RANK:
				res_id = R.drawable.res_rank;
				break;
			case TEX_FONT_POINT:
				res_id = R.drawable.font_point;
				break;
			case TEX_HELP_FRAME:
				res_id = R.drawable.help_frame;
				break;
			}
			Bitmap bmp = BitmapFactory.decodeResource(Global.mParent.getResources(), res_id, options);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexNo[i]); 
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
			// Only the images whose sizes feed later layout or texture-coordinate math are
			// measured.
			switch(i)
			{
			case TEX_TIMER_BASE:
				mTexW = bmp.getWidth();
				mTexH = bmp.getHeight();
				break;
			case TEX_POINT:
				mLifeTexW = bmp.getWidth();
				break;
			case TEX_RES_FRAME_2:
				mFrameTexW = bmp.getWidth();
				break;
			case TEX_RES_RANK:
				mRankTexW = bmp.getWidth();
				mRankTexH = bmp.getHeight();
				break;
			case TEX_FONT_POINT:
				mNumberTexW = bmp.getWidth();
				mNumberTexH = bmp.getHeight();
				break;
			}
		}
		// Four vertices of three floats each for one triangle-strip quad.
		mVertBuf = ByteBuffer.allocateDirect(FLOAT_SIZE * 4 * 3).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mTexBuf = ByteBuffer.allocateDirect(FLOAT_SIZE * 4 * 2).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Half of (width - 1), so a 256 px image spans -127.5 to 127.5 around the origin; only
		// mTexW is used, so the quad is square.
		float w = (mTexW - 1) / 2.0f;
		mVertBuf.put(0, -w); mVertBuf.put(1, -w); mVertBuf.put(2, 0.0f);
		mVertBuf.put(3, -w); mVertBuf.put(4,  w); mVertBuf.put(5, 0.0f);
		mVertBuf.put(6,  w); mVertBuf.put(7, -w); mVertBuf.put(8, 0.0f);
		mVertBuf.put(9,  w); mVertBuf.put(10, w); mVertBuf.put(11,0.0f);

		// Texture coordinates stop one texel short of the edge, e.g. 255/256 for a 256 px image,
		// on both axes.
		float t = (mTexW - 1.0f) / mTexW;
		mTexBuf.put(0, 0.0f); mTexBuf.put(1, 0.0f);
		mTexBuf.put(2, 0.0f); mTexBuf.put(3, t);
		mTexBuf.put(4, t);    mTexBuf.put(5, 0.0f);
		mTexBuf.put(6, t);    mTexBuf.put(7, t);

		// A separate texture name for the canvas bitmap, re-uploaded every frame by drawTimer.
		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		mTextureID = textures[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
		// この状態でキャンバス作成
		if(mBitmap != null) mBitmap.recycle();
		mBitmap = Bitmap.createBitmap(mTexW, mTexH, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);

		// Life icon quad, built the same way as the timer quad from the point image width.
		mLifeVertBuf = ByteBuffer.allocateDirect(FLOAT_SIZE * 4 * 3).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mLifeTexBuf = new FloatBuffer[2];
		for(int i=0; i<2; i++)
			mLifeTexBuf[i] = ByteBuffer.allocateDirect(FLOAT_SIZE * 4 * 2).order(ByteOrder.nativeOrder()).asFloatBuffer();
		w = (mLifeTexW - 1) / 2.0f;
		mLifeVertBuf.put(0, -w); mLifeVertBuf.put(1, -w); mLifeVertBuf.put(2, 0.0f);
		mLifeVertBuf.put(3, -w); mLifeVertBuf.put(4,  w); mLifeVertBuf.put(5, 0.0f);
		mLifeVertBuf.put(6,  w); mLifeVertBuf.put(7, -w); mLifeVertBuf.put(8, 0.0f);
		mLifeVertBuf.put(9,  w); mLifeVertBuf.put(10, w); mLifeVertBuf.put(11,0.0f);

		// Each icon state is a 64 px wide slice of the point texture; slice i spans i*t to
		// (i+1)*t, so a 128 px image gives 0-0.5 and 0.5-1.
		t = 64.0f / mLifeTexW;
		for(int i=0; i<2; i++)
		{
			mLifeTexBuf[i].put(0, i * t); mLifeTexBuf[i].put(1, 0.0f);
			mLifeTexBuf[i].put(2, i * t); mLifeTexBuf[i].put(3, 1.0f);
			mLifeTexBuf[i].put(4, (i + 1) * t);    mLifeTexBuf[i].put(5, 0.0f);
			mLifeTexBuf[i].put(6, (i + 1) * t);    mLifeTexBuf[i].put(7, 1.0f);
		}
	}

	/**
	 * Sets the message window rectangle plus timer and life placement from fixed screen fractions
	 * per orientation; uses mTexW and mLifeTexW, so loadTexture must have run.
	 */
	public void initMainWin()
	{
		if(Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			mMainWinW = mScreenWidth;
			// The portrait fractions match a 480x824 layout: window height 98, timer centre y 68,
			// life row y 100, and the timer drawn 112 px wide.
			mMainWinH = mScreenHeight * 0.11893204f;
			mTimerZoom = mScreenWidth * 0.23333333f / mTexW;
			mTimerX = mScreenWidth / 2;
			mTimerY = mScreenHeight * 0.08252427f;
			mLifeZoom = mScreenWidth * 0.09166667f / mLifeTexW;
			mLifeX = (int)(mScreenWidth * 0.07083333f);
			mLifeY = (int)(mScreenHeight * 0.12135922f);
			mLifeW = (int)(mScreenWidth * 0.108333334f);
		}
		else
		{
			mMainWinW = mScreenWidth * 0.42488262f;
			mMainWinH = mScreenHeight * 0.42477876f;
			mTimerZoom = mScreenWidth * 0.13145539f / mTexW;
			mTimerX = mScreenWidth * 0.2793427f;
			mTimerY = mScreenHeight * 0.13716814f;
			mLifeZoom = mScreenWidth * 0.051643193f / mLifeTexW;
			mLifeX = (int)(mScreenWidth * 0.044600938f);
			mLifeY = (int)(mScreenHeight * 0.2079646f);
			mLifeW = (int)(mScreenWidth * 0.061032865f);
		}
		mMainWinX = 0;
		// The window sits on the bottom edge, raised by the renderer title's mCBHeight.
		mMainWinY = mScreenHeight - mMainWinH - Global.mParent.mRenderer.mTitle.mCBHeight;
		// Text area is inset 4 px and its width rounded down to a multiple of 16, as in
		// initStartWin.
		mMainWinText.setSize((int)(mMainWinW - 4) / 16 * 16, (int)(mMainWinH - 4));
		mMainWinText.mX = (int)(mMainWinX + 4);
		mMainWinText.mY = (int)(mMainWinY + 4);
		mMainWinText.clear();
	}

	public void setBest(int v)
	{
		mNumberBest = v;
	}

	public void setPoint(int v)
	{
		mNumberPoint = v;
	}

	/**
	 * Renders "+v" (v = 150 gives "+150"), centres it horizontally with an outline, and restarts
	 * the drawAddScore animation from state 0.
	 */
	public void setAddScore(int v)
	{
		int TEXT_SIZE = mRes.getDimensionPixelSize(R.dimen.game_addscore_font_size);
		String text = "+" + String.valueOf(v);
		mAddScore.setFontSize(TEXT_SIZE);
		mAddScore.mbOutline = true;
		mAddScore.setOutlineColor(mRes.getColor(R.color.game_addscore_outline));
		mAddScore.setSize(text);
		int w = mAddScore.mWidth;
		mAddScore.mVAlign = GLText.ALIGN_TOP;
		if(Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			mAddScore.mX = (mScreenWidth - w) / 2;
			mAddScore.mY = (int)(mScreenHeight * 0.5533981f);
		}
		else
		{
			mAddScore.mX = (mScreenWidth - w) / 2;
			mAddScore.mY = (int)(mScreenHeight * 0.579646f);
		}
		mAddScore.setString(2, 2,
				TEXT_SIZE, mRes.getColor(R.color.game_addscore), text);
		mAddScoreCtrl = 0;
		mbAddScoreDraw = true;
	}

	/**
	 * Restarts the combo banner at state 0; drawCombo itself never leaves state 2, so fading out
	 * begins only once mComboCtrl is set to 3, which nothing in this class does.
	 */
	public void setCombo(int v)
	{
		mComboNum = v;
		mComboCtrl = 0;
		mbComboFix = false;
		mbComboDraw = true;
	}

	/**
	 * Runs the combo banner animation; each phase lasts TIMER (500 ms) and eases with a quarter
	 * cosine.
	 */
	private void drawCombo(GL10 gl)
	{
		int FIX_SIZE, START_SIZE, TEXT_SIZE;
		float TIMER = 500;
		int w, h;

		switch(mComboCtrl)
		{
		case 0:
			// Case 0 falls through into case 1, so the first frame already draws the banner at its
			// start size.
			mComboCtrl++;
			mComboTime = mNowMSec;
		case 1:
			float time = mNowMSec - mComboTime;
			if(time >= TIMER)
			{
				mComboCtrl++;
				mbComboFix = true;
				time = TIMER;
			}
			// rate goes from cos 0 = 1 down to 0, so alpha rises from 0 to 1 while the font
			// shrinks from START_SIZE to FIX_SIZE; at 250 ms, rate 0.707, sizes 60 and 30 would
			// give 51.
			float rate = FloatMath.cos(1.5707964f * time / TIMER);
			mComboAlpha = 1 - rate;
			START_SIZE = mRes.getDimensionPixelSize(R.dimen.game_combo_start_font_size);
			FIX_SIZE = mRes.getDimensionPixelSize(R.dimen.game_combo_fix_font_size);
			TEXT_SIZE = (int)(FIX_SIZE + (START_SIZE - FIX_SIZE) * rate);
			String text = "COMBO x" + String.valueOf(mComboNum);
			mCombo.setFontSize(TEXT_SIZE);
			mCombo.mbOutline = true;
			mCombo.setOutlineColor(mRes.getColor(R.color.game_combo_outline));
			mCombo.setSize(text);
			w = mCombo.mWidth;
			// Ascent is negated to give a positive height above the baseline, used to centre the
			// text on a fixed fraction of screen height.
			h = (int)-mCombo.mFm.ascent;
			mCombo.mVAlign = GLText.ALIGN_TOP;
			if(Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				mCombo.mX = (int)((mScreenWidth - w) / 2.0f);
				mCombo.mY = (int)(mScreenHeight * 0.5873786f - h / 2.0f);
			}
			else
			{
				mCombo.mX = (int)((mScreenWidth - w) / 2.0f);
				mCombo.mY = (int)(mScreenHeight * 0.63274336f - h / 2.0f);
			}
			// The string is rebuilt every frame of this phase because its font size changes.
			mCombo.setString(2, 2,
					TEXT_SIZE, mRes.getColor(R.color.game_combo), text);
			break;
		case 2:
			break;
		case 3:
			// Case 3 falls through into case 4, so the fade-out starts on the same frame.
			mComboCtrl++;
			mComboTime = mNowMSec;
		case 4:
			time = mNowMSec - mComboTime;
			if(time >= TIMER)
			{
				mComboCtrl++;
				time = TIMER;
				mbComboDraw = false;
			}
			// Fade-out uses rate itself, so alpha goes 1 to 0; at the end mbComboDraw is cleared
			// and draw stops calling here.
			rate = FloatMath.cos(1.5707964f * time / TIMER);
			mComboAlpha = rate;
			break;
		}
		// Drawn in every state, with the latest alpha.
		mCombo.draw(gl, mComboAlpha);
	}

	/**
	 * Computes the final score from the base points and bonuses, builds and lays out the 19 result
	 * strings, picks the rank, and starts the drawResult animation; returns the capped total.
	 */
	public int initResult(int point,
			int excellent_count, int good_count, float ave_msec, int combo_max)
	{
		int ret;

		if(point > Global.POINT_MAX) point = Global.POINT_MAX;
		int excellent_bonus = excellent_count * mRes.getInteger(R.integer.score_bonus_excellent_count);
		int good_bonus = good_count * mRes.getInteger(R.integer.score_bonus_good_count);

		// Each second the average beats LIMIT_TIME earns the per-second bonus; e.g. LIMIT_TIME
		// 5000, ave 3200 and rate 100 give 180. It goes negative when the average is above
		// LIMIT_TIME.
		int ave_sec_bonus = (int)(((MainTask.LIMIT_TIME - ave_msec) / 1000.0f) * mRes.getInteger(R.integer.score_bonus_ave_sec));
		int combo_max_bonus = combo_max * mRes.getInteger(R.integer.score_bonus_combo_max);
		ret = point + excellent_bonus + good_bonus + ave_sec_bonus + combo_max_bonus;
		if(ret > Global.POINT_MAX) ret = Global.POINT_MAX;

		// The base points are where the total's count-up starts, and mResTotal is where it ends.
		mResPoint = point;
		mResTotal = ret;

		// Keeps one decimal by cutting, not rounding: 3256 ms gives "3.256", the dot at index 1,
		// so substring(0, 3) is "3.2".
		String ave_msec_str = String.valueOf(ave_msec / 1000.0f);
		if(ave_msec_str.lastIndexOf('.') >= 0 &&
				ave_msec_str.length() - ave_msec_str.lastIndexOf('.') > 1)
		{
			ave_msec_str = ave_msec_str.substring(0,ave_msec_str.lastIndexOf('.')+2);
		}

		// Layout: 0-1 base label and value, 2 bonus heading, then four rows of name, multiplier
		// and bonus at 3-5, 6-8, 9-11, 12-14, then 15-16 total label and value, 17 rank label, 18
		// title.
		String str[] = new String[RESULT_STR_NUM];
		str[0] = mRes.getString(R.string.result_now_point);
		str[1] = String.valueOf(point);
		str[2] = mRes.getString(R.string.result_bonus_label);
		str[3] = mRes.getString(R.string.result_bonus_excellent);
		str[4] = mRes.getString(R.string.result_bonus_mul) +
				String.valueOf(excellent_count);
		str[5] = String.valueOf(excellent_bonus);
		str[6] = mRes.getString(R.string.result_bonus_good);
		str[7] = mRes.getString(R.string.result_bonus_mul) +
				String.valueOf(good_count);
		str[8] = String.valueOf(good_bonus);
		str[9] = mRes.getString(R.string.result_bonus_combo_max);
		str[10] = mRes.getString(R.string.result_bonus_mul) +
				String.valueOf(combo_max);
		str[11] = String.valueOf(combo_max_bonus);
		str[12] = mRes.getString(R.string.result_bonus_ave_time);
		str[13] = ave_msec_str + mRes.getString(R.string.result_bonus_sec);
		str[14] = String.valueOf(ave_sec_bonus);
		str[15] = mRes.getString(R.string.result_bonus_total);
		// The total starts at the base points, not at ret; drawResult counts it up to mResTotal.
		str[16] = String.valueOf(point);
		str[17] = mRes.getString(R.string.result_rank);
		str[18] = mRes.getString(R.string.result_label);
		int title_size, total_size, rank_size, name_size;
		int v1, v2, v3, v4, v5, v6;
		int h1, h2, h3;
		// Font sizes and spacing come from dimension resources per orientation: v values are
		// vertical gaps, h values horizontal insets. Landscape uses a centred panel 55% of the
		// screen wide.
		if(Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			title_size = mRes.getDimensionPixelSize(R.dimen.result_title_font_size);
			total_size = mRes.getDimensionPixelSize(R.dimen.result_total_font_size);
			rank_size = mRes.getDimensionPixelSize(R.dimen.result_rank_font_size);
			name_size = mRes.getDimensionPixelSize(R.dimen.result_font_size);
			v1 = mRes.getDimensionPixelSize(R.dimen.result_v1);
			v2 = mRes.getDimensionPixelSize(R.dimen.result_v2);
			v3 = mRes.getDimensionPixelSize(R.dimen.result_v3);
			v4 = mRes.getDimensionPixelSize(R.dimen.result_v4);
			v5 = mRes.getDimensionPixelSize(R.dimen.result_v5);
			v6 = mRes.getDimensionPixelSize(R.dimen.result_v6);
			h1 = mRes.getDimensionPixelSize(R.dimen.result_h1);
			h2 = mRes.getDimensionPixelSize(R.dimen.result_h2);
			h3 = mRes.getDimensionPixelSize(R.dimen.result_h3);
			mResW = mScreenWidth;
			mResX = 0;
			mResTitleH = mScreenHeight * RESULT_TITLE_BAR_RATE;
		}
		else
		{
			title_size = mRes.getDimensionPixelSize(R.dimen.result_title_font_size_l);
			total_size = mRes.getDimensionPixelSize(R.dimen.result_total_font_size_l);
			rank_size = mRes.getDimensionPixelSize(R.dimen.result_rank_font_size_l);
			name_size = mRes.getDimensionPixelSize(R.dimen.result_font_size_l);
			v1 = mRes.getDimensionPixelSize(R.dimen.result_v1_l);
			v2 = mRes.getDimensionPixelSize(R.dimen.result_v2_l);
			v3 = mRes.getDimensionPixelSize(R.dimen.result_v3_l);
			v4 = mRes.getDimensionPixelSize(R.dimen.result_v4_l);
			v5 = mRes.getDimensionPixelSize(R.dimen.result_v5_l);
			v6 = mRes.getDimensionPixelSize(R.dimen.result_v6_l);
			h1 = mRes.getDimensionPixelSize(R.dimen.result_h1_l);
			h2 = mRes.getDimensionPixelSize(R.dimen.result_h2_l);
			h3 = mRes.getDimensionPixelSize(R.dimen.result_h3_l);
			mResW = (int)(mScreenWidth * 0.55f);
			mResX = (mScreenWidth - mResW) / 2;
			mResTitleH = mScreenHeight * RESULT_TITLE_BAR_RATE_L;
		}
		mRes_sh1 = h1;
		int col = mRes.getColor(R.color.game_res_font);
		for(int i=0; i<mResStr.length; i++)
		{
			int size;
			// Title, total pair and rank label get their own font sizes; all other strings use
			// name_size.
			if(i==RESULT_STR_NUM-1)
				size = title_size;
			else if(i==15 || i==16)
				size = total_size;
			else if(i==RESULT_STR_NUM-2)
				size = rank_size;
			else
				size = name_size;
			mResStr[i].mVAlign = GLText.ALIGN_TOP;
			mResStr[i].setFontSize(size);
			mResStr[i].mbOutline = false;
			mResStr[i].setSize(str[i]);
			mResStr[i].setString(0, 0, size, col, str[i]);
		}
		// Panel height adds the gaps and row heights, taking every bonus row as tall as row 3.
		mResH = v1  + v2 + v2 + v3 + v5 + v6 +
				mResStr[0].mHeight + mResStr[2].mHeight + mResStr[3].mHeight * 4 +
				v4 * 4 + mResStr[15].mHeight + mResStr[RESULT_STR_NUM-2].mHeight;
		// Centres the panel vertically; a panel taller than the screen gives a negative mResY.
		mResY = (mScreenHeight - mResH) / 2;
		// Each row's y is taken from rows placed earlier in this loop (0, 2, i-3, 12, 15), so the
		// indices must be handled in ascending order.
		for(int i=0; i<mResStr.length; i++)
		{
			switch(i)
			{
			case 0:
			case 1:
				mResStr[i].mY = mResY + v1;
				break;
			case 2:
				mResStr[i].mY = mResStr[0].mY + mResStr[0].mHeight + v2;
				break;
			case 3:
			case 4:
			case 5:
				mResStr[i].mY = mResStr[2].mY + mResStr[2].mHeight + v3;
				break;
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
				// Rows 6 to 14 stack under the entry three indices earlier, one v4 gap per bonus
				// row.
				mResStr[i].mY = mResStr[i-3].mY + mResStr[i-3].mHeight + v4;
				break;
			case 15:
			case 16:
				mResStr[i].mY = mResStr[12].mY + mResStr[12].mHeight + v2;
				break;
			case 17:
				mResStr[i].mY = mResStr[15].mY + mResStr[15].mHeight + v5;
				break;
			case 18:
				// The title is centred inside the top bar, not in the panel.
				mResStr[i].mY = (int)(mResTitleH - mResStr[i].mHeight) / 2;
				break;
			}
			// Columns: labels at inset h1, values right-aligned h1 from the right edge, bonus
			// names indented by h2, and multipliers starting h3 from the right edge.
			switch(i)
			{
			case 0:
			case 2:
			case 15:
				mResStr[i].mX = mResX + h1;
				break;
			case 1:
			case 5:
			case 8:
			case 11:
			case 14:
			case 16:
				mResStr[i].mX = mResX + mResW - h1 - mResStr[i].mWidth;
				break;
			case 3:
			case 6:
			case 9:
			case 12:
				mResStr[i].mX = mResX + h1 + h2;
				break;
			case 4:
			case 7:
			case 10:
			case 13:
				mResStr[i].mX = mResX + mResW - h3;
				break;
			case RESULT_STR_NUM-2: // 17
				if(Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT)
					mResStr[i].mX = (int)(mScreenWidth * 112.0f / 480.0f);
				else
					mResStr[i].mX = (int)(mScreenWidth * 312.0f / 854.0f);
				break;
			case RESULT_STR_NUM-1:
				mResStr[i].mX = (mScreenWidth - mResStr[i].mWidth) / 2;
				break;
			}
		}

		// Must follow the y layout, because the badge centre is taken from the rank label's
		// position.
		initResRank(ret);

		mResCtrl = 0;
		mbResEnd = false;
		mbResSkip = false;
		mbResDraw = true;
		return ret;
	}

	/**
	 * Steps the result timeline once per frame, then draws the title bar, panel, strings, divider
	 * lines and rank badge from the current state.
	 */
	private void drawResult(GL10 gl)
	{
		switch(mResCtrl)
		{
		case 0:
			mResCtrl++;
			mResAlpha = 0.0f;
			mbDrawRank = false;
			mResTime = mNowMSec;
			mRankZoom0 = 3.0f;
			mRankZoom1 = 1.2f;
			break;
		case 1:
			// States 1 and 3 are 500 ms pauses measured from mResTime.
			if(mNowMSec - mResTime >= 500) mResCtrl++;
			break;
		case 2:
			// Fades in at 1.0 per second of frame time, so the panel is fully shown about one
			// second after the first pause.
			mResAlpha += (float)mPastMSec / 1000.0f / 1.0f;
			if(mResAlpha >= 1.0f)
			{
				mResCtrl++;
				mResAlpha = 1.0f;
				mResTime = mNowMSec;
			}
			break;
		case 3:
			if(mNowMSec - mResTime >= 500) {
				mResCtrl++;
				mResTime = mNowMSec;
			}
			break;
		case 4:
			// Counts linearly from base to total over 2 s; going from 1000 to 3000, at 1000 ms it
			// shows 2000.
			int point = (int)(mResPoint + (mResTotal - mResPoint) *
					((float)(mNowMSec - mResTime) / 1000.0f / 2.0f));
			// mSE.play(0) is called on every frame of the count-up.
			Global.mParent.mSE.play(0);
			if(point >= mResTotal) {
				point = mResTotal;
				mResCtrl++;
			}
			// Re-measures and redraws the shown value, then right-aligns it again because its
			// width can change.
			mResStr[16].setSize(String.valueOf(point));
			mResStr[16].redrawString();
			mResStr[16].mX = mResX + mResW - mRes_sh1 - mResStr[16].mWidth;
			break;
		case 5:
			mResCtrl++;
			mbDrawRank = true;
			mRankAlpha0 = 1.0f;
			mRankAlpha1 = 0.0f;
			mRankZoom = mRankZoom0;
			mResTime = mNowMSec;
			break;
		case 6:
			float rate = (float)(mNowMSec - mResTime) / 500.0f;
			if(rate >= 1.0f) {
				mResCtrl++;
				mResTime = mNowMSec;
				rate = 1.0f;
			}
			// Zoom falls linearly from 3.0 to 1.2 over 500 ms, so the badge lands on screen.
			mRankZoom = mRankZoom1 +
					(mRankZoom0 - mRankZoom1) * (1.0f - rate);
			break;
		case 7:
			// Only ranks 0 to 2 have a glow layer, which fades in over 500 ms; other ranks go
			// straight to the end state.
			if(mRank <= 2) {
				mRankAlpha1 = (float)(mNowMSec - mResTime) / 500.0f;
				if(mRankAlpha1 >= 1.0f) {
					mResCtrl++;
					mRankAlpha1 = 1.0f;
				}
			} else {
				mResCtrl++;
			}
			break;
		default:
			mbResEnd = true;
			break;
		}
		// Skipping jumps everything to its final look; setting 100 sends the next frame to the
		// default case, which sets mbResEnd.
		if(!mbResEnd && mbResSkip)
		{
			mResCtrl = 100;
			mResAlpha = 1.0f;
			mbDrawRank = true;
			mRankZoom = mRankZoom1;
			mRankAlpha0 = 1.0f;
			if(mRank <= 2) mRankAlpha1 = 1.0f;
			if(mResPoint < mResTotal) {
				mResPoint = mResTotal;
				mResStr[16].setSize(String.valueOf(mResPoint));
				mResStr[16].redrawString();
				mResStr[16].mX = mResX + mResW - mRes_sh1 - mResStr[16].mWidth;
			}
		}
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_LIGHTING);
		int col = mRes.getColor(R.color.menu_title_bar);
		float r = (float)Color.red(col) / 255.0f;
		float g = (float)Color.green(col) / 255.0f;
		float b = (float)Color.blue(col) / 255.0f;
		float a = (float)Color.alpha(col) / 255.0f;
		Title.drawRect(gl, 0, 0, mScreenWidth, mResTitleH, r, g, b, a);
		// The title bar is always fully opaque; only the panel background fades with mResAlpha.
		a *= mResAlpha;
		Title.drawRect(gl, mResX, mResY, mResX+mResW,mResY+mResH, r, g, b, a);
		for(int i=0; i<mResStr.length; i++)
			if(i != RESULT_STR_NUM - 2 || mbDrawRank)
			{
				float alpha = mResAlpha;
				if(i == RESULT_STR_NUM - 1) alpha = 1.0f;
				mResStr[i].draw(gl, alpha);
			}
		float rect_h = 2;
		col = mRes.getColor(R.color.game_res_font);
		r = (float)Color.red(col) / 255.0f;
		g = (float)Color.green(col) / 255.0f;
		b = (float)Color.blue(col) / 255.0f;
		a = (float)Color.alpha(col) / 255.0f * mResAlpha;
		// Two 2 px rules, each centred in the gap below row 0 and below row 12, spanning 2% to 98%
		// of the panel; with row 0 ending at 100 and row 2 starting at 120, the rule covers 109 to
		// 111.
		float y = mResStr[0].mY + mResStr[0].mHeight;
		y += (mResStr[2].mY  - y - rect_h) / 2;
		Title.drawRect(gl, mResX + mResW * 0.02f, y,
				mResX + mResW * 0.98f, y + rect_h, r, g, b, a);
		y = mResStr[12].mY + mResStr[12].mHeight;
		y += (mResStr[15].mY  - y - rect_h) / 2;
		Title.drawRect(gl, mResX + mResW * 0.02f, y,
				mResX + mResW * 0.98f, y + rect_h, r, g, b, a);

		if(mbDrawRank)
			drawRank(gl, mRankZoom, mRankAlpha0, mRankAlpha1);
	}

	/**
	 * Draws a stretched nine-slice frame: 12 px corners keep their size while edges and centre
	 * stretch to w x h, using texture tex with coordinates from mFrameTexW.
	 */
	public void drawResFrame(GL10 gl, float x, float y, float w, float h, int tex)
	{
		final float edge_w = 12;
		float z = 0.0f;

		// Six groups of four vertices, two per band, for three 8-vertex strips; buffers are
		// allocated on every call.
		FloatBuffer vertbuf = ByteBuffer.allocateDirect(FLOAT_SIZE * 4 * 3 * 6).order(ByteOrder.nativeOrder()).asFloatBuffer();
		FloatBuffer texbuf = ByteBuffer.allocateDirect(FLOAT_SIZE * 4 * 2 * 6).order(ByteOrder.nativeOrder()).asFloatBuffer();

		// 枠を上段・中段・下段の3本のストリップ (各8頂点) で描く
		vertbuf.put(0,x);         vertbuf.put(1,y);           vertbuf.put(2,z);
		vertbuf.put(3,x);         vertbuf.put(4,y+edge_w);    vertbuf.put(5,z);
		vertbuf.put(6,x+edge_w);  vertbuf.put(7,y);           vertbuf.put(8,z);
		vertbuf.put(9,x+edge_w);  vertbuf.put(10,y+edge_w);   vertbuf.put(11, z);

		vertbuf.put(12,x+w-edge_w); vertbuf.put(13,y);          vertbuf.put(14,z);
		vertbuf.put(15,x+w-edge_w); vertbuf.put(16,y+edge_w);   vertbuf.put(17,z);
		vertbuf.put(18,x+w);        vertbuf.put(19,y);          vertbuf.put(20,z);
		vertbuf.put(21,x+w);        vertbuf.put(22,y+edge_w);   vertbuf.put(23,z);

		vertbuf.put(24,x);         vertbuf.put(25,y+edge_w);    vertbuf.put(26,z);
		vertbuf.put(27,x);         vertbuf.put(28,y+h-edge_w);  vertbuf.put(29,z);
		vertbuf.put(30,x+edge_w);  vertbuf.put(31,y+edge_w);    vertbuf.put(32,z);
		vertbuf.put(33,x+edge_w);  vertbuf.put(34,y+h-edge_w);  vertbuf.put(35, z);

		vertbuf.put(36,x+w-edge_w); vertbuf.put(37,y+edge_w);          vertbuf.put(38,z);
		vertbuf.put(39,x+w-edge_w); vertbuf.put(40,y+h-edge_w);   vertbuf.put(41,z);
		vertbuf.put(42,x+w);        vertbuf.put(43,y+edge_w);          vertbuf.put(44,z);
		vertbuf.put(45,x+w);        vertbuf.put(46,y+h-edge_w);   vertbuf.put(47,z);

		vertbuf.put(48,x);         vertbuf.put(49,y+h-edge_w);    vertbuf.put(50,z);
		vertbuf.put(51,x);         vertbuf.put(52,y+h);  vertbuf.put(53,z);
		vertbuf.put(54,x+edge_w);  vertbuf.put(55,y+h-edge_w);    vertbuf.put(56,z);
		vertbuf.put(57,x+edge_w);  vertbuf.put(58,y+h);  vertbuf.put(59, z);

		vertbuf.put(60,x+w-edge_w); vertbuf.put(61,y+h-edge_w);          vertbuf.put(62,z);
		vertbuf.put(63,x+w-edge_w); vertbuf.put(64,y+h);   vertbuf.put(65,z);
		vertbuf.put(66,x+w);        vertbuf.put(67,y+h-edge_w);          vertbuf.put(68,z);
		vertbuf.put(69,x+w);        vertbuf.put(70,y+h);   vertbuf.put(71,z);

		//-----------------------------------------------
		float t0 = 0.0f;
		// Texture cuts at 12 px from each side; a 64 px texture gives t1 0.1875 and t2 0.8125, and
		// the same values serve the vertical axis.
		float t1 = edge_w / mFrameTexW;
		float t2 = (mFrameTexW - edge_w) / mFrameTexW;
		float t3 = 1.0f;
		texbuf.put(0,t0);   texbuf.put(1,t0);
		texbuf.put(2,t0);   texbuf.put(3,t1);
		texbuf.put(4,t1);   texbuf.put(5,t0);
		texbuf.put(6,t1);   texbuf.put(7,t1);

		texbuf.put(8,t2);   texbuf.put(9,t0);
		texbuf.put(10,t2);  texbuf.put(11,t1);
		texbuf.put(12,t3);  texbuf.put(13,t0);
		texbuf.put(14,t3);  texbuf.put(15,t1);

		texbuf.put(16,t0);  texbuf.put(17,t1);
		texbuf.put(18,t0);  texbuf.put(19,t2);
		texbuf.put(20,t1);  texbuf.put(21,t1);
		texbuf.put(22,t1);  texbuf.put(23,t2);

		texbuf.put(24,t2);  texbuf.put(25,t1);
		texbuf.put(26,t2);  texbuf.put(27,t2);
		texbuf.put(28,t3);  texbuf.put(29,t1);
		texbuf.put(30,t3);  texbuf.put(31,t2);

		texbuf.put(32,t0);  texbuf.put(33,t2);
		texbuf.put(34,t0);  texbuf.put(35,t3);
		texbuf.put(36,t1);  texbuf.put(37,t2);
		texbuf.put(38,t1);  texbuf.put(39,t3);

		texbuf.put(40,t2);  texbuf.put(41,t2);
		texbuf.put(42,t2);  texbuf.put(43,t3);
		texbuf.put(44,t3);  texbuf.put(45,t2);
		texbuf.put(46,t3);  texbuf.put(47,t3);
		//-----------------------------------------------
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertbuf);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, tex);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texbuf);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_LIGHTING);
		// In each 8-vertex strip, vertices 2 to 5 form the stretched middle between the two caps,
		// so one draw covers a whole band.
		for(int i = 0; i < 3; i++)
		{
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP,i * 8,8);
		}
	}

	/**
	 * Turns the total into rank 0 (best) to 6 by checking descending thresholds, and builds the
	 * badge quad and texture coordinates in the 102 px cells of the rank sheet.
	 */
	private void initResRank(int point)
	{
		float texh, texw;
		float rate;
		float u, v, texu, texv;
		int rank;
		if(Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			rate = mScreenWidth / 480.0f;
			mRankCX = mScreenWidth * 329.0f / 480.0f;
		}
		else
		{
			rate = mScreenWidth / 854.0f;
			mRankCX = mScreenWidth * 531.0f / 854.0f;
		}
		texw = texh = 102.0f;
		// At zoom 1 the badge's bottom edge lines up with the rank label's bottom.
		mRankCY = mResStr[RESULT_STR_NUM - 2].mY +
				mResStr[RESULT_STR_NUM - 2].mHeight -	texh / 2.0f * rate;

		mRankVertBuf = ByteBuffer.allocateDirect(FLOAT_SIZE * 4 * 3).
				order(ByteOrder.nativeOrder()).asFloatBuffer();
		mRankTexBuf = new FloatBuffer[2];
		for(int i=0; i<mRankTexBuf.length; i++)
			mRankTexBuf[i] = ByteBuffer.allocateDirect(FLOAT_SIZE * 4 * 2).
					order(ByteOrder.nativeOrder()).asFloatBuffer();

		if(point >= mRes.getInteger(R.integer.rank_s)) {
			rank = 0;
		} else
		if(point >= mRes.getInteger(R.integer.rank_a)) {
			rank = 1;
		} else
		if(point >= mRes.getInteger(R.integer.rank_b)) {
			rank = 2;
		} else
		if(point >= mRes.getInteger(R.integer.rank_c)) {
			rank = 3;
		} else
		if(point >= mRes.getInteger(R.integer.rank_d)) {
			rank = 4;
		} else
		if(point >= mRes.getInteger(R.integer.rank_e)) {
			rank = 5;
		} else {
			rank = 6;
		}
		// Ranks 0-4 sit along the top row of cells at u 0 to 408; ranks 5 and 6 sit in the second
		// row at u 306 and 408.
		switch(rank)
		{
		case 0:
			u = 0;
			v = 0;
			break;
		case 1:
			u = 102.0f;
			v = 0;
			break;
		case 5:
			u = 306.0f;
			v = 102.0f;
			break;
		case 6:
			u = 408.0f;
			v = 102.0f;
			break;
		case 2:
			u = 204.0f;
			v = 0;
			break;
		case 3:
			u = 306.0f;
			v = 0;
			break;
		case 4:
		default:
			u = 408.0f;
			v = 0;
			break;
		}
		// Pixel cell to 0-1 coordinates; rank 2 in a 512 px wide sheet gives u 204/512 = 0.398 and
		// texu 306/512 = 0.598.
		texu = (u + 102.0f) / mRankTexW;
		texv = (v + 102.0f) / mRankTexH;
		u /= mRankTexW;
		v /= mRankTexH;
		mRankTexBuf[0].put(0, u);    mRankTexBuf[0].put(1, v);
		mRankTexBuf[0].put(2, u);    mRankTexBuf[0].put(3, texv);
		mRankTexBuf[0].put(4, texu); mRankTexBuf[0].put(5, v);
		mRankTexBuf[0].put(6, texu); mRankTexBuf[0].put(7, texv);
		// For ranks 0-2 the second set points at the cell just below, the glow layer drawRank adds
		// on top.
		if(rank <= 2)
		{
			v += 102.0f / mRankTexH;
			texv += 102.0f / mRankTexH;
			mRankTexBuf[1].put(0, u);    mRankTexBuf[1].put(1, v);
			mRankTexBuf[1].put(2, u);    mRankTexBuf[1].put(3, texv);
			mRankTexBuf[1].put(4, texu); mRankTexBuf[1].put(5, v);
			mRankTexBuf[1].put(6, texu); mRankTexBuf[1].put(7, texv);
		}

		// Half size scaled to the screen; a 720 px wide portrait screen gives rate 1.5 and half
		// extents of 76.5 px.
		texw = (texw / 2.0f) * rate;
		texh = (texh / 2.0f) * rate;
		float fx = 0, fy, fz = 0.0f;
		//表面の定義
		fx = -texw; fy = -texh;
		mRankVertBuf.put(0, fx); mRankVertBuf.put(1, fy); mRankVertBuf.put(2, fz);
		fx = -texw; fy = texh;
		mRankVertBuf.put(3, fx); mRankVertBuf.put(4, fy); mRankVertBuf.put(5, fz);
		fx = texw; fy = -texh;
		mRankVertBuf.put(6, fx); mRankVertBuf.put(7, fy); mRankVertBuf.put(8, fz);
		fx = texw; fy = texh; 
		mRankVertBuf.put(9, fx); mRankVertBuf.put(10, fy); mRankVertBuf.put(11, fz);
		mRank = rank;
	}

	/**
	 * Draws the rank badge centred at mRankCX, mRankCY and scaled by zoom; for ranks 0-2 it first
	 * adds the glow layer with additive blending at alpha1, then draws the base at alpha0 with
	 * normal blending.
	 */
	private void drawRank(GL10 gl, float zoom, float alpha0, float alpha1)
	{
		gl.glPushMatrix();
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Screen-pixel projection with y pointing down, matching the coordinates used to place the
		// badge.
		gl.glOrthof(0,mScreenWidth, mScreenHeight, 0,-1,1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glTranslatef(mRankCX, mRankCY, 0);
		gl.glScalef(zoom, zoom, 1.0f);

		if(mRank <= 2)
		{
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mRankVertBuf);
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			gl.glColor4f(1.0f, 1.0f, 1.0f, alpha1);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexNo[TEX_RES_RANK]);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mRankTexBuf[1]);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			// GL_ONE as destination factor adds the glow onto what is already drawn instead of
			// covering it.
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			gl.glEnable(GL10.GL_BLEND);
			gl.glDisable(GL10.GL_LIGHTING);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mRankVertBuf);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glColor4f(1.0f, 1.0f, 1.0f, alpha0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexNo[TEX_RES_RANK]);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mRankTexBuf[0]);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		gl.glPopMatrix();
	}

	/**
	 * Frees GL textures, recycles the canvas bitmap and shuts down the text objects; those objects
	 * are only created in the constructor, so this instance cannot draw again afterwards.
	 */
	public void shutdown(GL10 gl)
	{
		if(mTexNo!=null)
		{
			gl.glDeleteTextures(mTexNo.length, mTexNo, 0);
			mTexNo = null;
		}
		if(mBitmap != null) {
			gl.glDeleteTextures(1, new int[] { mTextureID }, 0);
			mBitmap.recycle();
			mBitmap = null;
			mCanvas = null;
		}
		if(mVertBuf != null) {
			mVertBuf = null;
		}
		if(mTexBuf != null) {
			mTexBuf = null;
		}
		if(mLifeVertBuf != null) {
			mLifeVertBuf = null;
		}
		if(mLifeTexBuf != null) {
			for(int i=0; i<mLifeTexBuf.length; i++)
				mLifeTexBuf[i] = null;
			mLifeTexBuf = null;
		}
		if(mStartTitle != null) {
			mStartTitle.shutdown(gl);
			mStartTitle = null;
		}
		if(mStartText != null) {
			mStartText.shutdown(gl);
			mStartText = null;
		}
		if(mMainWinText != null) {
			mMainWinText.shutdown(gl);
			mMainWinText = null;
		}
		if(mNumberVertBuf != null) {
			mNumberVertBuf = null;
		}
		if(mNumberTexBuf != null) {
			mNumberTexBuf = null;
		}
		if(mResStr != null) {
			for(int i = 0; i< mResStr.length; i++)
				if(mResStr[i] != null)
				{
					mResStr[i].shutdown(gl);
					mResStr[i] = null;
				}
			mResStr = null;
		}
		if(mAddScore != null) {
			mAddScore.shutdown(gl);
			mAddScore = null;
		}
		if(mCombo != null) {
			mCombo.shutdown(gl);
			mCombo = null;
		}
	}

	/**
	 * Per-frame entry: updates the frame clock, then draws every enabled element in screen pixels,
	 * with later ones on top.
	 */
	public void draw(GL10 gl)
	{
		mNowMSec = SystemClock.uptimeMillis();
		mPastMSec = mNowMSec - mLastMSec;
		mLastMSec = mNowMSec;

		// GL state is only set when at least one element is visible; otherwise this call just
		// advances the clock.
		if(mbStartWin || mbMainWin || mbTimer || mbAddScoreDraw || mbComboDraw || mbResDraw)
		{
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// Origin at the top left with y pointing down; depth test is off so the overlay draws
			// over the scene.
			gl.glOrthof(0, mScreenWidth, mScreenHeight, 0, 0f, 1f);
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glDisable(GL10.GL_LIGHTING);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glShadeModel(GL10.GL_SMOOTH);
			gl.glDisable (GL10.GL_CULL_FACE);

			// Start and main windows share a slot: when both flags are set, only the start window
			// is drawn.
			if(mbStartWin)
			{
				float x = mStartWinX;
				float y = mStartWinY;
				int col = mRes.getColor(R.color.game_start_bg_1);
				float r = (float)Color.red(col) / 255.0f;
				float g = (float)Color.green(col) / 255.0f;
				float b = (float)Color.blue(col) / 255.0f;
				float a = (float)Color.alpha(col) / 255.0f;
				Title.drawRect(gl, x, y, x+mStartWinW, y+mStartWinTitleH, r, g, b, a);
				col = mRes.getColor(R.color.game_start_bg_2);
				r = (float)Color.red(col) / 255.0f;
				g = (float)Color.green(col) / 255.0f;
				b = (float)Color.blue(col) / 255.0f;
				a = (float)Color.alpha(col) / 255.0f;
				Title.drawRect(gl, x,y+mStartWinTitleH, x+mStartWinW, y+mStartWinH, r, g, b, a);
				mStartTitle.draw(gl, 1.0f);
				mStartText.draw(gl, 1.0f);
			}
			else if(mbMainWin)
			{
				float x = mMainWinX;
				float y = mMainWinY;
				int col = mRes.getColor(R.color.game_main_bg);
				float r = (float)Color.red(col) / 255.0f;
				float g = (float)Color.green(col) / 255.0f;
				float b = (float)Color.blue(col) / 255.0f;
				float a = (float)Color.alpha(col) / 255.0f;
				Title.drawRect(gl, x,y, x+mMainWinW,y+mMainWinH, r, g, b, a);
				mMainWinText.draw(gl, 1.0f);
			}

			// Life, score, popup and combo are drawn only while the timer is shown.
			if(mbTimer) {
				drawTimer(gl);
				drawLife(gl);
				drawPoints(gl);
				if(mbAddScoreDraw)
					drawAddScore(gl);
				if(mbComboDraw)
					drawCombo(gl);
			}
			if(mbResDraw)
				drawResult(gl);
		}
	}

	/**
	 * Slides the "+score" text in from the right, holds it, then slides it out to the left while
	 * fading.
	 */
	private void drawAddScore(GL10 gl)
	{
		int MOV_TIME = 500;
		int STOP_TIME = 1000;
		float time;

		switch(mAddScoreCtrl)
		{
		case 0:
			mAddScoreCtrl++;
			mAddScoreAlpha = 0.0f;
			mAddScoreCenterX = mAddScore.mX;
			// Starts 1.5 text widths right of the resting x: width 80 at x 200 starts at 320.
			mAddScorePosX = mAddScoreCenterX + mAddScore.mWidth * 1.5f;
			mAddScoreStartTime = mNowMSec;
			break;
		case 1:
			time = mNowMSec - mAddScoreStartTime;
			if(time < MOV_TIME)
			{
				// cos eases from 1 to 0, so x nears the rest point and alpha rises; at 250 ms,
				// rate 0.707, x is about 284.
				float rate = FloatMath.cos(1.5707964f * time / MOV_TIME);
				mAddScore.mX = (int)(mAddScoreCenterX + (mAddScorePosX - mAddScoreCenterX) * rate);
				mAddScoreAlpha = 1 - rate;
			}
			else
			{
				mAddScoreAlpha = 1.0f;
				mAddScore.mX = (int)mAddScoreCenterX;
				mAddScoreCtrl++;
				mAddScoreStartTime = mNowMSec;
			}	
			break;
		case 2:
			time = mNowMSec - mAddScoreStartTime;
			if(time >= STOP_TIME)
			{
				mAddScoreCtrl++;
				mAddScoreStartTime = mNowMSec;
				// The exit target lies 1.5 widths left of the rest point.
				mAddScorePosX = mAddScoreCenterX - mAddScore.mWidth * 1.5f;
			}
			break;
		case 3:
			time = mNowMSec - mAddScoreStartTime;
			if(time < MOV_TIME)
			{
				// sin eases from 0 to 1 for the exit, moving left and fading out.
				float rate = FloatMath.sin(1.5707964f * time / MOV_TIME);
				mAddScore.mX = (int)(mAddScoreCenterX + (mAddScorePosX - mAddScoreCenterX) * rate);
				mAddScoreAlpha = 1 - rate;
			}
			else
			{
				mAddScoreAlpha = 0.0f;
				mAddScore.mX = (int)mAddScoreCenterX;
				mAddScoreCtrl++;
			}	
			break;
		default:
			// After the exit the flag clears; this frame still draws once with alpha 0.
			mbAddScoreDraw = false;
			break;
		}
		mAddScore.draw(gl, mAddScoreAlpha);
	}

	/**
	 * Counts mTimer down by the frame time, paints the used share as a wedge on the canvas,
	 * uploads it, then draws the base image and a hand rotated to the same angle.
	 */
	public void drawTimer(GL10 gl)
	{
		if(mbTimerCount){
			// Subtracts the frame's share of the full duration: 33 ms of a 30000 ms timer removes
			// 0.0011.
			mTimer -= ((float)mPastMSec / mTimeMSec) * TIMER_MAX;
			if(mTimer < 0) mTimer = 0;
		}

		float margin = 14;
		// The pie is inset 14 px from each bitmap edge.
		RectF rect = new RectF(margin, margin, mTexW - margin - 1, mTexH - margin - 1);
		float arc_sangle = 360.0f;
		// Used share in degrees: mTimer 0.25 gives 270.
		float arc_sweep = (TIMER_MAX - mTimer) / TIMER_MAX * arc_sangle;

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glTranslatef(mTimerX, mTimerY, 0);
		gl.glScalef(mTimerZoom, mTimerZoom, 1.0f);
		mBitmap.prepareToDraw();

		// キャンバスのクリア
		mCanvas.drawARGB(0, 0, 0, 0);
		mPaint.setAntiAlias(true);

		// タイマーの背景を描画
		int col;
		col = mRes.getColor(R.color.game_timer_unpast);
		mPaint.setColor(col);
		mPaint.setStyle(Paint.Style.FILL);
		mCanvas.drawArc(rect, 0, 360, true, mPaint);

		// タイマーの経過部分を描画
		col = mRes.getColor(R.color.game_timer_past);
		mPaint.setColor(col);
		// In Canvas, -90 degrees is twelve o'clock and a positive sweep turns clockwise.
		mCanvas.drawArc(rect, -90, arc_sweep, true, mPaint);

		// タイマーの背景を写す
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertBuf);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glColor4f(1f, 1f, 1f, 1f);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);  
		// Re-uploads the freshly painted bitmap each frame so the texture shows the current pie.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBitmap, 0);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuf);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glEnable(GL10.GL_BLEND);
		gl.glDisable (GL10.GL_LIGHTING);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		// タイマーの背景を写す
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertBuf);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glColor4f(1f, 1f, 1f, 1f);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexNo[TEX_TIMER_BASE]);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuf);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_BLEND);
		gl.glDisable (GL10.GL_LIGHTING);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		// タイマーの針を写す
		gl.glRotatef(arc_sweep, 0, 0, 1.0f);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertBuf);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glColor4f(1f, 1f, 1f, 1f);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexNo[TEX_TIMER_HAND]);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuf);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_BLEND);
		gl.glDisable (GL10.GL_LIGHTING);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	/**
	 * Draws LIFE icons in a row spaced mLifeW apart; with mLife 2, icons 0 and 1 use slice 0 and
	 * icon 2 uses slice 1.
	 */
	public void drawLife(GL10 gl)
	{
		int i;

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexNo[TEX_POINT]);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mLifeVertBuf);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glColor4f(1f, 1f, 1f, 1f);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_BLEND);
		gl.glDisable (GL10.GL_LIGHTING);
		for(i=0; i<LIFE; i++)
		{
			int t;
			// Identity is reloaded each time so the translations do not add up.
			gl.glLoadIdentity();
			gl.glTranslatef(mLifeX + mLifeW * i, mLifeY, 0);
			gl.glScalef(mLifeZoom, mLifeZoom, 1.0f);
			if(mLife > i) t = 0; else t = 1;
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mLifeTexBuf[t]);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}
	}

	/**
	 * Builds quads for the score digits and header labels from a font texture of 20x48 px digit
	 * cells laid out 0-9 left to right, plus two 56x28 labels stacked at x 200-256.
	 */
	private void initNumber()
	{
		float x, y;
		int i;
		float z = 0.0f;

		mNumberVertBuf = new FloatBuffer[2];
		for(i=0; i<mNumberVertBuf.length; i++)
			mNumberVertBuf[i] = ByteBuffer.allocateDirect(FLOAT_SIZE * 4 * 3).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mNumberTexBuf = new FloatBuffer[12];
		for(i=0; i<mNumberTexBuf.length; i++)
			mNumberTexBuf[i] = ByteBuffer.allocateDirect(FLOAT_SIZE * 4 * 2 * 12).order(ByteOrder.nativeOrder()).asFloatBuffer();

		if(Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// A 720 px wide portrait screen gives rate 1.5, so digits become 30x72 and labels
			// 84x42.
			mNumberRate = (float)mScreenWidth / 480.0f;
		}
		else
		{
			mNumberRate = (float)mScreenHeight / 451.0f;
		}
		final float num_txw = 20.0f;
		final float num_txh = 48.0f;
		mNumberW = num_txw * mNumberRate;
		mNumberH = num_txh * mNumberRate;
		x = 0;
		// Quads run from y -h to 0, so the translate y in drawPoints is the bottom edge of each
		// glyph.
		y = -mNumberH;
		mNumberVertBuf[0].put(0, x);          mNumberVertBuf[0].put(1, y);           mNumberVertBuf[0].put(2, z);
		mNumberVertBuf[0].put(3, x);          mNumberVertBuf[0].put(4, 0);           mNumberVertBuf[0].put(5, z);
		mNumberVertBuf[0].put(6, x+mNumberW); mNumberVertBuf[0].put(7, y);           mNumberVertBuf[0].put(8, z);
		mNumberVertBuf[0].put(9, x+mNumberW); mNumberVertBuf[0].put(10, 0);          mNumberVertBuf[0].put(11, z);
		x = 0;
		y = -28.0f * mNumberRate;
		mNumberVertBuf[1].put(0, x);          mNumberVertBuf[1].put(1, y);           mNumberVertBuf[1].put(2, z);
		mNumberVertBuf[1].put(3, x);          mNumberVertBuf[1].put(4, 0);           mNumberVertBuf[1].put(5, z);
		mNumberVertBuf[1].put(6, x+56.0f * mNumberRate); mNumberVertBuf[1].put(7, y);           mNumberVertBuf[1].put(8, z);
		mNumberVertBuf[1].put(9, x+56.0f * mNumberRate); mNumberVertBuf[1].put(10, 0);          mNumberVertBuf[1].put(11, z);

		int i1;
		for(i=0; i<10; i++)
		{
			i1 = 0;
			mNumberTexBuf[i].put(i1, (float)i * num_txw / mNumberTexW); i1++;
			mNumberTexBuf[i].put(i1, 0.0f); i1++;
			mNumberTexBuf[i].put(i1, (float)i * num_txw / mNumberTexW); i1++;
			mNumberTexBuf[i].put(i1, num_txh / mNumberTexH); i1++;
			mNumberTexBuf[i].put(i1, (float)(i + 1) * num_txw / mNumberTexW); i1++;
			mNumberTexBuf[i].put(i1, 0.0f); i1++;
			mNumberTexBuf[i].put(i1, (float)(i + 1) * num_txw / mNumberTexW); i1++;
			mNumberTexBuf[i].put(i1, num_txh / mNumberTexH); i1++;
		}
		// The digit loop leaves i at 10, so the two label coordinate sets go into indices 10 and
		// 11.
		i1 = 0;
		mNumberTexBuf[i].put(i1, 200.0f/ mNumberTexW); i1++;
		mNumberTexBuf[i].put(i1, 0.0f / mNumberTexH); i1++;
		mNumberTexBuf[i].put(i1, 200.0f/ mNumberTexW); i1++;
		mNumberTexBuf[i].put(i1, 28.0f / mNumberTexH); i1++;
		mNumberTexBuf[i].put(i1, 256.0f/ mNumberTexW); i1++;
		mNumberTexBuf[i].put(i1, 0.0f / mNumberTexH); i1++;
		mNumberTexBuf[i].put(i1, 256.0f/ mNumberTexW); i1++;
		mNumberTexBuf[i].put(i1, 28.0f / mNumberTexH); i1++;
		i++;
		i1 = 0;
		mNumberTexBuf[i].put(i1, 200.0f/ mNumberTexW); i1++;
		mNumberTexBuf[i].put(i1, 28.0f / mNumberTexH); i1++;
		mNumberTexBuf[i].put(i1, 200.0f/ mNumberTexW); i1++;
		mNumberTexBuf[i].put(i1, 56.0f / mNumberTexH); i1++;
		mNumberTexBuf[i].put(i1, 256.0f/ mNumberTexW); i1++;
		mNumberTexBuf[i].put(i1, 28.0f / mNumberTexH); i1++;
		mNumberTexBuf[i].put(i1, 256.0f/ mNumberTexW); i1++;
		mNumberTexBuf[i].put(i1, 56.0f / mNumberTexH); i1++;
	}

	/**
	 * Draws the two header labels and, next to them, the best score on the first line and the
	 * current score on the second, right-aligned in fixed digit cells.
	 */
	private void drawPoints(GL10 gl)
	{
		float x, y;
		float num_h;
		int keta;

		if(mNumberBest > Global.POINT_MAX) mNumberBest = Global.POINT_MAX;
		if(mNumberPoint > Global.POINT_MAX) mNumberPoint = Global.POINT_MAX;

		if(Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// keta is the highest digit position drawn: 3 gives four digits, and above 9999 it
			// becomes 4 and x moves left, by one cell in portrait or half a cell in landscape.
			keta = 3;
			x = mScreenWidth * 330.0f / 480.0f;
			// Integer arithmetic truncates: an 824 px high screen gives 60976 / 825 = 73.
			y = mScreenHeight * 74 / 825;
			if(mNumberBest > 9999 || mNumberPoint > 9999)
			{
				x -= mNumberW; keta++;
			}
			num_h = (float)mScreenHeight * 52 / 825;
		}
		else
		{
			keta = 3;
			x = mScreenWidth * 316.0f / 854.0f;
			y = mScreenHeight * 68 / 451;
			if(mNumberBest > 9999 || mNumberPoint > 9999)
			{
				x -= mNumberW * 0.5f; keta++;
			}
			num_h = (float)mScreenHeight * 52 / 451;
		}

		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexNo[TEX_FONT_POINT]);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glDisable (GL10.GL_LIGHTING);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glColor4f(1f, 1f, 1f, 1f);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// ヘッダ
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glTranslatef(x, y, 0);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mNumberVertBuf[1]);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mNumberTexBuf[10]);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glLoadIdentity();
		gl.glTranslatef(x, y + num_h, 0);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mNumberTexBuf[11]);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		// ベスト、得点
		int tmp = mNumberBest;
		// Digits start 55 scaled pixels to the right of the labels.
		x += 55.0f * mNumberRate;
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mNumberVertBuf[0]);
		for(int i=0; i<2; i++)
		{
			float x1 = x;
			boolean f = false;

			// Leading zeros are skipped until the first non-zero digit, and the ones digit always
			// draws; 205 with keta 3 draws 2, 0 and 5 in the last three cells.
			for(int j=keta; j>=0; j--)
			{
				int c;
				int base;
				switch(j)
				{
				case 0: base = 1; break;
				default:
				case 1: base = 10; break;
				case 2: base = 100; break;
				case 3: base = 1000; break;
				case 4: base = 10000; break;
				}
				c = tmp / base;
				tmp -= c * base;
				if(f || c > 0 || j == 0)
				{
					gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mNumberTexBuf[c]);
					gl.glLoadIdentity();
					gl.glTranslatef(x1, y, 0);
					gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
					f = true;
				}
				// x advances even for skipped digits, which keeps both numbers right-aligned.
				x1 += mNumberW;
			}
			y += num_h;
			// The second pass uses the current score, one line lower.
			tmp = mNumberPoint;
		}
	}
}
