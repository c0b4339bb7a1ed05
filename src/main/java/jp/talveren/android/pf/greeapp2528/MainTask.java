/*
 * Runs the game's main control loop on its own thread as a state machine keyed by mCtrl. Each pass
 * of run() calls MainControl once and then sleeps to hold roughly mFps frames per second. A state
 * does its work, then either advances mCtrl or stays put while it polls renderer flags (fade,
 * step-drawn text, effects, texture loads) that the renderer clears. Some states have no case at
 * all, so the loop idles until mCtrl is moved from outside; dialog listeners here do this, and the
 * public fields mCtrl, ibuf, mbClicked and mbHelp carry input in. Scores, combos, helps, question
 * selection, background music and best-score saving all hang off this flow.
 */
package jp.talveren.android.pf.greeapp2528;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.SurfaceHolder;

import java.io.IOException;

import jp.talveren.android.sdk.Gree;
import jp.talveren.android.sdk.view.AppActivity;

/**
 * State machine driving logo, title, settings, gallery, the quiz rounds and the result screen on a
 * Task thread.
 */
public class MainTask extends Task {
	static private final String TAG = "MainTask";

	/**
	 * Each block is a base value, and its steps are base+n. For example, CTRL_LOGO runs 50 to 55
	 * and stays below CTRL_TITLE_FADE at 80, so the steps of different blocks never collide.
	 */
	public static final int CTRL_NOP = 0;
	public static final int CTRL_INIT = 10;		// 初期化
	public static final int CTRL_LOGO = 50;		// ロゴ
	public static final int CTRL_TITLE_FADE = 80;	// タイトルフェード初期化
	public static final int CTRL_TITLE = 100;	// タイトルメニュー
	public static final int CTRL_HELP = 120;	// タイトル：ヘルプ
	public static final int CTRL_SETTING = 200;	// タイトル：設定
	public static final int CTRL_SETTING_ERASEDATA = 250;	// タイトル：設定：データ消去
	public static final int CTRL_SETTING_END = 280;		// タイトル：設定：向き変更
	public static final int CTRL_GALLERY_UN = 400;	// タイトル：ギャラリー
	public static final int CTRL_GAME_START = 1000;	// ゲーム開始
	public static final int CTRL_GAME_LOOP = 2000;
	public static final int CTRL_GAME_LOOP_01 = 2010;
	public static final int CTRL_GAME_LOOP_COMBO = 2100;
	public static final int CTRL_GAME_LOOP_0X = 2800;
	public static final int CTRL_GAME_LOOP_WAIT_TAP = 2900; 		// タッチ待ち
	public static final int CTRL_GAME_GET_FLAG = 3000;
	public static final int CTRL_GAME_GET_PIC = 3100;
	public static final int CTRL_GAMEOVER = 9000;
	public static final int CTRL_RESULT = 9100;
	public static final int CTRL_TO_TITLE = 9200;
	public static final int CTRL_ABORT = 9500;	// 中断

	/**
	 * Selects whether setupQuestion draws from the country list (capital questions) or the
	 * heritage list.
	 */
	public static final int MODE_CAPITAL = 0;
	public static final int MODE_HERITAGE = 1;

	/**
	 * Copied into the console's mTimeMSec for every question by setupQuestion. It is also the full
	 * time added to mTotalTime when an answer is not good or excellent.
	 */
	public static final int LIMIT_TIME = 40000; 	// 制限時間40秒

	/**
	 * Current state value read by MainControl. It is public and written from dialog listeners, so
	 * the value can change between frames.
	 */
	public int mCtrl;
	/**
	 * Starts one below mCtrl so it differs from the first state, and MainControl keeps it equal to
	 * mCtrl afterwards.
	 */
	public int lastCtrl;

	/**
	 * Target frames per second for run(). A value of zero or less disables the frame sleep.
	 */
	public int mFps;

	/**
	 * Created in the constructor, so posted runnables run on the thread that built this task. It
	 * is used to show dialogs and to restart after an orientation change.
	 */
	public Handler mHandler;
	private int mCount;
	/**
	 * Counts questions since the last rank step. Once it reaches game_rankup_count, mRankLimit
	 * rises and this resets to zero.
	 */
	private int mQuestionCount;
	/**
	 * One flag per entry of the current mode's list, set once that entry has been asked in the
	 * current cycle.
	 */
	private boolean[] mQuestionFlag;
	/**
	 * Highest rank a question may have to be picked. It starts from game_rank_start and is capped
	 * at 127, the largest value a byte rank can hold.
	 */
	private int mRankLimit;

	/**
	 * Handle returned by requestLoadTex, polled and then freed by the flag and picture states.
	 */
	private int mReqLoadTexIdx;

	public boolean mbTitle;
	public boolean mbGame;
	public boolean mbClick;
	public boolean mbClicked;
	public boolean mbHelp;
	public boolean mbSetting;
	public boolean mbGallery;
	public boolean mbGalleryUN;
	public boolean mbGalleryWH;
	public boolean mbWaitTap;
	public boolean mbAbort;

	/**
	 * Start time for short timed steps such as the 300 ms button presses. onResume shifts it by
	 * the paused span.
	 */
	public long mTime0;
	/**
	 * Time the current frame's work began, taken after the previous frame's sleep.
	 */
	public long mLastMSec;
	public long mNowMSec;

	public int mFontSize;
	public int mMode;
	public int mLastPoint;
	public int mPoint;
	public float mTotalTime;
	public float mTotalRange;
	public int mCombo;
	public int mComboMax;
	public int mLastResult;
	public int mExcellentCount;
	public int mGoodCount;
	public int mHelpRemain;
	public int mCapitalIdx;
	public int mHeritageIdx;
	public float mDistance;

	/**
	 * Two-element input buffer. ibuf[0] holds the chosen menu or settings index read by the title
	 * and settings states.
	 */
	public int[]ibuf;

	/**
	 * Outcome of one answer, set by checkResult. A timeout and a bad answer each cost a life; help
	 * costs none.
	 */
	public static final int RESULT_NONE = 0;
	public static final int RESULT_TIMEUP = 1;
	public static final int RESULT_HELP = 2;
	public static final int RESULT_BAD = 3;
	public static final int RESULT_NORMAL = 4;
	public static final int RESULT_GOOD = 5;
	public static final int RESULT_EXCELLENT = 6;
	/**
	 * Result of the current question. It is copied to mLastResult in CTRL_GAME_LOOP_0X, so combo
	 * checks compare it with the previous question.
	 */
	public int mResult;

	/**
	 * Set when the task is reinitialised for an orientation change, so CTRL_INIT+1 skips the logo
	 * and goes straight to the title.
	 */
	public boolean mbRestart = false;

	/**
	 * At 10 fps each frame is budgeted 1000/10 = 100 ms. mCtrl starts at CTRL_NOP, which has no
	 * case, so nothing happens until Init sets CTRL_INIT.
	 */
	public MainTask(TaskControl ctrl) {
		super(ctrl);

		mHandler = new Handler();

		mFps = 10;
		ibuf = new int[2];

		mCtrl = CTRL_NOP;
		lastCtrl = mCtrl-1;
	}

	/**
	 * Restarts the machine from CTRL_INIT and clears the screen flags. It is also called from a
	 * posted runnable when the orientation setting changes.
	 */
	public void Init(){
		super.Init();

		mCtrl = CTRL_INIT;
		mbTitle = false;
		mbSetting = false;
		mbGallery = false;
		mbGalleryUN = false;
		mbGalleryWH = false;
		mbGame = false;
	}

	/**
	 * Hides the title, the globe and its pin and spot markers before anything is shown.
	 */
	public void Init2(){
		Global.mParent.mRenderer.mTitle.mbDraw = false;
		Global.mParent.mRenderer.mSphere.mbDisp = false;
		Global.mParent.mRenderer.mSphere.mPin.mbDisp = false;
		Global.mParent.mRenderer.mSphere.mSpot.mbDisp = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){
		super.surfaceChanged(holder, format, width, height);
	}

	/**
	 * While paused it polls every 500 ms instead of running states. The inner loop also exits as
	 * soon as mRun drops, and the check after it stops the frame from running.
	 */
	public void run() {
	   while(mRun){
		   while( mRun && mPause ){
			   try {
				   sleep(500);
			   } catch (InterruptedException e) {}
			   continue;
		   }
		   if( !mRun )
			   break;

		   MainControl();

			mNowMSec = SystemClock.uptimeMillis();
			
			long eSpan = mNowMSec - mLastMSec;
			// The wait is whatever remains of the frame budget. At 10 fps with 30 ms of work this
			// sleeps 100 - 30 = 70 ms. If work took 120 ms the value is negative and no sleep
			// happens.
			long waitspan = mFps <= 0 ? 0 : (long)(1000.0f/mFps - eSpan);
			
			if (waitspan > 0) {
				try {
					sleep(waitspan);
				} catch (InterruptedException e) {
				}
			}			
			// The next frame's span starts after this sleep, so it counts only its own work.
			mLastMSec = SystemClock.uptimeMillis();
	   }
	}

