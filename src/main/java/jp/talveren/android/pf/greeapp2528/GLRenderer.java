/*
 * Renders every frame of the GLSurfaceView. onDrawFrame first turns pending texture requests into
 * textures, then clears to the startup logo colour, optionally paints a vertical gradient, and
 * draws the globe, title, console and effects in that order, so later parts paint over earlier
 * ones. onSurfaceCreated has each part load its textures, and onSurfaceChanged gives each part the
 * new size before publishing it in mScreenWidth and mScreenHeight, which MainTask waits on. Other
 * threads queue loads through the synchronized request methods and poll them by handle. The
 * instance methods that issue GL calls outside a callback use mGL, the GL10 stored at each
 * callback.
 */
package jp.talveren.android.pf.greeapp2528;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView のレンダラー。地球儀・タイトル・コンソール・演出を毎フレーム描き、
 * テクスチャの生成と、タスクスレッドから頼まれたテクスチャの読み込みを受け持つ。
 */
public class GLRenderer implements GLSurfaceView.Renderer {
	public Title mTitle;
	public Sphere mSphere;
	public Console mConsole;
	public Effects mEffects;
	/** タイトル背景（グラデーション）を描く */
	public boolean mbBG;
	// MainTask は両方が 0 より大きくなるまで待つ
	public volatile int mScreenWidth;
	public volatile int mScreenHeight;

	private Context mContext;
	/**
	 * Stored at every callback so that GenTexture, gl_bindTexture and releaseTex can reach GL
	 * without a parameter; it stays null until onSurfaceCreated has run.
	 */
	private GL10 mGL;

	/** テクスチャ読み込みリクエスト */
	private static class LoadRequest {
		/**
		 * Used only when mBmp is null.
		 */
		int mResId;
		Bitmap mBmp;
		/**
		 * Set on the GL thread under the renderer's lock. From then on mTex, mWidth and mHeight
		 * hold the result, with mTex 0 and both sizes 0 when no image could be decoded.
		 */
		boolean mbComplete;
		int mTex;
		int mWidth;
		int mHeight;
	}
	// ハンドルはテクスチャ番号・0・-1 と重ならない範囲から払い出す
	private static final int REQUEST_HANDLE_BASE = 0x40000000;
	/**
	 * Goes up by one per request and is not reset by init_requestedTexLoad, so a handle from
	 * before a clear never matches a later request.
	 */
	private int mNextHandle = REQUEST_HANDLE_BASE;
	/**
	 * Guarded by the instance lock: every method that reads or writes it is synchronized, the
	 * GL-thread loader included.
	 */
	private final Map<Integer, LoadRequest> mRequests = new HashMap<Integer, LoadRequest>();

