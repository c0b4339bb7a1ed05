package jp.talveren.android.pf.greeapp2528;

/** MainTask を作り、動かし、止める（UI スレッドから使う） */
public class TaskControl {
	public Task mTask;

	public TaskControl() {
		// MainTask は作ったスレッドの Looper に Handler を持つので UI スレッドで作る
		mTask = new MainTask(this);
	}

	public void start() {
		mTask.Init();
		mTask.start();
	}

	public void onPause() {
		mTask.onPause();
	}

	public void onResume() {
		mTask.onResume();
	}

	public void stop() {
		mTask.mRun = false;
		mTask.interrupt();
		try {
			mTask.join();
		} catch (InterruptedException e) {
		}
	}
}
