/*
 * Hosts the game. onCreate reads the save data to choose the orientation, builds the renderer and
 * a GLSurfaceView whose surfaceChanged also feeds MainTask, then starts that task on its own
 * thread. Touches go to a GestureDetector whose listener lets the title and the globe react and,
 * only in MainTask states that wait for input, stores the choice in ibuf[0] and moves mCtrl on by
 * one. Pause and resume are passed to the view and the task, and the save file is written on
 * pause. Orientation requests zero the renderer's size so that the task waits for the rotated
 * surface.
 */
package jp.talveren.android.pf.greeapp2528;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import jp.talveren.android.ad.AdMakerView;
import jp.talveren.android.sdk.view.AppActivity;

/** アクティビティ。GL ビューとレンダラー、セーブデータ、メインタスクを持つ */
public class OpenGLActivity extends AppActivity {
	private static final String SAVE_FILE_NAME = "savedata.txt";

	public GLRenderer mRenderer;
	public SaveData mSaveData;
	public Configuration mCfg;
	public DisplayMetrics mDm;
	public SoundEffect mSE;
	public AlertDialog.Builder mAlertDlg;
	public MediaPlayer mGameBgm;
	public MediaPlayer mMenuBgm;
	public MediaPlayer mResultBgm;
	public TaskControl mTaskControl;
	public Handler mHandler;

	private GLSurfaceView mGLView;
	private AdMakerView mAdView;
	private GestureDetector mGesture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 各クラスのコンストラクタが参照するので最初に
		Global.mParent = this;
		super.onCreate(savedInstanceState);