	public GLRenderer(Context context) {
		mContext = context;
		mSphere = new Sphere();
		mConsole = new Console();
		mEffects = new Effects(context);
		mTitle = new Title();
		init_requestedTexLoad();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mGL = gl;
		// Texturing is turned on here as global state; drawBG turns it off and drawSprite turns it
		// on again, so each drawer that needs it sets it itself.
		gl.glDisable(GL10.GL_DITHER);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		// Each part reloads its textures whenever a surface is created, because a new context
		// holds none of the texture names made before.
		mSphere.loadTexture(gl, mContext);
		mConsole.init(gl);
		mEffects.loadTexture(gl);
		mTitle.loadTexture();
		mTitle.init(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mGL = gl;
		gl.glViewport(0, 0, width, height);

		mSphere.sizeChanged(width, height);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// The model-view matrix is reset just before setLight, so any matrix-dependent state it
		// sets is taken relative to identity.
		mSphere.setLight(gl);
		mConsole.sizeChanged(width, height);
		mEffects.sizeChanged(width, height);
		mTitle.sizeChanged(width, height);

		// 全部の準備ができてから（MainTask がこれを待つ）
		mScreenWidth = width;
		mScreenHeight = height;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		mGL = gl;
		// Pending loads run before any drawing, so a texture requested before this frame is ready
		// when the parts draw.
		loadRequestedTex();

		// The colour is read from resources every frame and each 0-255 channel is scaled to 0-1;
		// for example 0xFF336699 clears to (0.2, 0.4, 0.6).
		int col = mContext.getResources().getColor(R.color.bg_startup_logo);
		gl.glClearColor(Color.red(col) / 255.0f, Color.green(col) / 255.0f, Color.blue(col) / 255.0f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		// Drawn after the clear and before the globe, so the gradient is the backdrop.
		if (mbBG) {
			drawBG(gl);
		}

		mSphere.draw(gl);
		mTitle.draw(gl);
		mConsole.draw(gl);
		mEffects.draw(gl);
	}

	// 上から下へのグラデーション
	private void drawBG(GL10 gl) {
		int top = mContext.getResources().getColor(R.color.bg_gradation_top);
		int bottom = mContext.getResources().getColor(R.color.bg_gradation_bottom);
		float w = mScreenWidth;
		float h = mScreenHeight;
		// The corners run top-left, bottom-left, top-right, bottom-right. In the triangle strip
		// the even indices are therefore the top corners and the odd ones the bottom corners,
		// which is why the colours alternate on i % 2.
		float[] vert = { 0, 0, 0, 0, h, 0, w, 0, 0, w, h, 0 };
		float[] col = new float[16];
		for (int i = 0; i < 4; i++) {
			int c = (i % 2 == 0) ? top : bottom;
			col[i * 4] = Color.red(c) / 255.0f;
			col[i * 4 + 1] = Color.green(c) / 255.0f;
			col[i * 4 + 2] = Color.blue(c) / 255.0f;
			col[i * 4 + 3] = 1.0f;
		}
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Bottom h and top 0 flip y so that coordinates are screen pixels with y growing
		// downwards, the space drawSprite also draws in.
		gl.glOrthof(0, w, h, 0, 0, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// Depth, lighting, texturing and the texture and normal arrays are switched off so that
		// the quad shows only its vertex colours.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, toBuffer(vert));
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, toBuffer(col));
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		// The colour array is switched off again so that later draws that never set it do not read
		// this buffer.
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	}

	private static FloatBuffer toBuffer(float[] f) {
		// A direct buffer in native byte order, as the GL pointer calls need, at 4 bytes per
		// float; a new buffer is made on every call.
		FloatBuffer buf = ByteBuffer.allocateDirect(f.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// The buffer is rewound after put so that GL reads from the first element.
		buf.put(f).position(0);
		return buf;
	}

	/** n 以上の最小の 2 のべき乗 (300→512, 100→128) */
	public static int padPow2(int n) {
		// Starts at 1, so any n of 1 or less gives 1; for 300, p runs 1, 2, 4, ... 256, 512.
		int p = 1;
		while (p < n) {
			p <<= 1;
		}
		return p;
	}

	/**
	 * テクスチャの (u0,v0)-(u1,v1) を左上 (x,y)、大きさ w×h に描く（ピクセル座標の正射影の中で）。
	 * 色は呼び出し側が設定したものを使う。
	 */
	public static void drawSprite(GL10 gl, int tex, float u0, float v0, float u1, float v1, float w, float h, float x, float y) {
		// Corners are in strip order, and the uv pairs follow the same order, so v0 lands on the
		// top edge at y and v1 on the bottom edge at y+h.
		float[] vert = { x, y, 0, x, y + h, 0, x + w, y, 0, x + w, y + h, 0 };
		float[] uv = { u0, v0, u0, v1, u1, v0, u1, v1 };
		// The colour array is off, so the single colour set by the caller is multiplied into the
		// texture through GL_MODULATE.
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// Blending is left enabled after the call returns.
		gl.glEnable(GL10.GL_BLEND);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, tex);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, toBuffer(vert));
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, toBuffer(uv));
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	/** テクスチャ番号を 1 つ作る（GL スレッド） */
	public int GenTexture() {
		int[] tex = new int[1];
		// Uses the stored GL, so it only works after a surface callback has run, and only on the
		// thread that owns the context.
		mGL.glGenTextures(1, tex, 0);
		return tex[0];
	}

	public void gl_bindTexture(int tex) {
		mGL.glBindTexture(GL10.GL_TEXTURE_2D, tex);
	}

	public void releaseTex(int tex) {
		mGL.glDeleteTextures(1, new int[] { tex }, 0);
	}

	/** リソースの画像を元のピクセルサイズのまま読む */
	public Bitmap makeBitmapFromRes(int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Equal densities together with inScaled false keep the decode at the file's own pixel
		// size instead of scaling it to the screen density.
		opt.inTargetDensity = 1;
		opt.inDensity = 1;
		opt.inScaled = false;
		return BitmapFactory.decodeResource(mContext.getResources(), resId, opt);
	}

	/** 画像を 2 のべき乗サイズのテクスチャの左上に置いて作る。画像がなければ 0 */
	private int makeTexture(Bitmap bmp) {
		if (bmp == null) {
			return 0;
		}
		Bitmap pad = bmp;
		int w = padPow2(bmp.getWidth());
		int h = padPow2(bmp.getHeight());
		// An image that is not a power of two in size is drawn into the top-left of a transparent
		// ARGB_8888 bitmap of the padded size. For example 300×100 becomes 512×128, and the image
		// covers u 0 to 300/512 and v 0 to 100/128. An image already a power of two is uploaded
		// unchanged.
		if (w != bmp.getWidth() || h != bmp.getHeight()) {
			pad = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			new Canvas(pad).drawBitmap(bmp, 0, 0, null);
		}
		int tex = GenTexture();
		gl_bindTexture(tex);
		// Uploads level 0 to the texture bound just above; the format follows the bitmap.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, pad, 0);
		return tex;
	}

	/** リソースをすぐテクスチャにする（GL スレッド） */
	public int bindTexture(int resId) {
		// Returns 0 when the resource cannot be decoded.
		return makeTexture(makeBitmapFromRes(resId));
	}

	/** テクスチャの読み込みを頼み、リクエストのハンドルを返す。bmp が null ならリソースから読む */
	public synchronized int requestLoadTex(int resId, Bitmap bmp) {
		LoadRequest req = new LoadRequest();
		req.mResId = resId;
		req.mBmp = bmp;
		// Handles count up from 0x40000000. The load itself happens in the next onDrawFrame, so
		// the caller polls is_requestLoadTexComplete.
		int handle = mNextHandle++;
		mRequests.put(handle, req);
		return handle;
	}

	public synchronized boolean is_requestLoadTexComplete(int handle) {
		LoadRequest req = mRequests.get(handle);
		// An unknown or freed handle reads as not complete, so polling a freed handle never
		// returns true.
		return req != null && req.mbComplete;
	}

	/** buf[1] テクスチャ番号, buf[2] 幅, buf[3] 高さ（画像そのものの大きさ） */
	public synchronized void get_requestLoadTexResult(int handle, int[] buf) {
		LoadRequest req = mRequests.get(handle);
		// An unknown handle leaves buf as it was, so the caller sees whatever it held before.
		if (req == null) {
			return;
		}
		// buf needs room for at least four ints; slot 0 gets the resource id.
		buf[0] = req.mResId;
		buf[1] = req.mTex;
		buf[2] = req.mWidth;
		buf[3] = req.mHeight;
	}

	/** リクエストを捨てる（読み込み前なら取り消し）。知らないハンドルは無視 */
	public synchronized void free_requestLoadTex(int handle) {
		// Removing a request before the GL thread reaches it cancels the load. Removing it later
		// does not delete the texture; releaseTex does that.
		mRequests.remove(handle);
	}

	public synchronized void init_requestedTexLoad() {
		// Drops every request but keeps mNextHandle, so old handles stay unknown.
		mRequests.clear();
	}

	// 頼まれたテクスチャを読み込む（GL スレッドで毎フレーム）
	private synchronized void loadRequestedTex() {
		// Runs under the lock, so a request added or freed during the pass waits until the pass
		// ends. Finished requests stay in the map until freed and are skipped here.
		for (LoadRequest req : mRequests.values()) {
			if (req.mbComplete) {
				continue;
			}
			// A bitmap given by the caller takes precedence over the resource id.
			Bitmap bmp = req.mBmp != null ? req.mBmp : makeBitmapFromRes(req.mResId);
			// When nothing decoded, the sizes stay 0 and makeTexture returns 0 for mTex.
			if (bmp != null) {
				req.mWidth = bmp.getWidth();
				req.mHeight = bmp.getHeight();
			}
			req.mTex = makeTexture(bmp);
			// The bitmap reference is dropped once it has been uploaded, so the bitmap can be
			// collected.
			req.mBmp = null;
			req.mbComplete = true;
		}
	}
}
