/*
 * STAND-IN for the social platform SDK (not rebuilt here). Only the members the game calls:
 * postScoreAsync keeps the last score it was given, so a run can see what was posted; the
 * application URL and name come from the app's own package and strings.
 */
package jp.talveren.android.sdk;

import android.content.Context;

public class Gree {
	/** Told when a score has been posted. */
	public interface OnPostScoreListener {
		void onPosted(int score);
	}

	private static Gree sInstance;
	Context mContext;
	public int mPostedScore = -1;

	public static synchronized Gree getInstance() {
		if (sInstance == null) {
			sInstance = new Gree();
		}
		return sInstance;
	}

	/** Called by AppActivity when it is created. */
	public static void initialize(Context context) {
		getInstance().mContext = context.getApplicationContext();
	}

	public void postScoreAsync(int score, OnPostScoreListener listener) {
		mPostedScore = score;
		if (listener != null) {
			listener.onPosted(score);
		}
	}

	public String getApplicationURL() {
		return "market://details?id=" + mContext.getPackageName();
	}

	public String getApplicationFullName() {
		return mContext.getString(mContext.getApplicationInfo().labelRes);
	}
}