	/**
	 * Moves mTime0 forward by the paused span so timed steps do not count the pause. For example,
	 * a 2000 ms pause adds 2000 to mTime0. Both frame clocks are reset to now, so the first frame
	 * after resume does not see the gap as work.
	 */
	@Override
	public void onResume(){
		long now = SystemClock.uptimeMillis();
		long elapse = now - mLastMSec;
		mTime0 += elapse;
		mLastMSec = now;
		Global.mParent.mRenderer.mConsole.mLastMSec = now;

		// Music stops on pause elsewhere, so the track for the current title mode is started again
		// here.
		ResetBGM();

		super.onResume();
	}

	/**
	 * Stops and releases each of the three players only if it is playing. A player that exists but
	 * is not playing is kept, and ResetBGM reuses it.
	 */
	public static void StopBGM(){
		if( Global.mParent.mGameBgm != null && Global.mParent.mGameBgm.isPlaying() ){
			Global.mParent.mGameBgm.stop();
			Global.mParent.mGameBgm.release();
			Global.mParent.mGameBgm = null;
		}
		if( Global.mParent.mResultBgm != null && Global.mParent.mResultBgm.isPlaying() ){
			Global.mParent.mResultBgm.stop();
			Global.mParent.mResultBgm.release();
			Global.mParent.mResultBgm = null;
		}
		if( Global.mParent.mMenuBgm != null && Global.mParent.mMenuBgm.isPlaying() ){
			Global.mParent.mMenuBgm.stop();
			Global.mParent.mMenuBgm.release();
			Global.mParent.mMenuBgm = null;
		}
	}