		mHandler = new Handler();
		// A copy is kept so that orientation checks compare against a snapshot taken here or in
		// onConfigurationChanged.
		mCfg = new Configuration(getResources().getConfiguration());
		mDm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDm);

		mSaveData = new SaveData(this, SAVE_FILE_NAME);
		mSaveData.readFile();
		// The orientation is requested before mRenderer exists, so the override below skips
		// zeroing the size on this first call.
		if (mSaveData.mScreenRotate == SaveData.SC_ROTATE_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		mSE = new SoundEffect(this);
		mRenderer = new GLRenderer(this);
		mGLView = new GLSurfaceView(this) {
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
				super.surfaceChanged(holder, format, w, h);
				// After the view's own handling, the new size is also handed to the task.
				mTaskControl.mTask.surfaceChanged(holder, format, w, h);
			}
		};
		// Keeping the EGL context through a pause lets textures survive where the device allows
		// it; if a new context is made anyway, onSurfaceCreated reloads them.
		mGLView.setPreserveEGLContextOnPause(true);
		mGLView.setRenderer(mRenderer);
		setContentView(mGLView);
		mGesture = new GestureDetector(this, new GestureListener());

		mTaskControl = new TaskControl();
		// Started last, so the task sees the renderer, save data and sound already built.
		mTaskControl.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();
		mTaskControl.onPause();
		MainTask.StopBGM();
		// The save file is written on every pause.
		mSaveData.saveFile();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
		mTaskControl.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops and joins the task thread before the activity is torn down.
		mTaskControl.stop();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keeps mCfg current so that setRequestedOrientation compares against the orientation now
		// on screen; the metrics are read again into the same mDm.
		mCfg = new Configuration(newConfig);
		getWindowManager().getDefaultDisplay().getMetrics(mDm);
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// 向きが変わるときは新しい画面サイズが来るまで MainTask の初期化を待たせる
		boolean change = requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				? mCfg.orientation != Configuration.ORIENTATION_LANDSCAPE
				: mCfg.orientation != Configuration.ORIENTATION_PORTRAIT;
		// Only a real change zeroes the size. Asking for the orientation already shown keeps it,
		// because no new surface size would follow to set it again.
		if (change && mRenderer != null) {
			mRenderer.mScreenWidth = 0;
			mRenderer.mScreenHeight = 0;
		}
		super.setRequestedOrientation(requestedOrientation);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees each event first. Up and cancel are then also passed on directly,
		// since the detector's listener gets no callback for them.
		mGesture.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mRenderer.mTitle.onUp();
			mRenderer.mSphere.onActionUp();
		}
		// Returns true for every event so that the moves and the up that follow keep arriving.
		return true;
	}

	/**
	 * タッチはタイトル、地球儀の順に渡す。MainTask が外からの入力を待つ状態では、
	 * その状態のときだけ次へ進める（ibuf[0] を先に書く）。
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// mCtrl is read once, so every case compares against one value even if the task thread
			// changes it meanwhile.
			MainTask task = (MainTask) mTaskControl.mTask;
			int ctrl = task.mCtrl;
			// The title handles the down in every state; an r below 0 is treated as no hit.
			int r = mRenderer.mTitle.onDown(e);
			switch (ctrl) {
			case MainTask.CTRL_TITLE + 4:
			case MainTask.CTRL_HELP + 2:
				// mbTitle is cleared at once, so a second quick tap, arriving before the task has
				// taken this one, finds it false and the first choice stays in ibuf[0].
				if (task.mbTitle && r >= 0) {
					task.mbTitle = false;
					task.ibuf[0] = r;
					task.mCtrl = ctrl + 1;
				}
				break;
			case MainTask.CTRL_SETTING + 2:
				if (task.mbSetting && r >= 0) {
					task.mbSetting = false;
					task.ibuf[0] = r;
					task.mCtrl = ctrl + 1;
				}
				break;
			case MainTask.CTRL_GALLERY_UN + 2:
				// The gallery advances only on the button at Title.CB_PUSH_OFS; hits on any other
				// button leave the state as it is.
				if (task.mbGalleryUN && r == Title.CB_PUSH_OFS) {
					task.mbGalleryUN = false;
					task.mCtrl = ctrl + 1;
				}
				break;
			// タップ待ち（ゲーム中のボタンを押したときは除く）
			case MainTask.CTRL_GAME_START + 4:
			case MainTask.CTRL_GAME_LOOP_WAIT_TAP + 1:
			case MainTask.CTRL_GAMEOVER + 2:
			case MainTask.CTRL_RESULT + 2:
			case MainTask.CTRL_RESULT + 4:
				// For example, r = -1 advances. r = 0 does not advance in MODE_GAME, but does
				// advance in any other title mode.
				if (!(mRenderer.mTitle.mMode == Title.MODE_GAME && r >= 0)) {
					task.mCtrl = ctrl + 1;
				}
				break;
			// 獲得演出と結果のカウントアップはタップで飛ばす
			case MainTask.CTRL_GAME_GET_FLAG + 3:
			case MainTask.CTRL_GAME_GET_PIC + 3:
				// Only a flag is set here; the state itself does not change.
				mRenderer.mEffects.mbSkip = true;
				break;
			case MainTask.CTRL_RESULT + 1:
				mRenderer.mConsole.mbResSkip = true;
				break;
			}
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			mRenderer.mTitle.onShowPress(e);
			mRenderer.mSphere.onShowPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// e1 can be null when the detector missed the down. The title gets the scroll first,
			// and the globe sees it only if the title declines.
			return e1 != null && (mRenderer.mTitle.onScroll(e1, e2, distanceX, distanceY)
					|| mRenderer.mSphere.onScroll(e1, e2, distanceX, distanceY));
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return e1 != null && (mRenderer.mTitle.onFling(e1, e2, velocityX, velocityY)
					|| mRenderer.mSphere.onFling(e1, e2, velocityX, velocityY));
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return mRenderer.mTitle.onSingleTapConfirmed(e) || mRenderer.mSphere.onSingleTapConfirmed(e);
		}
	}

	/** 広告を出す（何度呼ばれても 1 つ） */
	public void addAdMaker() {
		// The null check means repeated calls add one view only, laid over the top of the GL view.
		if (mAdView == null) {
			mAdView = new AdMakerView(this);
			addContentView(mAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		}
	}

	public void removeAdMaker() {
		if (mAdView != null) {
			((ViewGroup) mAdView.getParent()).removeView(mAdView);
			mAdView = null;
		}
	}
}
