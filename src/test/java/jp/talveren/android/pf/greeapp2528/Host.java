package jp.talveren.android.pf.greeapp2528;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import jp.talveren.android.gl.StandInGL;

/**
 * The host's part for the start example and the tests: Robolectric builds the activity, this plays
 * the GL thread with the GL stand-in, hands the surface size to the view, lets time pass on the
 * main looper and sends touches through the activity.
 */
class Host {
	static final long FRAME_MSEC = 33;

	final ActivityController<OpenGLActivity> controller;
	final OpenGLActivity activity;
	final GL10 gl = StandInGL.create();
	boolean mbPrint;
	private int mLastCtrl = -1;
	private int mLastMode = -1;

	Host(boolean print) {
		mbPrint = print;
		// An hour long: a looping ShadowMediaPlayer doubles its pending completion events at each
		// loop (handleMessage schedules again after the restart did), which floods the looper.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		controller = Robolectric.buildActivity(OpenGLActivity.class).setup();
		activity = controller.get();
		surface();
	}

	GLSurfaceView view() {
		return (GLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A new surface: GL set up, its size to the renderer and to the view's SurfaceHolder callback. */
	void surface() {
		shadowOf(Looper.getMainLooper()).idle();
		GLSurfaceView v = view();
		int w = v.getWidth() > 0 ? v.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
		int h = v.getHeight() > 0 ? v.getHeight() : activity.getResources().getDisplayMetrics().heightPixels;
		activity.mRenderer.onSurfaceCreated(gl, null);
		activity.mRenderer.onSurfaceChanged(gl, w, h);
		v.surfaceChanged(v.getHolder(), PixelFormat.RGBA_8888, w, h);
	}

	MainTask task() {
		return (MainTask) activity.mTaskControl.mTask;
	}

	/** One frame: time passes on the main looper (posted work runs), then the renderer draws. */
	void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MSEC));
		activity.mRenderer.onDrawFrame(gl);
		try {
			Thread.sleep(FRAME_MSEC);
		} catch (InterruptedException e) {
		}
		if (mbPrint) {
			print();
		}
	}

	/** Frames until cond holds; fails after timeout (ms of frames). */
	void until(String what, long timeout, BooleanSupplier cond) {
		for (long t = 0; t < timeout; t += FRAME_MSEC) {
			if (cond.getAsBoolean()) {
				return;
			}
			frame();
		}
		throw new AssertionError("timed out waiting for " + what + " (MainTask at " + task().mCtrl
				+ ", Title mode " + activity.mRenderer.mTitle.mMode + ")");
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	/** A tap at view coordinates, sent in window coordinates through the activity. */
	void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		float wy = y + Sphere.mTitleBarSize;
		touch(MotionEvent.ACTION_DOWN, t, t, x, wy);
		touch(MotionEvent.ACTION_UP, t, t + 50, x, wy);
		frames(12);
	}

	void touch(int action, long down, long time, float x, float y) {
		MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
		activity.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A drag at view coordinates, held still at its end so that it does not fling. */
	void drag(float x0, float y0, float x1, float y1) {
		swipe(x0, y0, x1, y1, 300, true);
	}

	/** A quick swipe at view coordinates that is still moving when it ends: a fling. */
	void fling(float x0, float y0, float x1, float y1) {
		swipe(x0, y0, x1, y1, 60, false);
	}

	// All events at once (no looper time between them, so no long press), then two frames.
	private void swipe(float x0, float y0, float x1, float y1, long msec, boolean hold) {
		long t = SystemClock.uptimeMillis();
		float b = Sphere.mTitleBarSize;
		touch(MotionEvent.ACTION_DOWN, t, t, x0, y0 + b);
		for (int i = 1; i <= 6; i++) {
			touch(MotionEvent.ACTION_MOVE, t, t + msec * i / 6, x0 + (x1 - x0) * i / 6, y0 + b + (y1 - y0) * i / 6);
		}
		long end = t + msec + (hold ? 300 : 10);
		if (hold) {
			touch(MotionEvent.ACTION_MOVE, t, end - 10, x1, y1 + b);
		}
		touch(MotionEvent.ACTION_UP, t, end, x1, y1 + b);
		frames(2);
	}

	/** View coordinates of a point in the globe's unturned frame (the frame Sphere.collision hits in). */
	float[] screenOf(float x, float y, float z) {
		Sphere s = activity.mRenderer.mSphere;
		float d = s.NEAR_CLIP / (s.mCamPosZ - z);
		return new float[] { activity.mRenderer.mScreenWidth / 2f + s.mXofs + x * d,
				activity.mRenderer.mScreenHeight / 2f + s.mYofs - y * d };
	}

	/**
	 * Where a latitude/longitude of the globe shows now (view coordinates), the inverse of
	 * Sphere.getWorld: the point is turned by Rx(mAngleX)·Ry(mAngleY). Null when it is hidden or at
	 * the rim.
	 */
	float[] globePoint(double lat, double lng) {
		Sphere s = activity.mRenderer.mSphere;
		double r = (Float) field(s, "radius");
		double la = Math.toRadians(lat), ln = Math.toRadians(lng);
		double ax = Math.toRadians(s.mAngleX), ay = Math.toRadians(s.mAngleY);
		double x = r * Math.cos(la) * Math.sin(ln), y = r * Math.sin(la), z = r * Math.cos(la) * Math.cos(ln);
		double x1 = x * Math.cos(ay) + z * Math.sin(ay), z1 = -x * Math.sin(ay) + z * Math.cos(ay);
		double y2 = y * Math.cos(ax) - z1 * Math.sin(ax), z2 = y * Math.sin(ax) + z1 * Math.cos(ax);
		if (z2 * s.mCamPosZ < r * r * 1.1) {
			return null;
		}
		return screenOf((float) x1, (float) y2, (float) z2);
	}

	void destroy() {
		controller.pause().stop().destroy();
	}

	/** The text a GLText, GLTextW or GLTextWS holds, or is typing out. */
	static String text(Object glText) {
		for (String name : new String[] { "mStepStr", "mStr" }) {
			try {
				Field f = glText.getClass().getDeclaredField(name);
				f.setAccessible(true);
				if (f.get(glText) != null) {
					return (String) f.get(glText);
				}
			} catch (ReflectiveOperationException e) {
			}
		}
		return null;
	}

	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private void print() {
		int ctrl = task().mCtrl;
		int mode = activity.mRenderer.mTitle.mMode;
		if (ctrl == mLastCtrl && mode == mLastMode) {
			return;
		}
		mLastCtrl = ctrl;
		mLastMode = mode;
		Title title = activity.mRenderer.mTitle;
		StringBuilder sb = new StringBuilder("MainTask " + ctrl + ", Title mode " + mode + (title.mbDraw ? "" : " (hidden)"));
		if (mode == 1 && title.mMenuStr != null) {
			for (GLText s : title.mMenuStr) {
				sb.append(" [").append(text(s)).append(']');
			}
			sb.append(" [").append(text(field(title, "mCopyright"))).append(']');
		}
		System.out.println(sb);
	}
}