	/**
	 * Stops whatever is playing, then, if sound is on and the title exists, starts the looping
	 * track for the title's mode: menu music for title, settings and gallery modes, game music for
	 * MODE_GAME, result music for MODE_RESULT. Any other mode leaves silence.
	 */
	public static void ResetBGM(){
		StopBGM();
		if( Global.mParent.mSaveData.mbSound && Global.mParent.mRenderer.mTitle != null ){
			switch( Global.mParent.mRenderer.mTitle.mMode ){
			case Title.MODE_TITLE:
			case Title.MODE_SETTING:
			case Title.MODE_GALLERY:
			case Title.MODE_GALLERY_UN:
			case Title.MODE_GALLERY_UN_COMMENT:
			case Title.MODE_GALLERY_UN_LIST:
			case Title.MODE_GALLERY_HERITAGE:
			case Title.MODE_GALLERY_HERITAGE_COMMENT:
				// The player is created only when missing. Errors from prepare are only printed,
				// so setLooping and start are still called.
				if( Global.mParent.mMenuBgm == null )
					Global.mParent.mMenuBgm = MediaPlayer.create(Global.mParent, R.raw.bgm_02);
				try {
					Global.mParent.mMenuBgm.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Global.mParent.mMenuBgm.setLooping(true);
				Global.mParent.mMenuBgm.start();
				break;
			case Title.MODE_GAME:
				if( Global.mParent.mGameBgm == null )
					Global.mParent.mGameBgm = MediaPlayer.create(Global.mParent, R.raw.bgm_01);
				try {
					Global.mParent.mGameBgm.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Global.mParent.mGameBgm.setLooping(true);
				Global.mParent.mGameBgm.start();
				break;
			case Title.MODE_RESULT:
				if( Global.mParent.mResultBgm == null )
					Global.mParent.mResultBgm = MediaPlayer.create(Global.mParent, R.raw.bgm_03);
				try {
					Global.mParent.mResultBgm.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Global.mParent.mResultBgm.setLooping(true);
				Global.mParent.mResultBgm.start();
				break;
			}
		}
	}

	/**
	 * Runs one step of the state for mCtrl and returns. States that wait on a flag simply break
	 * and are checked again on the next frame.
	 */
	private void MainControl(){
		if( lastCtrl != mCtrl ){
			lastCtrl = mCtrl;
		}

		switch(mCtrl){
		case CTRL_INIT:
			Global.mParent.mRenderer.mbBG = false;
			Init2();
			Global.mParent.mSE.load();
			mCtrl++;
			break;

		case CTRL_INIT+1:
			// init render
			if( Global.mParent.mRenderer.mScreenWidth > 0 && Global.mParent.mRenderer.mScreenHeight > 0 ){
				// Waits until the renderer reports a non-zero screen size. A restart after an
				// orientation change skips the logo.
				if( mbRestart )
					mCtrl = CTRL_TITLE;
				else
					mCtrl = CTRL_LOGO;
			}
			break;

		// Logo 表示
		case CTRL_LOGO:
			// mCtrl is advanced before the 100 ms sleep. Every sleep in these states blocks this
			// thread, so no other state runs meanwhile.
			mCtrl++;
			try {
				sleep(100);
			} catch (InterruptedException e) {
			}
			initLogo();
			break;
		// Holds 1.5 s, then starts a slow fade-in (speed 1) of the logo drawn by the title object.
		case CTRL_LOGO+1:
			// 表示
			try {
				sleep(1500);
			} catch (InterruptedException e) {
			}
			mCtrl++;
			Global.mParent.mRenderer.mTitle.mFadeSpeed = 1;
			Global.mParent.mRenderer.mTitle.mbFadeIn = true;
			Global.mParent.mRenderer.mTitle.mbDraw = true;
			break;
		// The renderer clears mbFadeIn when the fade finishes, which ends this wait.
		case CTRL_LOGO+2:
			if( ! Global.mParent.mRenderer.mTitle.mbFadeIn ){
				mCtrl++;
			}
			break;

		// Keeps the logo fully shown for 3 s before starting the fade-out.
		case CTRL_LOGO+3:
			try {
				sleep(3000);
			} catch (InterruptedException e) {
			}
			mCtrl++;
			Global.mParent.mRenderer.mTitle.mbFadeOut = true;
			break;

		// The logo is hidden only after the fade-out flag clears.
		case CTRL_LOGO+4:
			if( ! Global.mParent.mRenderer.mTitle.mbFadeOut ){
				mCtrl++;
				Global.mParent.mRenderer.mTitle.mbDraw = false;
			}
			break;

		// A 0.5 s pause separates the logo from the title fade.
		case CTRL_LOGO+5:
			try {
				sleep(500);
			} catch (InterruptedException e) {
			}
			mCtrl = CTRL_TITLE_FADE;
			Global.mParent.mRenderer.mTitle.endLogo();
			break;

		// Sets up the title screen and its white fade, then waits at the next step for mWhiteAlpha
		// to reach zero.
		case CTRL_TITLE_FADE:
			mCtrl++;
			initTitle();
			Global.mParent.mRenderer.mTitle.initTitle0();
			break;
		case CTRL_TITLE_FADE+1:
			if( Global.mParent.mRenderer.mTitle.mWhiteAlpha <= 0.0f ){
				mCtrl = CTRL_TITLE;
			}
			break;

		// The ad view is added through the parent's handler rather than from this thread.
		// initTitle runs again here because the settings, gallery, help and result paths also
		// return through CTRL_TITLE.
		case CTRL_TITLE:
			mCtrl++;
			Global.mParent.mHandler.post(new Runnable() {
				@Override
				public void run() {
					Global.mParent.addAdMaker();
				}
			});
			initTitle();
			ResetBGM();
			break;
		// Waits 0.5 s before starting the title fade-in.
		case CTRL_TITLE+1:
			try {
				sleep(500);
			} catch (InterruptedException e) {
			}
			mCtrl++;
			break;
		// The fade-in starts only if the title is not already drawn, which is the case when coming
		// back from another screen.
		case CTRL_TITLE+2:
			mCtrl++;
			if( ! Global.mParent.mRenderer.mTitle.mbDraw ){
				Global.mParent.mRenderer.mTitle.mFadeSpeed = 2;
				Global.mParent.mRenderer.mTitle.mbFadeIn = true;
				Global.mParent.mRenderer.mTitle.mbDraw = true;
			}
			break;
		// Once faded in, mbTitle is raised and the machine moves to CTRL_TITLE+4, which has no
		// case and idles until a menu choice moves mCtrl to CTRL_TITLE+5.
		case CTRL_TITLE+3:
			if( ! Global.mParent.mRenderer.mTitle.mbFadeIn ){
				mCtrl++;
				mbTitle = true;
			}
			break;

		case CTRL_TITLE+5:
			// Menu index 0 starts a game and removes the ad; 1 and 2 fall through to the push
			// animation; 3 opens help at once without it. Any other index returns and leaves mCtrl
			// here, so it is checked again next frame.
			switch( ibuf[0] ){
			case 0:
				Global.mParent.mHandler.post(new Runnable() {
					@Override
					public void run() {
						Global.mParent.removeAdMaker();
					}
				});
				break;
			case 1:
				break;
			case 2:
				break;
			case 3:
				Global.mParent.mSE.play(1);
				mCtrl = CTRL_HELP;
				return;
			default:
				return;
			}
			// The chosen menu string plays its push animation, and CTRL_TITLE+6 waits for
			// mbPushComplete before fading out.
			mCtrl++;
			Global.mParent.mRenderer.mTitle.mMenuStr[ibuf[0]].setPush();
			Global.mParent.mSE.play(2);
			break;
		case CTRL_TITLE+6:
			if( Global.mParent.mRenderer.mTitle.mMenuStr[ibuf[0]].mbPushComplete ){
				mCtrl++;
				Global.mParent.mRenderer.mTitle.mbFadeOut = true;
				Global.mParent.mRenderer.mTitle.mFadeSpeed = 2;
			}
			break;
		// Branches only after the fade-out completes. The game always starts in capital mode with
		// the globe texture saved in settings.
		case CTRL_TITLE+7:
			if( Global.mParent.mRenderer.mTitle.mbFadeOut )
				break;
			switch( ibuf[0] ){
			case 0:
				mMode = MODE_CAPITAL;
				mCtrl = CTRL_GAME_START;
				Global.mParent.mRenderer.mSphere.mTexIdx = Global.mParent.mSaveData.mGlobeTex;
				Global.mParent.mRenderer.mTitle.mbDraw = false;
				break;
			case 1:
				mCtrl = CTRL_GALLERY_UN;
				break;
			case 2:
				mCtrl = CTRL_SETTING;
				break;
			}
			break;

		// Shows the help button pressed for 300 ms. The delay is measured against mNowMSec, which
		// run() updates after each step.
		case CTRL_HELP:
			mCtrl++;
			Global.mParent.mRenderer.mTitle.mbHelpButtonPush = true;
			mTime0 = SystemClock.uptimeMillis();
			break;
		// After 300 ms it swaps the button for the help screen. CTRL_HELP+2 has no case and idles
		// until mCtrl is moved to CTRL_HELP+3 to close help.
		case CTRL_HELP+1:
			if( mNowMSec - mTime0 >= 300 ){
				mCtrl++;
				Global.mParent.mRenderer.mTitle.mbHelpButtonDraw = false;
				Global.mParent.mRenderer.mTitle.mbHelpButtonPush = false;
				Global.mParent.mRenderer.mTitle.initHelp();
				mbTitle = true;
			}
			break;
		// Close path: pressed back button for 300 ms, hide help, then a 100 ms gap before
		// returning to the idle title state CTRL_TITLE+4.
		case CTRL_HELP+3:
			mCtrl++;
			Global.mParent.mSE.play( 1 );
			Global.mParent.mRenderer.mTitle.mbModoruButtonPush = true;
			mTime0 = SystemClock.uptimeMillis();
			break;
		case CTRL_HELP+4:
			if( mNowMSec - mTime0 >= 300 ){
				mCtrl++;
				Global.mParent.mRenderer.mTitle.mbHelpDraw = false;
				mTime0 = SystemClock.uptimeMillis();
			}
			break;
		case CTRL_HELP+5:
			if( mNowMSec - mTime0 >= 100 ){
				mCtrl = CTRL_TITLE+4;
				mbTitle = true;
				Global.mParent.mRenderer.mTitle.releaseHelp();
				Global.mParent.mRenderer.mTitle.mbHelpButtonDraw = true;
			}
			break;

		// Builds the settings screen and fades it in; the next step raises mbSetting once the fade
		// ends.
		case CTRL_SETTING:
			mCtrl++;
			Global.mParent.mRenderer.mTitle.mFadeSpeed = 2;
			Global.mParent.mRenderer.mTitle.initSetting();
			Global.mParent.mRenderer.mTitle.mbFadeIn = true;
			break;
		case CTRL_SETTING+1:
			if( ! Global.mParent.mRenderer.mTitle.mbFadeIn ){
				mCtrl++;
				mbSetting = true;
			}
			break;

		// ibuf[0] is a settings string index, and the options come in exclusive pairs: 1/2 globe
		// texture, 4/5 sound, 7/8 orientation. Picking an option not already active clears the
		// glow on its partner, pushes the chosen one, and mCtrl-- returns to the idle
		// CTRL_SETTING+2. Index 14 leaves settings and 15 erases data. Any other index keeps mCtrl
		// at this step, so it is checked again next frame.
		case CTRL_SETTING+3:
			{
				int idx = ibuf[0];
				switch( ibuf[0] ){
				// The sphere's texture index is updated together with the saved choice, so the
				// globe changes at once.
				case 1:
					if( Global.mParent.mSaveData.mGlobeTex != Sphere.TEX_MAP ){
						Global.mParent.mSaveData.mGlobeTex = Sphere.TEX_MAP;
						Global.mParent.mRenderer.mTitle.mStStr[2].mbGlow = false;
						Global.mParent.mRenderer.mTitle.mStStr[2].redrawString();
						Global.mParent.mRenderer.mTitle.mStStr[idx].setPush();
						Global.mParent.mRenderer.mSphere.mTexIdx = Global.mParent.mSaveData.mGlobeTex;
					}
					mbSetting = true;
					Global.mParent.mSE.play( 1 );
					mCtrl--;
					return;
				case 2:
					if( Global.mParent.mSaveData.mGlobeTex != Sphere.TEX_REAL ){
						Global.mParent.mSaveData.mGlobeTex = Sphere.TEX_REAL;
						Global.mParent.mRenderer.mTitle.mStStr[1].mbGlow = false;
						Global.mParent.mRenderer.mTitle.mStStr[1].redrawString();
						Global.mParent.mRenderer.mTitle.mStStr[idx].setPush();
						Global.mParent.mRenderer.mSphere.mTexIdx = Global.mParent.mSaveData.mGlobeTex;
					}
					mbSetting = true;
					Global.mParent.mSE.play( 1 );
					mCtrl--;
					return;
				case 4:
					if( ! Global.mParent.mSaveData.mbSound ){
						Global.mParent.mSaveData.mbSound = true;
						Global.mParent.mRenderer.mTitle.mStStr[5].mbGlow = false;
						Global.mParent.mRenderer.mTitle.mStStr[5].redrawString();
						Global.mParent.mRenderer.mTitle.mStStr[idx].setPush();
					}
					mCtrl--;
					mbSetting = true;
					Global.mParent.mSE.play( 1 );
					return;
				case 5:
					if( Global.mParent.mSaveData.mbSound ){
						Global.mParent.mSaveData.mbSound = false;
						Global.mParent.mRenderer.mTitle.mStStr[4].mbGlow = false;
						Global.mParent.mRenderer.mTitle.mStStr[4].redrawString();
						Global.mParent.mRenderer.mTitle.mStStr[idx].setPush();
					}
					mCtrl--;
					mbSetting = true;
					return;
				case 7:
					if( Global.mParent.mSaveData.mScreenRotate != SaveData.SC_ROTATE_PORTRATE ){
						Global.mParent.mSaveData.mScreenRotate = SaveData.SC_ROTATE_PORTRATE;
						Global.mParent.mRenderer.mTitle.mStStr[8].mbGlow = false;
						Global.mParent.mRenderer.mTitle.mStStr[8].redrawString();
						Global.mParent.mRenderer.mTitle.mStStr[idx].setPush();
					}
					mCtrl--;
					mbSetting = true;
					Global.mParent.mSE.play( 1 );
					return;
				case 8:
					if( Global.mParent.mSaveData.mScreenRotate != SaveData.SC_ROTATE_LANDSCAPE ){
						Global.mParent.mSaveData.mScreenRotate = SaveData.SC_ROTATE_LANDSCAPE;
						Global.mParent.mRenderer.mTitle.mStStr[7].mbGlow = false;
						Global.mParent.mRenderer.mTitle.mStStr[7].redrawString();
						Global.mParent.mRenderer.mTitle.mStStr[idx].setPush();
					}
					mCtrl--;
					mbSetting = true;
					Global.mParent.mSE.play( 1 );
					return;
				case 14:
					mCtrl = CTRL_SETTING_END;
					Global.mParent.mSE.play( 3 );
					break;
				case 15:
					mCtrl = CTRL_SETTING_ERASEDATA;
					Global.mParent.mSE.play( 1 );
					break;
				}
			}
			break;

		// Waits 200 ms so the erase button's press shows, then clears its pressed flag.
		case CTRL_SETTING_ERASEDATA:
			try {
				sleep(200);
			} catch (InterruptedException e) {
			}
			mCtrl++;
			Global.mParent.mRenderer.mTitle.mbBtPush[15] = false;
			break;
		// Builds a yes/no dialog and shows it through mHandler. mCtrl moves to ERASEDATA+2, which
		// has no case, and the buttons decide what follows: yes advances to ERASEDATA+3, no jumps
		// to ERASEDATA+5.
		case CTRL_SETTING_ERASEDATA+1:
			mCtrl++;
			Global.mParent.mAlertDlg = new AlertDialog.Builder(Global.mParent);
			Global.mParent.mAlertDlg.setMessage(Global.mParent.getString(R.string.dlg_erase_data));
			Global.mParent.mAlertDlg.setPositiveButton(Global.mParent.getString(R.string.dlg_yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mCtrl++;
				}
			});
			Global.mParent.mAlertDlg.setNegativeButton(Global.mParent.getString(R.string.dlg_no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mCtrl = CTRL_SETTING_ERASEDATA+5;
				}
			});
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Global.mParent.mAlertDlg.show();
				}
			});
			break;
		// Resets the save data, then shows a completion dialog. Its OK button moves from the idle
		// ERASEDATA+4 to ERASEDATA+5.
		case CTRL_SETTING_ERASEDATA+3:
			mCtrl++;
			Global.mParent.mSaveData.initSaveData();
			Global.mParent.mAlertDlg = new AlertDialog.Builder(Global.mParent);
			Global.mParent.mAlertDlg.setMessage(Global.mParent.getString(R.string.dlg_erase_data_complete));
			Global.mParent.mAlertDlg.setNeutralButton(Global.mParent.getString(R.string.dlg_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mCtrl++;
				}
			});
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Global.mParent.mAlertDlg.show();
				}
			});
			break;
		// Returns to CTRL_SETTING+1, which raises mbSetting again once no fade-in is running.
		case CTRL_SETTING_ERASEDATA+5:
			mCtrl = CTRL_SETTING+1;
			break;

		// Fades settings out after 200 ms.
		case CTRL_SETTING_END:
			try {
				sleep(200);
			} catch (InterruptedException e) {
			}
			mCtrl++;
			Global.mParent.mRenderer.mTitle.mbFadeOut = true;
			break;
		// If the device's current orientation differs from the saved choice, the task restarts in
		// the new orientation. Otherwise it goes back to the title.
		case CTRL_SETTING_END+1:
			if( Global.mParent.mRenderer.mTitle.mbFadeOut )
				break;

			if( (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT && Global.mParent.mSaveData.mScreenRotate != SaveData.SC_ROTATE_PORTRATE)
					|| (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_LANDSCAPE && Global.mParent.mSaveData.mScreenRotate != SaveData.SC_ROTATE_LANDSCAPE) ){
				mCtrl++;
			}else{
				mCtrl = CTRL_TITLE;
			}
			break;
		// The restart runs on mHandler's thread. Init sets mCtrl to CTRL_INIT, mbRestart makes
		// CTRL_INIT+1 skip the logo, and any saved value other than landscape requests portrait.
		// Zeroing mCamPosZ0 lets the landscape branch of initTitle set it again if needed.
		case CTRL_SETTING_END+2:
			mCtrl++;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Init();
					Global.mParent.mRenderer.mTitle.resetHelp();
					mbRestart = true;
					switch( Global.mParent.mSaveData.mScreenRotate ){
					case SaveData.SC_ROTATE_LANDSCAPE:
						Global.mParent.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						break;
					default:
						Global.mParent.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						break;
					}
					Global.mParent.mRenderer.mSphere.mCamPosZ0 = 0;
				}
			});
			break;

		// The gallery is opened by a title mode change, not a fade of its own. The next step waits
		// until both the mode change and its fade-in have finished.
		case CTRL_GALLERY_UN:
			mCtrl++;
			Global.mParent.mRenderer.mTitle.mFadeSpeed = 2;
			Global.mParent.mRenderer.mTitle.mNextMode = Title.MODE_GALLERY_UN;
			Global.mParent.mRenderer.mTitle.mbModeChange = true;
			break;
		case CTRL_GALLERY_UN+1:
			if( ! Global.mParent.mRenderer.mTitle.mbModeChange && ! Global.mParent.mRenderer.mTitle.mbFadeIn ){
				mCtrl++;
				mbGalleryUN = true;
			}
			break;

		// Leave path: sound, 200 ms, fade-out, then back to CTRL_TITLE. CTRL_GALLERY_UN+2 idles
		// until mCtrl is moved to +3.
		case CTRL_GALLERY_UN+3:
			Global.mParent.mSE.play( 3 );
			try {
				sleep(200);
			} catch (InterruptedException e) {
			}
			mCtrl++;
			Global.mParent.mRenderer.mTitle.mbFadeOut = true;
			break;
		case CTRL_GALLERY_UN+4:
			if( Global.mParent.mRenderer.mTitle.mbFadeOut )
				break;
			mCtrl = CTRL_TITLE;
			break;

		// Resets the per-game counters and question flags. Both answer indices start at -1,
		// meaning no question has been asked yet.
		case CTRL_GAME_START:
			mCtrl++;
			try {
				sleep(500);
			} catch (InterruptedException e) {
			}
			initStartWin();
			mCapitalIdx = -1;
			mHeritageIdx = -1;
			mRankLimit = mRes.getInteger(R.integer.game_rank_start);
			mQuestionCount = 0;
			break;
		// Stops the menu music; game music starts only at CTRL_GAME_START+6.
		case CTRL_GAME_START+1:
			mCtrl++;
			StopBGM();
			break;
		case CTRL_GAME_START+2:
			mCtrl++;
			String szStartText, szStartTitle;
			if( mMode == MODE_CAPITAL ){
				szStartText = Global.mParent.getString(R.string.start_capital);
				szStartTitle = Global.mParent.getString(R.string.title_menu_1);
			}else{
				szStartText = Global.mParent.getString(R.string.start_heritage);
				szStartTitle = Global.mParent.getString(R.string.title_menu_2);
			}
			Global.mParent.mRenderer.mConsole.mStartTitle.mDensity = Global.mParent.mDm.scaledDensity;
			Global.mParent.mRenderer.mConsole.mStartTitle.setSize(szStartTitle);
			int tw = Global.mParent.mRenderer.mConsole.mStartTitle.mWidth;
			int th = Global.mParent.mRenderer.mConsole.mStartTitle.mHeight;
			// Centres the title text: with a width of 480 and a text width of 200, mX = (480 -
			// 200)/2 = 140. mY centres it vertically within the start window's title bar.
			Global.mParent.mRenderer.mConsole.mStartTitle.mX = (mScreenWidth-tw)/2;
			Global.mParent.mRenderer.mConsole.mStartTitle.mY = (int)(Global.mParent.mRenderer.mConsole.mStartWinY + ((Global.mParent.mRenderer.mConsole.mStartWinTitleH-th) / 2.0f));
			Global.mParent.mRenderer.mConsole.mStartTitle.clear();
			Global.mParent.mRenderer.mConsole.mStartTitle.mVAlign = GLText.ALIGN_CENTER;
			Global.mParent.mRenderer.mConsole.mStartTitle.setString(0, th/2, mFontSize, mRes.getColor(R.color.str_default), szStartTitle);
			Global.mParent.mRenderer.mConsole.mStartText.clear();
			Global.mParent.mRenderer.mConsole.mStartText.setStepString(0, 0, mFontSize, mRes.getColor(R.color.str_default), szStartText);
			Global.mParent.mRenderer.mConsole.mStartText.mStepSpeed = 2;
			break;
		// Waits for the step-by-step text to finish, then shows the tap prompt. CTRL_GAME_START+4
		// idles until a tap moves mCtrl to +5.
		case CTRL_GAME_START+3:
			if( Global.mParent.mRenderer.mConsole.mStartText.mbStepDraw ){
				break;
			}
			mCtrl++;
			mbWaitTap = true;
			// The main window takes a fixed fraction of the screen height and sits just above the
			// title's mCBHeight strip at the bottom.
			Global.mParent.mRenderer.mConsole.mMainWinH = mScreenHeight * 0.11893204f;
			Global.mParent.mRenderer.mConsole.mMainWinY = mScreenHeight - Global.mParent.mRenderer.mConsole.mMainWinH - Global.mParent.mRenderer.mTitle.mCBHeight;
			Global.mParent.mRenderer.mEffects.init(Effects.MODE_CONTINUE);
			Global.mParent.mRenderer.mEffects.mPosY = mScreenHeight/2 - mRes.getDimensionPixelSize(R.dimen.result_tap);
			Global.mParent.mRenderer.mEffects.start();
			break;
		case CTRL_GAME_START+5:
			mCtrl++;
			Global.mParent.mRenderer.mConsole.mbStartWin = false;
			Global.mParent.mRenderer.mTitle.mbDraw = true;
			Global.mParent.mRenderer.mTitle.mbFadeIn = true;
			Global.mParent.mRenderer.mEffects.init( Effects.MODE_NONE ); // tapをOFF
			break;
		// Waits for the title's mode change and fade-in, then starts the first question and the
		// game music.
		case CTRL_GAME_START+6:
			if( Global.mParent.mRenderer.mTitle.mbModeChange || Global.mParent.mRenderer.mTitle.mbFadeIn ){
				break;
			}
			mCtrl = CTRL_GAME_LOOP;
			ResetBGM();
			break;

		// Each question starts here: the timer is reset to full, then the next entry is picked and
		// its question text starts stepping.
		case CTRL_GAME_LOOP:
			mCtrl++;
			initMainWin();
			setupQuestion();
			break;
		case CTRL_GAME_LOOP+1:
			// 問題文の表示が終わるまで待つ
			if( Global.mParent.mRenderer.mConsole.mMainWinText.mbStepDraw ){
				break;
			}
			// The answer timer starts only once the question text has fully appeared.
			mCtrl = CTRL_GAME_LOOP_01;
			startAnswer();
			break;

		// 答え待ち
		case CTRL_GAME_LOOP_01:
			// クリック
			if( mbClicked ){
				// mbClicked is set from outside this method. Without a tap, the machine waits for
				// the console timer to run out.
				mCtrl++;
				break;
			}
			// タイムアウト
			else if( Global.mParent.mRenderer.mConsole.mTimer <= 0 ){
				mCtrl++;
				break;
			}
			break;
		// Judges the answer. The help button is greyed out, the pin marking the true location is
		// shown, and the text becomes the answer: the capital's name, or the heritage name plus
		// its country on a second line.
		case CTRL_GAME_LOOP_01+1:
			mCtrl++;
			Global.mParent.mRenderer.mTitle.mBtStr[1].setColor(mRes.getColor(R.color.help_remain_disable));
			Global.mParent.mRenderer.mTitle.mBtStr[1].redrawString();
			String str0 = new String("");
			String str2 = new String("");
			Global.mParent.mRenderer.mSphere.mPin.mbDisp = true;
			if( mMode == MODE_CAPITAL ){
				Country country = Global.mParent.mSaveData.mCountryList.get(mCapitalIdx);
				str2 = country.mCapital.mName;
			}else{
				Heritage heritage = Global.mParent.mSaveData.mHeritageList.get(mHeritageIdx);
				str2 = heritage.mName;
				// A Country holding only the code serves as the search key, since indexOf matches
				// with equals.
				Country temp = new Country();
				temp.mCode = (short)heritage.mCountryCode;
				Country country = Global.mParent.mSaveData.mAllCountryList.get(Global.mParent.mSaveData.mAllCountryList.indexOf(temp));
				str2 += "\n" + country.mName;
			}
			float ax, ay;
			// On a tap, the distance from the pin to the tapped spot is measured and added to
			// mTotalRange. All angles are normalised first, so differences are computed in a
			// consistent range.
			if( mbClicked ){
				mDistance = Global.mParent.mRenderer.mSphere.mDistance.create(Global.mParent.mRenderer.mSphere.mPin.mWLat,
						Global.mParent.mRenderer.mSphere.mPin.mWLng, Global.mParent.mRenderer.mSphere.mSpot.mWLat,
						Global.mParent.mRenderer.mSphere.mSpot.mWLng);
				mTotalRange += mDistance;
				Global.mParent.mRenderer.mSphere.mPin.mAngleX = Sphere.normalDig(Global.mParent.mRenderer.mSphere.mPin.mAngleX);
				Global.mParent.mRenderer.mSphere.mPin.mAngleY = Sphere.normalDig(Global.mParent.mRenderer.mSphere.mPin.mAngleY);
				Global.mParent.mRenderer.mSphere.mSpot.mAngleX = Sphere.normalDig(Global.mParent.mRenderer.mSphere.mSpot.mAngleX);
				Global.mParent.mRenderer.mSphere.mSpot.mAngleY = Sphere.normalDig(Global.mParent.mRenderer.mSphere.mSpot.mAngleY);
				float diffY = Sphere.normalDig(Global.mParent.mRenderer.mSphere.mSpot.mAngleY - Global.mParent.mRenderer.mSphere.mPin.mAngleY);
				float diffX = Sphere.normalDig(Global.mParent.mRenderer.mSphere.mSpot.mAngleX - Global.mParent.mRenderer.mSphere.mPin.mAngleX);
				float mag = 0.2f;
				// The camera aims 20% of the way from the pin toward the tapped spot. When zoomed
				// and the angular gap is at least 120 degrees, it moves only 5%. For example,
				// diffX 50 and diffY 0 give ax = -(pinX + 10). Squared values are compared to
				// avoid a sqrt.
				if( diffX*diffX+diffY*diffY >= 120.0f*120.0f && Global.mParent.mRenderer.mSphere.mbZoom ){
					mag = 0.05f;
				}
				ay = -(Global.mParent.mRenderer.mSphere.mPin.mAngleY + diffY * mag);
				ax = -(Global.mParent.mRenderer.mSphere.mPin.mAngleX + diffX * mag);
			}else{
				// A timeout is marked with distance -1, which checkResult treats as RESULT_TIMEUP,
				// and the camera turns to face the pin directly.
				mDistance = -1.0f;
				Global.mParent.mRenderer.mSphere.mPin.mAngleX = Sphere.normalDig(Global.mParent.mRenderer.mSphere.mPin.mAngleX);
				Global.mParent.mRenderer.mSphere.mPin.mAngleY = Sphere.normalDig(Global.mParent.mRenderer.mSphere.mPin.mAngleY);
				ay = -Global.mParent.mRenderer.mSphere.mPin.mAngleY;
				ax = -Global.mParent.mRenderer.mSphere.mPin.mAngleX;
			}
			checkResult(mDistance);
			// Good and excellent answers add only the share of the question time that was used,
			// going by how far the timer fell from TIMER_MAX. Every other result adds the full
			// mTimeMSec.
			if( mResult == RESULT_EXCELLENT || mResult == RESULT_GOOD )
				mTotalTime += (Console.TIMER_MAX-Global.mParent.mRenderer.mConsole.mTimer) / Console.TIMER_MAX * Global.mParent.mRenderer.mConsole.mTimeMSec;
			else
				mTotalTime += Global.mParent.mRenderer.mConsole.mTimeMSec;

			Global.mParent.mRenderer.mConsole.mMainWinText.clear();
			Global.mParent.mRenderer.mConsole.mMainWinText.setStepString(0, 0, mFontSize, mRes.getColor(R.color.str_default), str0+str2);

			// The camera tilt is clamped to the sphere's X limits before the 1500 turn is started.
			if( ax > Sphere.ROT_X_LIMIT_P )
				ax = Sphere.ROT_X_LIMIT_P;
			else if( ax < Sphere.ROT_X_LIMIT_M )
				ax = Sphere.ROT_X_LIMIT_M;
			Global.mParent.mRenderer.mSphere.toAngle(ay, ax, 1500);
			// 演出が設定されたときだけ開始
			if( Global.mParent.mRenderer.mEffects.mMode != Effects.MODE_NONE )
				Global.mParent.mRenderer.mEffects.start();
			break;
		// Good and excellent answers wait for their effect before showing the bonus. All other
		// results skip straight to CTRL_GAME_LOOP_0X.
		case CTRL_GAME_LOOP_01+2:
			if( Global.mParent.mRenderer.mEffects.mMode == Effects.MODE_GOOD ||
					Global.mParent.mRenderer.mEffects.mMode == Effects.MODE_EXCELLENT ){
				// The added score is shown only once the effect reaches its CTRL_WAIT_NEXT step.
				if( Global.mParent.mRenderer.mEffects.mCtrl == Effects.CTRL_WAIT_NEXT ){
					// 追加点数表示
					mCtrl++;
					// This only displays the bonus; checkResult has already added the same amount
					// to mPoint.
					int addscore = 0;
					switch( Global.mParent.mRenderer.mEffects.mMode ){
					case Effects.MODE_EXCELLENT:
						addscore = mRes.getInteger(R.integer.score_excellent);
						break;
					default:
						addscore = mRes.getInteger(R.integer.score_good);
						break;
					}
					Global.mParent.mRenderer.mConsole.setAddScore(addscore);
				}
			}else{
				mCtrl = CTRL_GAME_LOOP_0X;
			}
			break;
		// After the bonus display ends, the score shown is updated. A combo needs this answer and
		// the previous one to be excellent; otherwise the combo resets and the effect is advanced
		// past its wait.
		case CTRL_GAME_LOOP_01+3:
			if( Global.mParent.mRenderer.mConsole.mbAddScoreDraw )
				break;
			Global.mParent.mRenderer.mConsole.setPoint(mPoint);
			if( mResult != RESULT_EXCELLENT || mLastResult != RESULT_EXCELLENT ){
				mCtrl = CTRL_GAME_LOOP_0X;
				Global.mParent.mRenderer.mEffects.mCtrl++;
				mCombo = 0;
				break;
			}
			mCtrl = CTRL_GAME_LOOP_COMBO;
			// The first pair of excellents counts as a combo of 2. Each further excellent in a row
			// adds one, and mComboMax keeps the best run.
			if( mCombo <= 0 ){
				mCombo = 2;
			}else{
				mCombo++;
			}
			if( mCombo > mComboMax )
				mComboMax = mCombo;
			break;

		// コンボ表示
		case CTRL_GAME_LOOP_COMBO:
			// Shows the combo count with its sound; the next step waits until the console reports
			// mbComboFix.
			mCtrl++;
			Global.mParent.mRenderer.mConsole.setCombo(mCombo);
			Global.mParent.mSE.play( 7 );
			break;
		case CTRL_GAME_LOOP_COMBO+1:
			if( Global.mParent.mRenderer.mConsole.mbComboFix ){
				mCtrl++;
				// The combo bonus grows with the run: a combo of 3 adds 3 × score_combo. It is
				// placed at a fixed fraction of the height that depends on orientation, and unlike
				// the answer bonus it is added to mPoint here.
				int addscore = mCombo * mRes.getInteger(R.integer.score_combo);
				Global.mParent.mRenderer.mConsole.setAddScore(addscore);
				if( Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT )
					Global.mParent.mRenderer.mConsole.mAddScore.mY = (int)(mScreenHeight * 0.62742716f);
				else
					Global.mParent.mRenderer.mConsole.mAddScore.mY = (int)(mScreenHeight * 0.7123894f);
				mPoint += addscore;
			}
			break;
		// Once the bonus display ends, the new total is shown.
		case CTRL_GAME_LOOP_COMBO+2:
			if( Global.mParent.mRenderer.mConsole.mbAddScoreDraw )
				break;
			mCtrl++;
			Global.mParent.mRenderer.mConsole.setPoint(mPoint);
			break;
		// Advances both the effect and the console's combo display past their waiting steps.
		case CTRL_GAME_LOOP_COMBO+3:
			mCtrl = CTRL_GAME_LOOP_0X;
			Global.mParent.mRenderer.mEffects.mCtrl++;
			Global.mParent.mRenderer.mConsole.mComboCtrl++;
			break;

		// Waits for the globe turn and the effect to finish. mLastResult is updated only here,
		// after the combo check has used the previous value.
		case CTRL_GAME_LOOP_0X:
			if( Global.mParent.mRenderer.mSphere.mbAnimate || Global.mParent.mRenderer.mEffects.mbDisp ){
				break;
			}
			Global.mParent.mRenderer.mConsole.mbAddScoreDraw = false;
			mLastResult = mResult;
			// Grants helps for any score thresholds crossed during this question.
			checkPoint();
			// ゲームオーバー
			if( Global.mParent.mRenderer.mConsole.mLife <= 0 ){
				mCtrl = CTRL_GAMEOVER;
				break;
			}else{
				mCtrl = CTRL_GAME_LOOP_WAIT_TAP;
			}
			// Only good or excellent answers can award a collectible. Otherwise the machine goes
			// on to the tap wait.
			if( Global.mParent.mRenderer.mEffects.mMode != Effects.MODE_GOOD &&
				Global.mParent.mRenderer.mEffects.mMode != Effects.MODE_EXCELLENT )
				break;
			// 獲得判定
			if( mMode == MODE_CAPITAL ){
				// A country awards its flag only if it is in the set checked by isUN and not yet
				// owned. The item is recorded in save data before the effect is shown.
				Country country = Global.mParent.mSaveData.mCountryList.get(mCapitalIdx);
				if( Global.mParent.mSaveData.isUN(country.mCode) && ! Global.mParent.mSaveData.isGetUN(country.mCode) ){
					mCtrl = CTRL_GAME_GET_FLAG;
					Global.mParent.mSaveData.addUN(country.mCode);
				}
			}else{
				// A heritage site awards its picture the first time it is answered well.
				Heritage heritage = Global.mParent.mSaveData.mHeritageList.get(mHeritageIdx);
				if( ! Global.mParent.mSaveData.isGetHeritage((short)heritage.mCode) ){
					mCtrl = CTRL_GAME_GET_PIC;
					Global.mParent.mSaveData.addHeritage((short)heritage.mCode);
				}
			}
			break;

		// Shows the tap prompt. CTRL_GAME_LOOP_WAIT_TAP+1 has no case and idles until a tap moves
		// mCtrl to +2, which starts the next question.
		case CTRL_GAME_LOOP_WAIT_TAP:
			mCtrl++;
			mbWaitTap = true;
			Global.mParent.mRenderer.mEffects.init(Effects.MODE_CONTINUE);
			Global.mParent.mRenderer.mEffects.start();
			break;
		case CTRL_GAME_LOOP_WAIT_TAP+2:
			mCtrl = CTRL_GAME_LOOP;
			Global.mParent.mRenderer.mEffects.init( Effects.MODE_NONE ); // tapをOFF
			break;

		// 国旗獲得
		case CTRL_GAME_GET_FLAG:
		{
			// The flag image is a drawable named "f" plus the country code. It is loaded through
			// the renderer's queue, and its handle is polled in the next step.
			Country country = Global.mParent.mSaveData.mCountryList.get(mCapitalIdx);
			int idres = mRes.getIdentifier("f"+country.mCode, "drawable", Global.mParent.getPackageName());
			mReqLoadTexIdx = Global.mParent.mRenderer.requestLoadTex(idres, null);
			mCtrl++;

			Global.mParent.mRenderer.mEffects.mFlagResId = idres;

			// 効果音
			Global.mParent.mSE.play(4);
		}
			break;
		// When the load completes, its result is read and the request freed. Entries 1 to 3 of the
		// local array, which is separate from the field ibuf, set up the flag effect.
		case CTRL_GAME_GET_FLAG+1:
			if( Global.mParent.mRenderer.is_requestLoadTexComplete(mReqLoadTexIdx) ){
				mCtrl++;
				int[] ibuf = new int[4];
				Global.mParent.mRenderer.get_requestLoadTexResult(mReqLoadTexIdx, ibuf);
				Global.mParent.mRenderer.free_requestLoadTex(mReqLoadTexIdx);
				Global.mParent.mRenderer.mEffects.initFlag(ibuf[1], ibuf[2], ibuf[3]);
				Global.mParent.mRenderer.mEffects.init(Effects.MODE_FLAG_GET);
			}
			break;
		case CTRL_GAME_GET_FLAG+2:
			mCtrl++;
			Global.mParent.mRenderer.mEffects.start();
			mbWaitTap = true;
			break;
		// The effect ends on its own or by tap; mbWaitTap is dropped once mbEnd is set.
		case CTRL_GAME_GET_FLAG+3:
			if( Global.mParent.mRenderer.mEffects.mbEnd ){
				mbWaitTap = false;
				mCtrl++;
			}
			break;
		// Returns to the tap wait, which starts the continue prompt for the next question.
		case CTRL_GAME_GET_FLAG+4:
			mCtrl = CTRL_GAME_LOOP_WAIT_TAP;
			Global.mParent.mRenderer.mEffects.init( Effects.MODE_NONE ); // tapをOFF
			return;

		// 世界遺産獲得
		case CTRL_GAME_GET_PIC:
		{
			// Mirrors the flag path, using a drawable named "h" plus the heritage code and the
			// picture effect.
			Heritage heritage = Global.mParent.mSaveData.mHeritageList.get(mHeritageIdx);
			int idres = mRes.getIdentifier("h"+heritage.mCode, "drawable", Global.mParent.getPackageName());
			mReqLoadTexIdx = Global.mParent.mRenderer.requestLoadTex(idres, null);
			mCtrl++;

			Global.mParent.mRenderer.mEffects.mFlagResId = idres;

			// 効果音
			Global.mParent.mSE.play(4);
		}
			break;
		case CTRL_GAME_GET_PIC+1:
			if( Global.mParent.mRenderer.is_requestLoadTexComplete(mReqLoadTexIdx) ){
				mCtrl++;
				int[] ibuf = new int[4];
				Global.mParent.mRenderer.get_requestLoadTexResult(mReqLoadTexIdx, ibuf);
				Global.mParent.mRenderer.free_requestLoadTex(mReqLoadTexIdx);
				Global.mParent.mRenderer.mEffects.initFlag(ibuf[1], ibuf[2], ibuf[3]);
				Global.mParent.mRenderer.mEffects.init(Effects.MODE_PIC_GET);
			}
			break;
		case CTRL_GAME_GET_PIC+2:
			mCtrl++;
			Global.mParent.mRenderer.mEffects.start();
			mbWaitTap = true;
			break;
		case CTRL_GAME_GET_PIC+3:
			if( Global.mParent.mRenderer.mEffects.mbEnd ){
				mbWaitTap = false;
				mCtrl++;
			}
			break;
		case CTRL_GAME_GET_PIC+4:
			mCtrl = CTRL_GAME_LOOP_WAIT_TAP;
			Global.mParent.mRenderer.mEffects.init( Effects.MODE_NONE ); // tapをOFF
			return;

		// Plays the game-over effect. When sound is on, the game music is stopped and the
		// game-over sound played.
		case CTRL_GAMEOVER:
			mCtrl++;
			Global.mParent.mRenderer.mEffects.init(Effects.MODE_GAMEOVER);
			Global.mParent.mRenderer.mEffects.start();
			if( Global.mParent.mSaveData.mbSound ){
				if( Global.mParent.mGameBgm != null && Global.mParent.mGameBgm.isPlaying() ){
					Global.mParent.mGameBgm.stop();
					Global.mParent.mGameBgm.release();
					Global.mParent.mGameBgm = null;
				}
				Global.mParent.mSE.play(9);
			}
			break;
		// After the effect, shows the tap prompt. CTRL_GAMEOVER+2 idles until a tap moves mCtrl to
		// +3.
		case CTRL_GAMEOVER+1:
			if( ! Global.mParent.mRenderer.mEffects.mbDisp ){
				mCtrl++;
				Global.mParent.mRenderer.mEffects.init(Effects.MODE_CONTINUE);
				Global.mParent.mRenderer.mEffects.start();
				mbWaitTap = true;
			}
			break;
		case CTRL_GAMEOVER+3:
			mCtrl = CTRL_RESULT;
			Global.mParent.mRenderer.mEffects.init( Effects.MODE_NONE ); // tapをOFF
			break;

		// mCount can exceed the list size only briefly, since setupQuestion resets it, so the
		// average time is the total divided by the questions asked in the current cycle. The value
		// initResult returns replaces mPoint and is what gets posted and saved.
		case CTRL_RESULT:
			mCtrl++;
			Global.mParent.mRenderer.mConsole.mbMainWin = false;
			Global.mParent.mRenderer.mConsole.mbTimer = false;
			mPoint = Global.mParent.mRenderer.mConsole.initResult(mPoint, mExcellentCount, mGoodCount, mTotalTime/mCount, mComboMax);
			Global.mParent.mRenderer.mTitle.initResult();
			ResetBGM();
			break;
		// Waits for the result animation to end, then shows the tap prompt. CTRL_RESULT+2 idles
		// until a tap.
		case CTRL_RESULT+1:
			if( ! Global.mParent.mRenderer.mConsole.mbResEnd ){
				break;
			}
			mCtrl++;
			Global.mParent.mRenderer.mEffects.init(Effects.MODE_CONTINUE);
			Global.mParent.mRenderer.mEffects.mPosY = mScreenHeight/2 - mRes.getDimensionPixelSize(R.dimen.result_tap);
			Global.mParent.mRenderer.mEffects.start();
			mbWaitTap = true;
			break;
		// Posts the score and opens a share dialog built from the app's name, link and score, on
		// mHandler's thread. CTRL_RESULT+4 then idles until mCtrl is moved to +5.
		case CTRL_RESULT+3:
			mCtrl++;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					AppActivity appact = (AppActivity)mParent;
					Gree gree = Gree.getInstance();
					gree.postScoreAsync(mPoint, null);
					appact.showMoodDialog("<a href=\""+gree.getApplicationURL()+"\">"+gree.getApplicationFullName()+"</a> "+"で "+mPoint+" 点!", true);
				}
			});
			break;
		// Leaves the result screen; the result music is stopped only when sound is on.
		case CTRL_RESULT+5:
			mCtrl = CTRL_TO_TITLE;
			Global.mParent.mRenderer.mEffects.init( Effects.MODE_NONE ); // tapをOFF
			Global.mParent.mRenderer.mConsole.mbResDraw = false;
			if( Global.mParent.mSaveData.mbSound && Global.mParent.mResultBgm != null && Global.mParent.mResultBgm.isPlaying() ){
				Global.mParent.mResultBgm.stop();
				Global.mParent.mResultBgm.release();
				Global.mParent.mResultBgm = null;
			}
			break;

		// Clears game visuals and pending texture loads. An aborted game never updates the best
		// score of its mode.
		case CTRL_TO_TITLE:
			mCtrl = CTRL_TITLE;
			Global.mParent.mRenderer.mConsole.mbMainWin = false;
			Global.mParent.mRenderer.mConsole.mbTimer = false;
			Global.mParent.mRenderer.mEffects.init(Effects.MODE_NONE);
			Global.mParent.mRenderer.init_requestedTexLoad();
			if( ! mbAbort ){
				if( mMode == MODE_CAPITAL ){
					if( mPoint > Global.mParent.mSaveData.mCapitalBest )
						Global.mParent.mSaveData.mCapitalBest = mPoint;
				}else if( mMode == MODE_HERITAGE ){
					if( mPoint > Global.mParent.mSaveData.mHeritageBest )
						Global.mParent.mSaveData.mHeritageBest = mPoint;
				}
			}
			break;

		// Abandons a game from any point by skipping straight to CTRL_TO_TITLE with mbAbort set.
		case CTRL_ABORT:
			Global.mParent.mRenderer.mConsole.mbStartWin = false;
			mbAbort = true;
			mCtrl = CTRL_TO_TITLE;
			break;

		}
	}

	/**
	 * Prepares the logo hidden, so CTRL_LOGO+1 can start it fading in from nothing.
	 */
	private void initLogo() {
		Global.mParent.mRenderer.mTitle.initLogo();
		Global.mParent.mRenderer.mTitle.mbDraw = false;
	}

	/**
	 * Resets the globe offsets, shows it and starts its rotation demo. In landscape the camera
	 * distances scale with screen height: a height of 480 gives rate 1.5, so Z0 = 2025 and Z1 =
	 * 1500. The click, tap and game flags are cleared so stale input does not carry over.
	 */
	private void initTitle() {
		Global.mParent.mRenderer.mSphere.mYofs = 0;
		Global.mParent.mRenderer.mSphere.mXofs = 0;
		Global.mParent.mRenderer.mSphere.mbDisp = true;
		if( Global.mParent.mCfg.orientation == Configuration.ORIENTATION_LANDSCAPE ){
			float rate = mScreenHeight / 320.0f;
			Global.mParent.mRenderer.mSphere.mCamPosZ0 = 1350 * rate;
			Global.mParent.mRenderer.mSphere.mCamPosZ1 = 1000 * rate;
		}
		Global.mParent.mRenderer.mSphere.StartRotDemo();
		Global.mParent.mRenderer.mTitle.initTitle();
		mbClick = false;
		mbWaitTap = false;
		mbGame = false;
	}

	/**
	 * Resets every per-game counter and readies the start window, lives and best score for the
	 * current mode. mQuestionFlag is sized to the current mode's list, so setupQuestion can index
	 * it directly.
	 */
	private void initStartWin() {
		mCount = 0;
		mPoint = 0;
		mTotalTime = 0;
		mTotalRange = 0.0f;
		mCombo = 0;
		mExcellentCount = 0;
		mGoodCount = 0;
		mComboMax = 0;
		mbAbort = false;
		mbGame = true;
		mLastResult = RESULT_NONE;
		Global.mParent.mRenderer.mConsole.mbAddScoreDraw = false;
		Global.mParent.mRenderer.mConsole.mbComboDraw = false;
		mHelpRemain = mRes.getInteger(R.integer.game_help_init);
		Global.mParent.mRenderer.mSphere.mbRotDemo = false;
		mFontSize = mRes.getDimensionPixelSize(R.dimen.game_font_size);
		Global.mParent.mRenderer.mTitle.mbDraw = false;
		Global.mParent.mRenderer.mTitle.initGame();

		String szStartText;
		int maxQuestion;
		if( mMode == MODE_CAPITAL ){
			szStartText = Global.mParent.getString(R.string.start_capital);
			maxQuestion = Global.mParent.mSaveData.mCountryList.size();
		}else{
			szStartText = Global.mParent.getString(R.string.start_heritage);
			maxQuestion = Global.mParent.mSaveData.mHeritageList.size();
		}
		Global.mParent.mRenderer.mConsole.initStartWin(mFontSize, szStartText);
		Global.mParent.mRenderer.mConsole.mbStartWin = true;
		Global.mParent.mRenderer.mConsole.mLife = Console.LIFE;
		if( mMode == MODE_CAPITAL )
			Global.mParent.mRenderer.mConsole.setBest(Global.mParent.mSaveData.mCapitalBest);
		else
			Global.mParent.mRenderer.mConsole.setBest(Global.mParent.mSaveData.mHeritageBest);

		mQuestionFlag = new boolean[maxQuestion];
		for( int i=0;i<mQuestionFlag.length;i++){
			mQuestionFlag[i] = false;
		}
	}

	/**
	 * Shows the question window with the current score and a full, running timer.
	 */
	private void initMainWin() {
		Global.mParent.mRenderer.mConsole.initMainWin();
		Global.mParent.mRenderer.mConsole.setPoint(mPoint);
		Global.mParent.mRenderer.mConsole.mbMainWin = true;
		Global.mParent.mRenderer.mConsole.mTimer = Console.TIMER_MAX;
		Global.mParent.mRenderer.mConsole.mbTimer = true;
	}

	/**
	 * Picks the next unasked question within the rank limit. mCount counts questions in the
	 * current cycle; once it passes the list size every flag is cleared, so entries may repeat.
	 * Every game_rankup_count questions the limit rises by game_rank_step, up to 127.
	 */
	private void setupQuestion() {
		mCount++;
		if( mCount > mQuestionFlag.length ){
			mCount = 1;
			for( int i=0; i<mQuestionFlag.length; i++ ){
				mQuestionFlag[i] = false;
			}
		}
		// ランク調整
		mQuestionCount++;
		if( mQuestionCount >= mRes.getInteger(R.integer.game_rankup_count) ){
			mRankLimit += mRes.getInteger(R.integer.game_rank_step);
			if( mRankLimit > 127 )
				mRankLimit = 127;
			mQuestionCount = 0;
		}
		int idx;
		byte rank;
		Country country = null;
		Heritage heritage = null;
		// Draws random indices until it finds an unflagged entry whose rank is within the limit.
		// It needs at least one such entry to stop.
		while(true){
			switch(mMode){
			case MODE_CAPITAL:
			default:
				idx = (int)(Math.random()*Global.mParent.mSaveData.mCountryList.size());
				country = Global.mParent.mSaveData.mCountryList.get(idx);
				rank = country.mCapital.mRank;
				break;
			case MODE_HERITAGE:
				idx = (int)(Math.random()*Global.mParent.mSaveData.mHeritageList.size());
				heritage = Global.mParent.mSaveData.mHeritageList.get(idx);
				rank = heritage.mRank;
				break;
			}
			if( ! mQuestionFlag[idx] && rank <= mRankLimit )
				break;
		}
		// Marks the entry as asked and stores its index for the answer and award states.
		mQuestionFlag[idx] = true;
		String szMsg;
		switch(mMode){
		case MODE_CAPITAL:
		default:
			mCapitalIdx = idx;
			szMsg = Global.mParent.getString(R.string.q_capital);
			// replaceAll reads the placeholder from resources as a regular expression and swaps in
			// the name.
			szMsg = szMsg.replaceAll(Global.mParent.getString(R.string.replace_country), country.mName);
			Global.mParent.mRenderer.mSphere.mPin.setPosition(country.mCapital.mLat, country.mCapital.mLng);
			break;
		case MODE_HERITAGE:
			mHeritageIdx = idx;
			szMsg = Global.mParent.getString(R.string.q_heritage);
			szMsg = szMsg.replaceAll(Global.mParent.getString(R.string.replace_cityname), heritage.mName);
			Global.mParent.mRenderer.mSphere.mPin.setPosition(heritage.mLat, heritage.mLng);
			break;
		}
		// The pin is set at the true location but hidden until the answer is judged. The timer
		// stays stopped until startAnswer, and each question gets LIMIT_TIME.
		Global.mParent.mRenderer.mConsole.mMainWinText.setStepString(0, 0, mFontSize, mRes.getColor(R.color.str_default), szMsg);
		Global.mParent.mRenderer.mSphere.mPin.mbDisp = false;
		Global.mParent.mRenderer.mSphere.mSpot.mbDisp = false;
		Global.mParent.mRenderer.mSphere.mDistance.clear();
		Global.mParent.mRenderer.mConsole.mbTimerCount = false;
		Global.mParent.mRenderer.mConsole.mTimeMSec = LIMIT_TIME;
	}

	/**
	 * Opens the answer window: the timer counts down, taps are accepted and help is unused. The
	 * help button is coloured as enabled only if helps remain. mLastPoint records the score before
	 * this answer for checkPoint.
	 */
	private void startAnswer() {
		Global.mParent.mRenderer.mConsole.mbTimerCount = true;
		mbClicked = false;
		mbClick = true;
		mbHelp = false;
		if( mHelpRemain > 0 ){
			Global.mParent.mRenderer.mTitle.mBtStr[1].setColor(mRes.getColor(R.color.btn_str_default));
			Global.mParent.mRenderer.mTitle.mBtStr[1].redrawString();
		}
		mLastPoint = mPoint;
	}

	/**
	 * Awards one help for each threshold that the score crossed during this question. With
	 * thresholds of 1000 and 2000, going from 900 to 2100 adds two. The local array is separate
	 * from the field ibuf.
	 */
	private void checkPoint() {
		boolean b = false;
		int[] ibuf = {
				mRes.getInteger(R.integer.game_help_up_1), mRes.getInteger(R.integer.game_help_up_2),
				mRes.getInteger(R.integer.game_help_up_3), mRes.getInteger(R.integer.game_help_up_4),
				mRes.getInteger(R.integer.game_help_up_5), mRes.getInteger(R.integer.game_help_up_6),
				mRes.getInteger(R.integer.game_help_up_7), mRes.getInteger(R.integer.game_help_up_8),
				};
		for( int i=0; i<ibuf.length; i++ ){
			if( mLastPoint < ibuf[i] && mPoint >= ibuf[i] ){
				mHelpRemain++;
				b = true;
			}
		}
		if( b )
			Global.mParent.mRenderer.mTitle.mbUpdateHelpRemain = true;
	}

	/**
	 * Maps the distance to a result and sets the effect to play. Help wins over everything and
	 * leaves the effect at MODE_NONE, so no effect starts.
	 */
	public void checkResult(float dis){
		int eid = Effects.MODE_NONE;
		if( mbHelp ){
			mResult = RESULT_HELP;
		}
		else if( dis < 0 ){
			// A negative distance means the timer ran out; it costs one life.
			mResult = RESULT_TIMEUP;
			Global.mParent.mRenderer.mConsole.mLife--;
			eid = Effects.MODE_TIMEOVER;
		}else if( dis <= mRes.getInteger(R.integer.distance_excellent) ){
			mResult = RESULT_EXCELLENT;
			mExcellentCount++;
			eid = Effects.MODE_EXCELLENT;
			mPoint += mRes.getInteger(R.integer.score_excellent);
			Global.mParent.mSE.play(8);
		}else if( dis <= mRes.getInteger(R.integer.distance_good) ){
			mResult = RESULT_GOOD;
			mGoodCount++;
			eid = Effects.MODE_GOOD;
			mPoint += mRes.getInteger(R.integer.score_good);
			Global.mParent.mSE.play(5);
		}else{
			mResult = RESULT_BAD;
			eid = Effects.MODE_BAD;
			Global.mParent.mRenderer.mConsole.mLife--;
			Global.mParent.mSE.play(10);
			// A bad answer costs a life and vibrates the device for 500 ms.
			Vibrator vib = (Vibrator) Global.mParent.getSystemService(Service.VIBRATOR_SERVICE) ;
			vib.vibrate(500) ;
		}
		Global.mParent.mRenderer.mEffects.init(eid);
	}

}
