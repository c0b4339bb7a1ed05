/*
 * Base class for the game's worker thread. It holds the run and pause flags, which other threads
 * set and the subclass's loop reads, together with the activity, its resources and the screen size
 * delivered by the surface callback. Init has to come before start so that the loop finds mRun
 * true.
 */
package jp.talveren.android.pf.greeapp2528;

import android.content.res.Resources;
import android.view.SurfaceHolder;

/** タスクの基底。自分のスレッドで mRun の間ループする（ループ本体は派生クラスの run） */
public class Task extends Thread {
	public volatile boolean mRun;
	public volatile boolean mPause;
	public OpenGLActivity mParent;
	public Resources mRes;
	public int mScreenWidth;
	public int mScreenHeight;

	public Task(TaskControl ctrl) {
		mParent = Global.mParent;
		mRes = mParent.getResources();
	}

	public void Init() {
		mRun = true;
		mPause = false;
	}

	/** 画面サイズ（SurfaceHolder のコールバックから） */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mScreenWidth = width;
		mScreenHeight = height;
	}

	public void onPause() {
		mPause = true;
	}

	public void onResume() {
		mPause = false;
	}
}
