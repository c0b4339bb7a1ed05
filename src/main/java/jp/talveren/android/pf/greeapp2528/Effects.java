/*
 * Draws one timed on-screen effect (zooming banners, flare, flag picture) with OpenGL ES 1.x from
 * a single sprite sheet. loadTexture must run before init, because init divides by the sheet size
 * it records. sizeChanged supplies the screen size that init and initFlag use. init(mode) picks a
 * sheet rectangle and timing values and writes the quad buffers; start() makes it visible. Each
 * draw call measures elapsed time, advances the state machine in Control (held in mCtrl), and then
 * renders. mbEnd tells callers that the sequence reached CTRL_END.
 */
package jp.talveren.android.pf.greeapp2528;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.os.SystemClock;
import android.util.FloatMath;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Effects {
	// モード
	public static final int MODE_NONE = -1;			// 何もしない（描画しない）
	public static final int MODE_EXCELLENT = 0;		// 流れ星２つ（Excellent）
	public static final int MODE_GOOD = 1;			// 流れ星１つ（Good）
	public static final int MODE_BAD = 2;			// 雷（Bad）
	public static final int MODE_CONTINUE = 3;		// 続行
	public static final int MODE_FLAG_GET = 4;		// フラグ獲得
	public static final int MODE_PIC_GET = 5;		// 絵獲得

	public static final int MODE_TIMEOVER = 6;		// タイムオーバー
	public static final int MODE_GAMEOVER = 7;		// ゲームオーバー


	
	// コントロール・コマンド
	public static final int CTRL_NOP = 0;			// NOP
	public static final int CTRL_START = 10;
	public static final int CTRL_SHRINK_TO_ONE = 1000;	// ノーマルズームまで縮小
	public static final int CTRL_FLARE = 1500;		// フレアセット
	public static final int CTRL_WAIT_01 = 2000;	// ノーマルseqで待つ
	public static final int CTRL_WAIT_NEXT = 2100;	// リピートをスキップしてノーマルseqの最初から待つ
	public static final int CTRL_FADEOUT = 3000;	// フェードアウト
	public static final int CTRL_END = 99999;		// 終了
	
	// 演出中単純アニメーション
	public static final int CTRL_DISP = 9000;		
	
	
	

	private static final String TAG = "Effects";
	
	
	private static final int	TEX_NUM	= 1;	// テクスチャー総数
	private int[]				mTexNo	= new int[TEX_NUM];
	private int 				mTexW, mTexH;	// テクスチャの幅・高さ
	
	/**
	 * Main banner quad: 12 vertex floats and 8 texture floats, written by init and drawn with
	 * normal alpha blending.
	 */
	private FloatBuffer	mVertBuf, mTexBuf;
	/**
	 * Flare quad, with the same vertices as the main one but texture x shifted by 0.5. It is drawn
	 * additively before the main quad while mbFlare is set.
	 */
	private FloatBuffer	mVertBuf2, mTexBuf2;
	/**
	 * Flag picture quad, written by initFlag. It is drawn without the banner's translate and
	 * scale.
	 */
	private FloatBuffer	mFlagVertBuf, mFlagTexBuf;
	private Context	mContext;	// コンテキスト
	/**
	 * Frame timing for Control. mPastMSec is the elapsed time since the previous draw call, and
	 * each per-second speed is multiplied by it.
	 */
	public long mPastMSec;			// 処理経過ミリ秒
	public long mNowMSec;			// 今回フレームのミリ秒
	public long mLastMSec;			// 最終フレームのミリ秒
	public int mScreenWidth;
	public int mScreenHeight;
	public boolean mbDisp = false;	// 画面表示をするかどうか

	public boolean mbSkip;			// スキップ
	public boolean mbFlare = false;	// フレアを表示するか
	public boolean mbEnd = false;	// 演出が終了したかどうか
	public boolean mbFlagDisp = false;	// フラグ絵を表示するかどうか
	public float mColR, mColG, mColB, mColA;	// 色
	public float mPosX = 0.0f, mPosY = 0.0f;
	public float mZoom = 1.0f;		// 拡大率
	public float mZoomSpeed;			// ズーム速度（1秒あたり）
	/**
	 * mCtrl is the state machine's current step: a CTRL_ constant or CTRL_FLARE + 1, the flare
	 * ramp step.
	 */
	public int mMode, mCtrl;
	public float mFadeSpeed;
	public long mWaitMSec;			// 待ち時間
	public long mWaitStartMSec;		// 待ちの開始時刻
	public float mFlareAlpha;
	public float mFlareSpeed;

	/**
	 * Zero means there is no flag texture; shutdown deletes it only when it is positive.
	 */
	public int mFlagTex = 0;	// フラグのテクスチャポインタ
	public int mFlagTexW, mFlagTexH;
	public int mFlagResId = -1;
		
	// コンストラクタ
	public Effects(){
		// 頂点情報座標系
		// 4隅の座標値をまとめて格納するための、頂点バッファ、テクスチャバッファを作成
		mVertBuf = ByteBuffer.allocateDirect(4 * 4 * 3).order(ByteOrder.nativeOrder()).asFloatBuffer();		// 4x4x3:4x(float)*4vertex*(x,y,z)
		mTexBuf = ByteBuffer.allocateDirect(4 * 4 * 2).order(ByteOrder.nativeOrder()).asFloatBuffer();		// テクスチャ座標
		mVertBuf2 = ByteBuffer.allocateDirect(4 * 4 * 3).order(ByteOrder.nativeOrder()).asFloatBuffer();		// 4x4x3:4x(float)*4vertex*(x,y,z)
		mTexBuf2 = ByteBuffer.allocateDirect(4 * 4 * 2).order(ByteOrder.nativeOrder()).asFloatBuffer();		// テクスチャ座標
		mFlagVertBuf = ByteBuffer.allocateDirect(4 * 4 * 3).order(ByteOrder.nativeOrder()).asFloatBuffer();		// 4x4x3:4x(float)*4vertex*(x,y,z)
		mFlagTexBuf = ByteBuffer.allocateDirect(4 * 4 * 2).order(ByteOrder.nativeOrder()).asFloatBuffer();		// テクスチャ座標

	}
	// コンストラクタ
	public Effects(Context ktx){
		this();
		mContext = ktx;
	}
	
	// 大きさが変わった時
	public void sizeChanged(int w, int h) {
		mScreenWidth = w;
		mScreenHeight = h;
		// A non-negative mFlagResId makes the flag texture get created again through the renderer
		// on a size change. CTRL_END resets the id to -1, so a finished effect is not rebound.
		if (mFlagResId >= 0){
			mFlagTex = Global.mParent.mRenderer.bindTexture(mFlagResId);
		}
	}

	
	
	
	// 画像を読み込み
	public void loadTexture(GL10 gl) {
		int resid = 0;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// With both densities set to 1 the decoder does not rescale the bitmap, so mTexW and mTexH
		// stay the sheet's real pixel size, which the pixel rectangles in init depend on.
		opt.inTargetDensity = 1;
		opt.inDensity = 1;

		// ２次元テクスチャの設定（OpenGLらしい独特の作法だ）
		gl.glGenTextures(1, mTexNo, 0);
	    for (int i = 0; i < TEX_NUM; i++) {
			if (i == 0){
				resid = R.drawable.effects01;
			}
	        Bitmap bmp;
			// png圧縮で読んでみる
	        bmp = BitmapFactory.decodeResource(mContext.getResources(), resid, opt);
	        
	        // そのテクセル番地（バインド番地みたいなもの）につなげる
	        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexNo[i]);
	        // テクセルと画像をつなげる
	        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
	        if (i == 0){
	        	mTexW = bmp.getWidth();
				mTexH = bmp.getHeight();
	        }
	        // The pixels have already been uploaded to the bound texture, so the Java bitmap can
	        // be released.
	        bmp.recycle();
	    }	

		

	}	
	
	// 初期化
	public void init(int mode){
		mMode = mode;		// モード
		// These flags are reset even for MODE_NONE. That mode returns before the buffers, colour,
		// zoom or mCtrl are changed.
		mbDisp = false;
		mbEnd = false;
		mbFlagDisp = false;
		mbSkip = false;

		if (mMode == MODE_NONE){
			return;
		}
		
		float x, y;
		float w, h;
		float dz = 0.0f;
		float texx1 = 0, texy1, texx2, texy2;

		// 拡大率
		float zoom_time = 1.5f;
		// 光を出す時間
		float flare_time = 2f;
		
		x = 0;
		y = 0;		
		
		// Color
		mColR = 1;			// こと返しはしないので白を設定しておく
		mColG = 1;
		mColB = 1;
		mColA = 1;
		
		// Each mode picks an inclusive pixel rectangle on the sheet along with its timing. Zoom
		// speed is units per second: mode GOOD shrinks from 3.0 at 3/0.75 = 4 per second, reaching
		// the 1.2 floor in 0.45 s.
		switch (mMode){
		case MODE_GOOD:		// 流れ星１つ
			texx1 = 0;
			texy1 = 64;
			texx2 = 255;
			texy2 = 127;
			mPosX = 0.0f;
			mPosY = 0.0f;
			mZoom = 3.0f;		// 大きく
			zoom_time = 0.75f;	
			mZoomSpeed = mZoom / zoom_time;
			mWaitMSec = 1500;
			mFadeSpeed = 2f;
			mFlareSpeed = flare_time; 
			mCtrl = CTRL_START;
			break;
		case MODE_BAD:		// 雷
			texx1 = 0;
			texy1 = 128;
			texx2 = 255;
			texy2 = 191;
			mPosX = 0.0f;
			mPosY = 0.0f;
			mZoom = 3.0f;
			zoom_time = 0.75f;
			// A flare speed of 1 ramps the flare alpha from 0 to 1 over one second, twice as slow
			// as the rate of 2 used by GOOD and the default case.
			mFlareSpeed = flare_time / 2.0f;
			mZoomSpeed = mZoom / zoom_time;
			mWaitMSec = 1500;
			mFadeSpeed = 2f;
			mCtrl = CTRL_START;
			break;
		case MODE_CONTINUE:	// 続行
			texx1 = 0;
			texy1 = 192;
			texx2 = 256;
			texy2 = 224;
			mPosX = 0.0f;
			// Converts a pixel row measured from the top (mMainWinY) into the centred projection
			// by subtracting half the screen height, and lifts it by the strip's 32-pixel height.
			mPosY = (Global.mParent.mRenderer.mConsole.mMainWinY - (texy2 - texy1)) - mScreenHeight/2;
			mZoom = 1.0f;
			// This mode goes straight to CTRL_DISP, which pulses the alpha instead of running the
			// zoom sequence.
			mCtrl = CTRL_DISP;
			break;
		case MODE_FLAG_GET:	// フラグ獲得
			texx1 = 0;
			texy1 = 225;
			texx2 = 255;
			texy2 = 255;
			mPosX = 0.0f;
			mPosY = 0.0f;
			mZoom = 3.0f;		// 大きく
			// This mode keeps the default zoom_time of 1.5, so it shrinks at 2 per second: 0.9 s
			// from 3.0 to 1.2. Its shrink step leads straight to the wait, so it sets no flare
			// speed.
			mZoomSpeed = mZoom / zoom_time;
			mWaitMSec = 3000;
			mFadeSpeed = 4f / 3f;		// 0.75f->1.33333333f
			mCtrl = CTRL_START;
			break;
		case MODE_PIC_GET:	// 絵獲得
			texx1 = 0;
			texy1 = 255;
			texx2 = 256;
			texy2 = 287;
			mPosX = 0.0f;
			mPosY = 0.0f;
			mZoom = 3.0f;		// 大きく
			mZoomSpeed = mZoom / zoom_time;
			mWaitMSec = 3000;
			mFadeSpeed = 4f / 3f;		// 0.75f->1.33333333f
			mCtrl = CTRL_START;
			break;

		case MODE_TIMEOVER:	// タイムオーバー　ブルーで
			texx1 = 0;
			texy1 = 288;
			texx2 = 255;
			texy2 = 335;
			mPosX = 0.0f;
			mPosY = 0.0f;
			mZoom = 3.0f;
			zoom_time = 0.75f;
			mFlareSpeed = flare_time / 2.0f;
			mZoomSpeed = mZoom / zoom_time;
			mWaitMSec = 1500;
			mFadeSpeed = 2f;
			mCtrl = CTRL_START;
			break;
		case MODE_GAMEOVER:	// ゲームオーバー　ブルーで
			texx1 = 0;
			texy1 = 336;
			texx2 = 255;
			texy2 = 391;
			mPosX = 0.0f;
			mPosY = 0.0f;
			mZoom = 3.0f;
			zoom_time = 0.75f;
			mFlareSpeed = flare_time / 2.0f;
			mZoomSpeed = mZoom / zoom_time;
			mWaitMSec = 1500;
			mFadeSpeed = 2f;
			mCtrl = CTRL_START;
			break;

			
		// Any mode value not listed, including MODE_EXCELLENT, lands here.
		default:		// MODE_EXCELLENT など
			texx1 = 0;
			texy1 = 0;
			texx2 = 255;
			texy2 = 63;
			mPosX = 0.0f;
			mPosY = 0.0f;
			mZoom = 3.0f;
			mZoomSpeed = mZoom / zoom_time;
			mWaitMSec = 1500;
			mFadeSpeed = 4f / 3f;		// 0.75f->1.33333333f
			mFlareSpeed = flare_time;
			mCtrl = CTRL_START;
			break;
			
		}
		
		// 頂点バッファ、テクスチャバッファに4隅の座標値を格納する
		FloatBuffer vBuf = mVertBuf;
		FloatBuffer tBuf = mTexBuf;
		FloatBuffer vBuf2 = mVertBuf2;
		FloatBuffer tBuf2 = mTexBuf2;

		// The sizes are inclusive: rectangle 0..255 by 0..63 gives 256 by 64. Centred on 0, the
		// quad then spans x -128..128 and y -32..32 before draw scales it.
		w = texx2 - texx1 + 1;
		h = texy2 - texy1 + 1;
		float x1, y1, x2, y2;
		x1 = x - w / 2.0f;
		y1 = y - h / 2.0f;
		x2 = x1 + w;
		y2 = y1 + h;
		float texx1f, texy1f, texx2f, texy2f;
		// Normalises pixel edges to 0..1 texture space. For example, on a 512-wide sheet 255/512 ≈
		// 0.498, so the flare's +0.5 lands on the matching rectangle in the right half.
		texx1f = texx1 / mTexW;
		texx2f = texx2 / mTexW;
		texy1f = texy1 / mTexH;
		texy2f = texy2 / mTexH;
		
		int vi = 0;		// 頂点バッファーポインタ
		int ti = 0;		// テクスチャーバッファーポインタ
		// The corners are written in the order x1y1, x1y2, x2y1, x2y2, so the four-vertex
		// GL_TRIANGLE_STRIP in draw forms two triangles that cover the rectangle.
		vBuf.put(vi, x1);				// 左下
		vBuf2.put(vi, x1);
		vi++;
		vBuf.put(vi, y1);
		vBuf2.put(vi, y1);
		vi++;
		vBuf.put(vi, dz);
		vBuf2.put(vi, dz);
		vi++;
		tBuf.put(ti, texx1f);
		tBuf2.put(ti, texx1f + 0.5f);	// フレアはテクスチャの右半分を使う
		ti++;
		tBuf.put(ti, texy1f);
		tBuf2.put(ti, texy1f);
		ti++;

		vBuf.put(vi, x1);				// 左上
		vBuf2.put(vi, x1);
		vi++;
		vBuf.put(vi, y2);
		vBuf2.put(vi, y2);
		vi++;
		vBuf.put(vi, dz);
		vBuf2.put(vi, dz);
		vi++;
		tBuf.put(ti, texx1f);
		tBuf2.put(ti, texx1f + 0.5f);
		ti++;
		tBuf.put(ti, texy2f);
		tBuf2.put(ti, texy2f);
		ti++;

		vBuf.put(vi, x2);				// 右下
		vBuf2.put(vi, x2);
		vi++;
		vBuf.put(vi, y1);
		vBuf2.put(vi, y1);
		vi++;
		vBuf.put(vi, dz);
		vBuf2.put(vi, dz);
		vi++;
		tBuf.put(ti, texx2f);
		tBuf2.put(ti, texx2f + 0.5f);
		ti++;
		tBuf.put(ti, texy1f);
		tBuf2.put(ti, texy1f);
		ti++;

		vBuf.put(vi, x2);				// 右上
		vBuf2.put(vi, x2);
		vi++;
		vBuf.put(vi, y2);
		vBuf2.put(vi, y2);
		vi++;
		vBuf.put(vi, dz);
		vBuf2.put(vi, dz);
		vi++;
		tBuf.put(ti, texx2f);
		tBuf2.put(ti, texx2f + 0.5f);
		ti++;
		tBuf.put(ti, texy2f);
		tBuf2.put(ti, texy2f);
		ti++;

	}
	
	/**
	 * Frees the sheet texture and any flag texture, and drops the buffers; init, draw and drawFlag
	 * all write to or read from these.
	 */
	public void shutdown(GL10 gl) {
		
		// テクスチャを消す
		if (mTexNo != null){
			gl.glDeleteTextures(mTexNo.length, mTexNo, 0);
			mTexNo = null;
		}
		// 後始末
		if (mVertBuf != null){
			mVertBuf = null;
		}
		if (mTexBuf != null){
			mTexBuf = null;
		}
		if (mVertBuf2 != null){
			mVertBuf2 = null;
		}
		if (mTexBuf2 != null){
			mTexBuf2 = null;
		}
		if (mFlagVertBuf != null){
			mFlagVertBuf = null;
		}
		if (mFlagTexBuf != null){
			mFlagTexBuf = null;
		}

		if (mFlagTex > 0){
			int[] texs = {mFlagTex};
			gl.glDeleteTextures(texs.length, texs, 0);
			mFlagTex = 0;
			mFlagResId = -1;
		}

	}


	// スタート
	public void start(){
		// Control stays in CTRL_START until this flag is set, so the zoom begins on the first
		// frame after start().
		mbDisp = true;
	}
	
	/**
	 * Needs mScreenWidth and mScreenHeight from sizeChanged first. It records a flag texture of w
	 * by h pixels and builds a quad for it anchored just above the screen centre.
	 */
	public void initFlag(int flag_tex, int w, int h){
		float x, y;
		float dz = 0.0f;
		float texx1 = 0, texy1, texx2, texy2;

        // 拡大率
        float scale = 1.0f;
        
		x = 0;
		// The projection in draw runs y downward, so a negative y here lies 7.5% of the height
		// above the centre.
		y = -mScreenHeight * 0.075f;

		
		mFlagTex = flag_tex;
		mFlagTexW = w;
		mFlagTexH = h;
		
		// テクスチャ座標
		texx1 = 0;
		texy1 = 0;
		texx2 = w - 1;
		texy2 = h - 1;

		
		// Texture coordinates divide the last texel index by the padded size from
		// GLRenderer.padPow2. This way the quad samples only the w by h picture area of the
		// texture.
		float w_p2f = GLRenderer.padPow2(w);
		float h_p2f = GLRenderer.padPow2(h);

		int vi = 0;		// 頂点バッファーポインタ
		int ti = 0;		// テクスチャーバッファーポインタ
		float texx1f, texy1f, texx2f, texy2f;
		texx1f = texx1 / w_p2f;
		texx2f = texx2 / w_p2f;
		texy1f = texy1 / h_p2f;
		texy2f = texy2 / h_p2f;
		
		// 最大縮尺を1/1とする画面の横横いっぱいにする拡大率
		scale = mScreenWidth * 0.5f / mFlagTexW;
		// Portrait shrinks the scale only when the top edge would pass 48% of the height above the
		// centre. Landscape always fits the height: on 800x480 with a 60-high flag, y = -36 and
		// scale = 204*0.95/60 ≈ 3.23.
		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT){
			// portrait
			if (y - mFlagTexH * scale < -mScreenHeight * 0.48f){
				// 縦幅が上にはみ出すのでズームを小さくして見切れないようにする
				scale = (y + mScreenHeight * 0.48f)/mFlagTexH;
			}
		}
		else{
			// landscape
			scale = (y+ mScreenHeight * 0.5f)*0.95f / mFlagTexH;
		}
			
		x = 0;

		// The quad hangs upward from y: it spans y - fh to y, centred horizontally.
		float fw = mFlagTexW * scale;
		float fh = mFlagTexH * scale;
		
		float x1, y1, x2, y2;
		x1 = x - fw / 2.0f;
		y1 = y - fh;
		x2 = x1 + fw;
		y2 = y1 + fh;

		mFlagVertBuf.put(vi, x1);				// 左下
		vi++;
		mFlagVertBuf.put(vi, y1);
		vi++;
		mFlagVertBuf.put(vi, dz);
		vi++;
		mFlagTexBuf.put(ti, texx1f);
		ti++;
		mFlagTexBuf.put(ti, texy1f);
		ti++;

		mFlagVertBuf.put(vi, x1);				// 左上
		vi++;
		mFlagVertBuf.put(vi, y2);
		vi++;
		mFlagVertBuf.put(vi, dz);
		vi++;
		mFlagTexBuf.put(ti, texx1f);
		ti++;
		mFlagTexBuf.put(ti, texy2f);
		ti++;

		mFlagVertBuf.put(vi, x2);				// 右下
		vi++;
		mFlagVertBuf.put(vi, y1);
		vi++;
		mFlagVertBuf.put(vi, dz);
		vi++;
		mFlagTexBuf.put(ti, texx2f);
		ti++;
		mFlagTexBuf.put(ti, texy1f);
		ti++;

		mFlagVertBuf.put(vi, x2);				// 右上
		vi++;
		mFlagVertBuf.put(vi, y2);
		vi++;
		mFlagVertBuf.put(vi, dz);
		vi++;
		mFlagTexBuf.put(ti, texx2f);
		ti++;
		mFlagTexBuf.put(ti, texy2f);
		ti++;

	    
	}
	
	
	
	// 描画（毎フレーム処理）
	public void drawFlag(GL10 gl) {

		// Called by draw after the orthographic projection is loaded and before the banner's
		// translate and scale, so these vertices are plain screen-centred pixels.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mFlagVertBuf);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		// 色指定
		gl.glColor4f(1, 1, 1, 1);
			
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mFlagTex);

		// Texture
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mFlagTexBuf);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// テクスチャの重ねあわせ方を指定
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		// 描画とテクスチャが一致しなくなった場合の補間モードを指定
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		
		
		// テクスチャマッピングを有効にする
		gl.glEnable(GL10.GL_TEXTURE_2D);

		
		// αブレンディングを設定する
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_BLEND);
		
		gl.glDisable(GL10.GL_LIGHTING);

		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
				
		
		return;
	}
	
	
	// 描画（毎フレーム処理）
	public void draw(GL10 gl) {
		// mLastMSec is updated even when nothing is displayed. As long as draw runs every frame,
		// the first visible frame's elapsed time is therefore one frame long.
		mNowMSec = SystemClock.uptimeMillis();
		mPastMSec = mNowMSec - mLastMSec;
		
		
		// 制御（毎フレーム処理）
		Control();

		mLastMSec = mNowMSec;
		
		if (mbDisp == false){
			return;
		}
		gl.glDisable(GL10.GL_DEPTH_TEST);			// せかんのZは無視
		gl.glDisable(GL10.GL_CULL_FACE);


		gl.glPushMatrix();
		gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
		// Bottom and top are given as +h/2 and -h/2, so the origin is the screen centre and y
		// grows downward, one unit per pixel.
		gl.glOrthof(-mScreenWidth/2f, mScreenWidth/2f, mScreenHeight/2f, -mScreenHeight/2f, -1.0f, 1.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		
		if (mbFlagDisp){
			drawFlag(gl);
		}
		
		gl.glTranslatef(mPosX, mPosY, 0.0f);
		// Banner size is zoom times the display's scaledDensity. For example, zoom 1.2 at density
		// 2 draws a 256-wide quad about 614 pixels wide.
		float scale = mZoom * Global.mParent.mDm.scaledDensity; 
		gl.glScalef(scale, scale, 1.0f);
		
		if (mbFlare){
			// まず真っ白を塗っておく(self illumination)
			// 頂点
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertBuf2);
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			// 色指定
			float alpha;
			// The flare alpha is capped by mColA, so it fades out together with the banner. The
			// GL_SRC_ALPHA, GL_ONE blend below adds its colour, brightening what lies underneath.
			if (mColA < mFlareAlpha){
				alpha = mColA;
			}
			else{
				alpha = mFlareAlpha;
			}
			gl.glColor4f(mColR, mColG, mColB, alpha);
				
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexNo[0]);

			// Texture
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuf2);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			// 重ねあわせ方を指定
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
			// 描画とテクスチャが一致しなくなった場合の補間モードを指定
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);

			// テクスチャマッピングを有効にする
			gl.glEnable(GL10.GL_TEXTURE_2D);
			// αブレンディングを設定する
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			gl.glEnable(GL10.GL_BLEND);
			gl.glDisable(GL10.GL_LIGHTING);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}
		
		// 頂点
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertBuf);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		// 色指定
		gl.glColor4f(mColR, mColG, mColB, mColA);
			
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexNo[0]);

		// Texture
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuf);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// テクスチャの重ねあわせ方を指定
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		// 描画とテクスチャが一致しなくなった場合の補間モードを指定
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		
		
		// テクスチャマッピングを有効にする
		gl.glEnable(GL10.GL_TEXTURE_2D);

		
		// αブレンディングを設定する
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_BLEND);
		
		gl.glDisable(GL10.GL_LIGHTING);

		// The main quad is drawn after the flare, so it lies on top of the glow.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
				
		// Disable buffers.	
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glPopMatrix();

		
		return;
	}

	// 制御（毎フレーム処理）
	private void Control(){
		// Runs once per draw, before rendering. It advances at most one state per frame, using
		// mPastMSec for the zoom, flare and fade rates.
		switch (mCtrl){
		case CTRL_NOP:
			break;
		// Shrinking waits until start() sets mbDisp; flag and picture modes also show the flag
		// picture from then on.
		case CTRL_START:
			if (mbDisp){
				mCtrl = CTRL_SHRINK_TO_ONE;
				if (mMode == MODE_FLAG_GET ||mMode == MODE_PIC_GET ){
					mbFlagDisp = true;
				}
			}
			mbFlare = false;
			break;
		case CTRL_SHRINK_TO_ONE:
			// 縮小させる
			mZoom -= mZoomSpeed * mPastMSec / 1000.0f;
			
			// Shrinking stops at 1.2, not 1.0. The next step depends on mode: banner modes go to
			// the flare, while flag and picture modes hold for mWaitMSec.
			if (mZoom < 1.2f){
				mZoom = 1.2f;
				switch (mMode){
				case MODE_EXCELLENT:	// 流れ星　２つ
				case MODE_GOOD:			// 流れ星　１つ
				case MODE_BAD:			// 雷
				case MODE_TIMEOVER:		// TIME OVER
				case MODE_GAMEOVER:		// GAME OVER
					mCtrl = CTRL_FLARE;
					break;
				case MODE_CONTINUE:		// Continue
					mbFlare = true;
					// fall through
				case MODE_FLAG_GET:		// フラグ獲得
				case MODE_PIC_GET:		// 絵獲得
					mCtrl = CTRL_WAIT_01;
					mWaitStartMSec = mNowMSec;
					break;
				}
			}
			break;
			
		case CTRL_FLARE:
			// A one-frame setup step that resets the flare alpha to 0 and moves on to the ramp
			// state, CTRL_FLARE + 1.
			mCtrl++;
			mFlareAlpha = 0f;
			mbFlare = true;
			break;
			
		case CTRL_FLARE + 1:
            // 光をだんだんと出す
			mFlareAlpha += mFlareSpeed * mPastMSec / 1000.0f;
			// Once the flare is full, EXCELLENT and GOOD switch to CTRL_WAIT_NEXT. Any other mode
			// starts the timed hold from the current frame time.
			if (mFlareAlpha >= 1f){
				mFlareAlpha = 1f;
				
				switch (mMode){
					case MODE_EXCELLENT:
					case MODE_GOOD:
						mCtrl = CTRL_WAIT_NEXT;
						break;
					case MODE_FLAG_GET:	// フラグ獲得
					case MODE_PIC_GET:	// 絵獲得
					case MODE_TIMEOVER:	// TIME OVER
					case MODE_GAMEOVER:	// GAME OVER
					default:
						mCtrl = CTRL_WAIT_01;
						mWaitStartMSec = mNowMSec;
						break;
				}
			}
			break;
			
		// Holds until mWaitMSec has passed since mWaitStartMSec: for example 1500 ms, or 3000 ms
		// for flag and picture modes.
		case CTRL_WAIT_01:
			// 演出中保持
			if (mWaitStartMSec + mWaitMSec <= mNowMSec){
				mCtrl = CTRL_FADEOUT;
			}
			break;
		// A single-frame step that goes directly to the fade, with no timed hold.
		case CTRL_WAIT_NEXT+1:		// スタートの場合(Continue)、いくつか処理をスキップする
			mCtrl = CTRL_FADEOUT;
			break;
			
		// The fade rate is alpha per second: at 2, a 16 ms frame removes 0.032, and the whole fade
		// takes 0.5 s; at 4/3 it takes 0.75 s.
		case CTRL_FADEOUT:
			// フェードアウト
			mColA -= mFadeSpeed * mPastMSec / 1000;
			if (mColA <= 0f){
				mColA = 0f;
				mCtrl = CTRL_END;
			}
			break;

		
		// Hides the effect, raises mbEnd for callers, and clears the flag picture and its resource
		// id. It then falls into the pulse calculation, which has no visible effect because mbDisp
		// is now false.
		case CTRL_END:
			// 終了処理
			mCtrl = CTRL_NOP;
			mbDisp = false;
	        mbEnd = true;		// 終了フラグをセット
	        mbFlagDisp = false;
	        mFlagResId = -1;
			// fall through
			
		case CTRL_DISP:		// 演出中
			// Pulses the alpha between 0.5 and 1.0 with a one-second period: sin ranges from -1 to
			// 1, so (sin + 1)/4 ranges from 0 to 0.5.
			mColA = 0.5f + (FloatMath.sin((mNowMSec%1000) * 2.0f * Sphere.PIf / 1000f) + 1.0f)/4.0f;
			break;

		default:
			break;
		}
		
		// Skipping applies only while the effect is shown and still running. It jumps to CTRL_END,
		// which the next frame then processes.
		if (mCtrl != CTRL_NOP){
			if (mbDisp == true){
				if (mbSkip){
					// スキップ
					mCtrl = CTRL_END;
				}
			}
		}
        return;
	}
	
		
	}
