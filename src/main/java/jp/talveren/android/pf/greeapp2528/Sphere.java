/*
 * Renders an interactive globe with OpenGL ES 1.x. sizeChanged builds a latitude/longitude
 * triangle mesh sized from the screen, and loadTexture uploads three alternative surface images.
 * Each draw applies the current tilt and spin, then draws the globe, the distance arc, the spot
 * and the pin, and finally integrates rotation velocity over the frame time. Touch handlers cast a
 * ray from the camera through the touched pixel (collision) and turn the hit point into angles,
 * either to drag mAngleX/mAngleY directly or to set spin velocity on a fling. The static radius,
 * the vecbuf scratch vectors and the two-float fbuf are shared by the outer and inner classes, so
 * a result must be read before the next helper call overwrites it. Sphere.draw's rotation blocks
 * lock the Sphere instance, as do onFling, onShowPress and onScroll.
 */
package jp.talveren.android.pf.greeapp2528;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.Display;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

//
// 地球球体オブジェクト
//
public class Sphere
{
	private static final String TAG = "Sphere";
	
	/**
	 * Degrees added to the spin in draw and subtracted in Pin/Spot draw and getPosFromWorld, so
	 * longitude 0 lines up with the texture; all of them must use the same value.
	 */
	public static final float LNG_OFS = 240.0f;			// テクスチャ貼り付け角度調整
	/**
	 * Tilt bounds in degrees: draw and onScroll clamp mAngleX to [-45, 45], and draw also zeroes
	 * mRotX when inertia reaches a bound.
	 */
	public static final float ROT_X_LIMIT_P = 45.0f;	// X回転±45度制限
	public static final float ROT_X_LIMIT_M = -45.0f;

	public static final float PIf = 3.1415927f;	
	public static final float EQUATOR_MATER = 40075036.0f;		// 赤道周長m
	/**
	 * Tolerance used to treat a near-zero quadratic coefficient in collision or a near-zero ring
	 * radius in getAngle as zero.
	 */
	public static final float IKD_EPSIRON = 0.00001f;
	
	// テクスチャ種類
	public static final int TEX_MAP		= 0;
	public static final int TEX_REAL	= 1;
	public static final int TEX_WHITE	= 2;
	
	/**
	 * Sizes both glGenTextures and mTextureNo; the TEX_* values index mTextureNo, and loadTexture
	 * gives every index above TEX_REAL the white image.
	 */
	private static final int TEX_NUM	= 3;
	
	/**
	 * Display height minus GL surface height, set in sizeChanged; collision adds it to the touch
	 * Y.
	 */
	public static int mTitleBarSize;	// タイトルバーサイズ

	/**
	 * Static, so one tilt velocity in degrees per second is shared by all Sphere instances; draw
	 * integrates it into mAngleX.
	 */
	public static float mRotX;							// X軸回転速度

	//
	public long mAnimEndTime;							// 回転アニメーション終了時刻
	
	
	//
	private int mBufSize;		// 球体バッファ頂点数
	
	// 球体
	private final int latitudes0 = 8;					// 緯度
	/**
	 * The globe is built with 8 bands per hemisphere and 24 longitude segments; see create for the
	 * resulting vertex count.
	 */
	private final int longtitudes0 = 24;				// 経度
	private final int latitudes1 = 5;					// 緯度
	private final int longtitudes1 = 12;				// 経度
	
	
	private final boolean bFast = false;
	private final int FLOAT_SIZE = 4;					// floatのbyte数
	private final boolean bColor = false;				// 頂点カラーのON/OFF
	/**
	 * bTex is true, so create fills mTexBuf and draw binds a texture; bColor is false, so the
	 * color-array branches are never taken.
	 */
	private final boolean bTex = true;					// テクスチャのON/OFF

	// 動き
	private final float FLING_RATE = 24.0f;				// フリング係数
	/**
	 * Decelerations in degrees per second per second: after a release at 240 deg/s, 120 stops the
	 * spin in 2 s, while the 2500 values used during a drag stop it almost at once.
	 */
	private final float BREAK = 120.0f;					// リリース後係数（毎秒）
	private final float BREAK_DRAG = 2500.0f;			// ドラッグ後係数（毎秒）
	private final float BREAK_X = 180.0f;				// リリース後X軸係数（毎秒）
	private final float BREAK_DRAG_X = 2500.0f;			// ドラッグ後X軸係数（毎秒）

	
	private FloatBuffer mVertBuf;						// 頂点座標
	private FloatBuffer mColBuf;						// 頂点色　(r,g.b.a)
	private FloatBuffer mNormBuf;						// 頂点法線　(nx,ny,nz)
	private FloatBuffer mTexBuf;						// テクチャー座標　(tx.ty)
	private int mLatitudes;
	private int mLongtitudes;
	/**
	 * Vertices per fan (pole plus longitudes+1 ring points, the last repeating the first to close
	 * the ring) and per strip (two rings of longitudes+1); draw walks mVertBuf by these counts.
	 */
	private int mFanBufSize;		// GL_TRIANGLE_FAN 1頂点数
	private int mStripBufSize;		// GL_TRIANGLE_STRIP 1頂点数

	//
	private float[] lightPos0 = {1000.0f,1000.0f,4000.0f ,0 };				// 無限遠光源
	private float[] lightAmbient0 = {0.3f,0.3f,0.3f, 1.0f};
	private float[] lightDiffuse0 = {0.7f,0.7f,0.7f, 1.0f};
	private float[] lightSpecular0 = {1.0f,1.0f,1.0f, 1.0f};	
	
	/**
	 * Texture names from glGenTextures, indexed by TEX_*; shutdown deletes them and sets this to
	 * null.
	 */
	private int[] mTextureNo = new int[TEX_NUM];				// テクチャーNo
	/**
	 * Static so Pin, Spot, Distance and collision all read the globe radius, 500 per 320 pixels of
	 * the shorter screen side.
	 */
	private static float radius;								// 球半径
	

	//
	private Resources mRes;
	/**
	 * Spin about Y and tilt about X in degrees; spin is kept in [0, 360) and tilt in [-45, 45].
	 */
	public float mAngleY;				// 角度
	public float mAngleX;				// 角度
	/**
	 * Spin velocity in degrees per second, set by onFling, toAngle and StartRotDemo and decayed in
	 * draw.
	 */
	public float mRotY;					// Y軸回転速度
	/**
	 * mNowMSec is SystemClock.uptimeMillis() taken at the start of each draw; Pin and Spot blink
	 * from it and toAngle times its animation from it.
	 */
	public long mNowMSec;				// 現在 m秒
	public long mLastMSec;				// 前回 m秒
	
	private int mScreenWidth;			// スクリーン横サイズ
	private int mScreenHeight;			// スクリーン縦サイズ
	public boolean mbDrag;				// ドラッグフラグ

	/**
	 * While mbAnimate is set, draw applies mRotY/mRotX without decay until mAnimEndTime, then
	 * snaps to mToAngleY/mToAngleX; drag and fling handlers ignore input meanwhile.
	 */
	public boolean mbAnimate;			// 回転アニメーション
	public float mToAngleY;				// 回転目標角度
	public float mToAngleX;				// 回転目標角度
	/**
	 * Blocks drag and fling input and keeps the spin from decaying.
	 */
	public boolean mbRotDemo;			// 回転デモ

	/**
	 * Index into mTextureNo bound each frame; must stay 0 to 2. Starts at TEX_WHITE.
	 */
	public int mTexIdx;					// テクスチャ種類
	/**
	 * Chooses mCamPosZ1 (zoomed) or mCamPosZ0 as the distance draw eases the camera toward.
	 */
	public boolean mbZoom;				// ズーム中

	//
	public class Vec3D {
		public float x;
		public float y;
		public float z;

		public Vec3D() {x=0.0f;y=0.0f;z=0.0f;}
		public Vec3D(float vx,float vy,float vz) {x=vx;y=vy;z=vz;}
	}
	
	/**
	 * Scratch vectors: getPosFromWorld writes [0], collision uses [1] for the ray direction, and
	 * the touch handlers take the hit point in [9]; each call overwrites its slot.
	 */
	private Vec3D[] vecbuf;
	/**
	 * Two-float result: getAngle leaves the longitude-like angle in [0] and negated latitude in
	 * [1]; getWorld leaves latitude in [0] and longitude in [1].
	 */
	private float[] fbuf;
	
	/**
	 * mCamPosZ is the current camera distance along +Z; sizeChanged sets these only while
	 * mCamPosZ0 is not yet positive.
	 */
	public float mCamPosZ1;				// カメラ位置
	public float mCamPosZ0;				// カメラ位置
	public float mCamPosZ;				// カメラ位置
	/**
	 * Near and far frustum planes; at the near plane one unit is one screen pixel, which collision
	 * relies on.
	 */
	public float NEAR_CLIP;
	public float FAR_CLIP;
	/**
	 * Drag anchors recorded by onShowPress: the touched point's angles and the globe's angles at
	 * that moment.
	 */
	public float mStartClickY;			// 開始指位置
	public float mStartClickX;			// 開始指位置
	public float mStartAngleY;			// 開始時角度
	public float mStartAngleX;			// 開始時角度
	/**
	 * Pixel offsets applied together to the frustum window, isOn and collision, so the globe can
	 * be drawn and hit off center.
	 */
	public float mXofs;					// オフセットX
	public float mYofs;					// オフセットY
	
	//
	public boolean mbDisp;		// 球表示フラグ
	
	/**
	 * Drawn after the globe each frame; shutdown sets them to null and draw skips any that are
	 * null.
	 */
	public Pin mPin;			// ピン
	public Spot mSpot;			// 現地
	public Distance mDistance;	// 距離
	
	//----------------------------------------------------------------------
	//	ピン
	//----------------------------------------------------------------------
	public class Pin
	{
		/**
		 * A small ball standing out from the globe on a stem from the center, rotated to a
		 * latitude/longitude and blinking red. Its mesh has the same fan/strip layout as
		 * Sphere.create but is shifted along +Z by the globe radius plus height.
		 */
		private final int latitudes = 3;					// 緯度
		private final int longtitudes = 8;					// 経度
		private final boolean bColor = false;				// 頂点カラーのON/OFF
	
		private FloatBuffer mVertBuf;						// 頂点座標
		private FloatBuffer mColBuf;						// 頂点色　(r,g.b.a)
		private FloatBuffer mNormBuf;						// 頂点法線　(nx,ny,nz)
		private int mLatitudes;
		private int mLongtitudes;
		private int mFanBufSize;		// GL_TRIANGLE_FAN 1頂点数
		private int mStripBufSize;		// GL_TRIANGLE_STRIP 1頂点数
		
		private float radius;								// 球半径	
		private float height;								// 高さ
	
		public boolean mbDisp;		// 表示フラグ
		public float mWLat;			// 世界緯度
		public float mWLng;			// 世界経度
		public float mAngleY;		// 角度
		public float mAngleX;		// 角度
		
		public Pin() {mbDisp = false;mAngleY = 0.0f;mAngleX = 0.0f;}
	
		/**
		 * Ball radius is 20 and stem height 50 per 320 pixels of the shorter side, e.g. 480 gives
		 * 30 and 75; Sphere.radius must already be set because create offsets by it.
		 */
		public void sizeChanged(int w,int h) {
			float size;
			if (w <= h)
				size = w;
			else
				size = h;
			
			// 実測
			radius = size / 320.0f * 20.0f;						// 実測20[pix]
			height = size / 320.0f * 50.0f;						// 実測50[pix]
					
			if (radius > 0.0f) create(radius,latitudes,longtitudes);
		}
	
		//
		private void create(float radius,int latitudes,int longtitudes) {
			int i;
			int j;
			int index = 0;
			int index_n = 0;
			// Distance from the globe center to the ball center, e.g. 750 + 75 = 825 for a
			// 480-pixel side.
			float hh = Sphere.radius + height;
			
			float pole;
			float dig0;
			float dig1;
			float y0;
			float y1;
			float planerad0;
			float planerad1;
			float cosTbl;
			float sinTbl;
			float x0;
			float x1;
			float z0;
			float z1;
			
			mLatitudes = latitudes;
			mLongtitudes = longtitudes;

			mFanBufSize = longtitudes + 2;					// GL_TRIANGLE_FAN 1頂点数
			mStripBufSize = longtitudes * 2 + 2;			// GL_TRIANGLE_STRIP 1頂点数

			// Two fans, latitudes-1 strips per hemisphere, and 2 stem vertices: with 3 and 8 this
			// is 10*2 + 18*2*2 + 2 = 94 vertices of three four-byte floats.
			int bufsize = mFanBufSize * 2							// 天面
										+ mStripBufSize * (latitudes - 1) * 2	// 胴体
										+ 2;						// 線
			
			// glVertexPointer and glNormalPointer need direct buffers in native byte order.
			mVertBuf = ByteBuffer.allocateDirect(bufsize * 4 * 3)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
			mNormBuf = ByteBuffer.allocateDirect(bufsize * 4 * 3)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();
			// Pin has no field of this name, so this writes the outer Sphere.mBufSize.
			mBufSize = bufsize;

			// 線
			mVertBuf.put(index + 0,(float)0.0); mVertBuf.put(index + 1,(float)0.0); mVertBuf.put(index + 2,(float)0.0);
			// Vertex 0 is the globe center and vertex 1 the stem top at radius+height; they form
			// the GL_LINES pair draw issues first.
			index += 3;
			mVertBuf.put(index + 0,(float)0.0); mVertBuf.put(index + 1,(float)0.0); mVertBuf.put(index + 2,Sphere.radius + height);
			index += 3;
			mNormBuf.put(index_n + 0,(float)1.0); mNormBuf.put(index_n + 1,(float)1.0); mNormBuf.put(index_n + 2,(float)1.0);
			index_n += 3;
			mNormBuf.put(index_n + 0,(float)1.0); mNormBuf.put(index_n + 1,(float)1.0); mNormBuf.put(index_n + 2,(float)1.0);
			index_n += 3;
			

			float x;
			float y;
			float z;
			float dig;
			// Angle per band and per segment: 3 bands give 30 degrees each, 8 segments 45 degrees.
			float dig_lat = PIf * 0.5f / latitudes;
			float dig_lng = PIf * 2.0f / longtitudes;
			float coslat;
			float sinlat;
			
			
			// 天面
			for (j = 0;j < 2;j++) {
				// j = 0 builds the +Y cap and j = 1 the -Y cap; each fan is a pole vertex plus the
				// ring one band away from it.
				if (j == 0)
					y = radius;
				else
					y = -radius;
				x = 0.0f;
				z = 0.0f;
				
				mVertBuf.put(index + 0,x); mVertBuf.put(index + 1,y);mVertBuf.put(index + 2,z + hh);
				index += 3;
				mNormBuf.put(index_n + 0,x / radius); mNormBuf.put(index_n + 1,y / radius);mNormBuf.put(index_n + 2,z / radius);
				index_n += 3;
				
				
				dig = 0.0f;
				
				sinlat = FloatMath.sin(dig_lat);
				coslat = FloatMath.cos(dig_lat);

				// Lowers the pole height to the first ring's height, radius times cos of one band.
				y = y * coslat;
			
				for (i = 0;i <= longtitudes;i++) {
					// The closing vertex reuses angle 0 exactly so the ring ends on its first
					// vertex despite accumulated float error.
					if (i == longtitudes)
						dig = 0.0f;
					
					x = FloatMath.cos(dig) * radius * sinlat;
					z = FloatMath.sin(dig) * radius * sinlat;
					mVertBuf.put(index + 0,x); mVertBuf.put(index + 1,y);mVertBuf.put(index + 2,z + hh);
					index += 3;
					mNormBuf.put(index_n + 0,x / radius); mNormBuf.put(index_n + 1,y / radius);mNormBuf.put(index_n + 2,z / radius);
					index_n += 3;
					
					// The two hemispheres step longitude in opposite directions so that, as mirror
					// images, both keep counter-clockwise winding seen from outside.
					if (j == 0)
						dig -= dig_lng;
					else
						dig += dig_lng;
				}
			}
			
			// 胴体
			for (j = 0;j < 2;j++) {
				// For each band i from 1 to latitudes-1, a strip pairs vertices on rings i and
				// i+1; the last band is forced to end exactly on the equator (PI/2).
				if (j == 0)
					pole = radius;
				else
					pole = -radius;
				
				for (i = 1;i <= latitudes - 1;i++) {
					dig0 = dig_lat * (i + 0);
					dig1 = dig_lat * (i + 1);
					
					if (i == latitudes - 1) dig1 = PIf * 0.5f;
					
					y0 = pole * FloatMath.cos(dig0);
					y1 = pole * FloatMath.cos(dig1);
				
					planerad0 = FloatMath.sin(dig0);
					planerad1 = FloatMath.sin(dig1);
					
					dig = 0.0f;
					
					for (int k = 0;k <= longtitudes;k++) {
						if (k == longtitudes)
							dig = 0.0f;
						
						cosTbl = FloatMath.cos(dig);
						sinTbl = FloatMath.sin(dig);
			
						x0 = radius * cosTbl * planerad0;
						x1 = radius * cosTbl * planerad1;
						z0 = radius * sinTbl * planerad0;
						z1 = radius * sinTbl * planerad1;

						mVertBuf.put(index + 0,x0); mVertBuf.put(index + 1,y0);mVertBuf.put(index + 2,z0 + hh);
						index += 3;
						mVertBuf.put(index + 0,x1); mVertBuf.put(index + 1,y1);mVertBuf.put(index + 2,z1 + hh);
						index += 3;

						mNormBuf.put(index_n + 0,x0 / radius); mNormBuf.put(index_n + 1,y0 / radius);mNormBuf.put(index_n + 2,z0 / radius);
						index_n += 3;
						mNormBuf.put(index_n + 0,x1 / radius); mNormBuf.put(index_n + 1,y1 / radius);mNormBuf.put(index_n + 2,z1 / radius);
						index_n += 3;
						
						if (j == 0)
							dig -= dig_lng;
						else
							dig += dig_lng;
					}
				}
			}

		}
		
		//
		public void shutdown(GL10 gl) {
			// バッファ破棄
			mVertBuf = null;
			mColBuf = null;
			mNormBuf = null;
		}
		
		//
		public void draw(GL10 gl) {
			// Nothing is drawn and no matrix pushed while mbDisp is false.
			if (mbDisp == false) return;

			float angle;
			
			int index;
			
			
			// The angles are read under the Pin's own lock; this glPushMatrix is paired with
			// glPopMatrix at the end, so the pin's rotation sits on top of the globe rotation
			// Sphere.draw already applied.
			synchronized (this) {
				// 現地インジケータ
				angle = mAngleY - LNG_OFS;
				while (angle >= 360.0f) angle -= 360.0f;
				while (angle < 0.0f) angle += 360.0f;
				gl.glPushMatrix();
				gl.glRotatef(angle, 0.0f, 1.0f, 0.0f);		// 自転
				gl.glRotatef(mAngleX, 1.0f, 0.0f, 0.0f);	// 自転
			}

			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glVertexPointer(3,GL10.GL_FLOAT,0,mVertBuf);
			
			// カラー
			if (bColor) {
				gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
				gl.glColorPointer(4,GL10.GL_FLOAT,0,mColBuf);
			} else {
				// 単色
				gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			}
	
			gl.glEnable(GL10.GL_COLOR_MATERIAL);
			// 点滅
			angle = 1.0f * FloatMath.sin(mNowMSec % 2000L / 2000.0f * 1.0f * PIf);
			gl.glColor4f(angle,0.0f,0.0f, 0.3f + angle * 0.5f);
			gl.glNormalPointer(GL10.GL_FLOAT, 0,mNormBuf);
			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glEnable(GL10.GL_BLEND);
			
			// Draw order must match create's layout: stem (2 vertices), two fans, then
			// (latitudes-1)*2 strips.
			index = 0;
			// 線
			gl.glLineWidth(10.0f);
			gl.glDrawArrays(GL10.GL_LINES, index, 2);	index += 2;

			//
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, index, mFanBufSize);	index += mFanBufSize;
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, index, mFanBufSize);	index += mFanBufSize;

			// 胴体
			for (int i = 0;i < (mLatitudes - 1) * 2;i++) {
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, index, mStripBufSize);	index += mStripBufSize;
			}

			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
			// Restores black and a 1-pixel line width for whatever is drawn next.
			gl.glColor4f(0.0f,0.0f,0.0f, 1.0f);
			gl.glLineWidth(1.0f);
			gl.glPopMatrix();
		}
	
		//
		public void setPosition(float wlat,float wlng) {
			// Tilt is -wlat and spin is wlng; draw subtracts LNG_OFS from the spin.
			mWLat = wlat; mWLng = wlng;
			mAngleX = -wlat;
			
			mAngleY = wlng;		// 現地0度がテクスチャ中央
		}
		
	}
	
	//----------------------------------------------------------------------
	//	現地
	//----------------------------------------------------------------------
	public class Spot
	{
		/**
		 * A translucent blue dome marking a clicked place, built around +Z at the globe radius
		 * minus a sinking offset and blinking half a period out of step with the pin.
		 */
		private final int latitudes = 5;					// 緯度
		private final int longtitudes = 16;					// 経度
		private final boolean bColor = false;				// 頂点カラーのON/OFF
	
		private FloatBuffer mVertBuf;						// 頂点座標
		private FloatBuffer mColBuf;						// 頂点色　(r,g.b.a)
		private FloatBuffer mNormBuf;						// 頂点法線　(nx,ny,nz)
		private int mLatitudes;
		private int mLongtitudes;
		private int mFanBufSize;		// GL_TRIANGLE_FAN 1頂点数
		private int mStripBufSize;		// GL_TRIANGLE_STRIP 1頂点数
		
		private float radius;								// 球半径	

		/**
		 * Replaced in sizeChanged before create runs.
		 */
		private float height = -15.0f;						// 現地を下げる
		
		public boolean mbDisp;		// 表示フラグ
		public float mAngleY;		// 角度
		public float mWLat;			// 世界緯度
		public float mWLng;			// 世界経度
	
		public float mAngleX;		// 角度
		
		public Spot() {mbDisp = false;mAngleY = 0.0f;mAngleX = 0.0f;}
	
		//
		public void sizeChanged(int w,int h) {
			float size;
			if (w <= h)
				size = w;
			else
				size = h;
			
			// 実測
			radius = size / 320.0f * 50.0f;						// 実測50[pix]
			// Sinks the dome by 15/50 of its radius: a 320-pixel side gives radius 50, height -15
			// and a base distance in create of 500 - 15 = 485.
			height = -radius * 15.0f / 50.0f;
					
			if (radius > 0.0f) create(radius,latitudes,longtitudes);
		}
	
		//
		private void create(float radius,int latitudes,int longtitudes) {
			int i;
			int j;
			int index = 0;
			int index_n = 0;
			float x;
			float y;
			float z;
			float hh = Sphere.radius + height;
			float dig;
			float dig_lat = PIf * 0.5f / latitudes;
			float dig_lng = PIf * 2.0f / longtitudes;
			float coslat;
			float sinlat;
			
			float pole;
			float dig0;
			float dig1;
			float z0;
			float z1;
			float planerad0;
			float planerad1;
			float cosTbl;
			float sinTbl;
			float x0;
			float x1;
			float y0;
			float y1;
			
			mLatitudes = latitudes;
			mLongtitudes = longtitudes;

			mFanBufSize = longtitudes + 2;					// GL_TRIANGLE_FAN 1頂点数
			mStripBufSize = longtitudes * 2 + 2;			// GL_TRIANGLE_STRIP 1頂点数

			// Sized for two caps and both hemispheres, but the loops below run only j = 0, filling
			// one fan and latitudes-1 strips, which is what draw uses.
			int bufsize = mFanBufSize * 2							// 天面
										+ mStripBufSize * (latitudes - 1) * 2;	// 胴体
			
			mVertBuf = ByteBuffer.allocateDirect(bufsize * 4 * 3)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
			mNormBuf = ByteBuffer.allocateDirect(bufsize * 4 * 3)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();
			mBufSize = bufsize;


			
			// 天面
			for (j = 0;j < 1;j++) {
				if (j == 0)
					z = radius;
				else
					z = -radius;
				x = 0.0f;
				y = 0.0f;
				
				mVertBuf.put(index + 0,x); mVertBuf.put(index + 1,y);mVertBuf.put(index + 2,z + hh);
				index += 3;
				mNormBuf.put(index_n + 0,x / radius); mNormBuf.put(index_n + 1,y / radius);mNormBuf.put(index_n + 2,z / radius);
				index_n += 3;
				
				
				dig = 0.0f;
				
				sinlat = FloatMath.sin(dig_lat);
				coslat = FloatMath.cos(dig_lat);

				z = z * coslat;
			
				for (i = 0;i <= longtitudes;i++) {
					if (i == longtitudes)
						dig = 0.0f;
					
					y = FloatMath.cos(dig) * radius * sinlat;
					x = FloatMath.sin(dig) * radius * sinlat;
					mVertBuf.put(index + 0,x); mVertBuf.put(index + 1,y);mVertBuf.put(index + 2,z + hh);
					index += 3;
					mNormBuf.put(index_n + 0,x / radius); mNormBuf.put(index_n + 1,y / radius);mNormBuf.put(index_n + 2,z / radius);
					index_n += 3;
					
					if (j == 0)
						dig -= dig_lng;
					else
						dig += dig_lng;
				}
			}
			
			// 胴体
			for (j = 0;j < 1;j++) {
				if (j == 0)
					pole = radius;
				else
					pole = -radius;
				
				for (i = 1;i <= latitudes - 1;i++) {
					dig0 = dig_lat * (i + 0);
					dig1 = dig_lat * (i + 1);
					
					if (i == latitudes - 1) dig1 = PIf * 0.5f;
					
					z0 = pole * FloatMath.cos(dig0);
					z1 = pole * FloatMath.cos(dig1);
				
					planerad0 = FloatMath.sin(dig0);
					planerad1 = FloatMath.sin(dig1);
					
					dig = 0.0f;
					
					for (int k = 0;k <= longtitudes;k++) {
						if (k == longtitudes)
							dig = 0.0f;
						
						cosTbl = FloatMath.cos(dig);
						sinTbl = FloatMath.sin(dig);
			
						y0 = radius * cosTbl * planerad0;
						y1 = radius * cosTbl * planerad1;
						x0 = radius * sinTbl * planerad0;
						x1 = radius * sinTbl * planerad1;

						mVertBuf.put(index + 0,x0); mVertBuf.put(index + 1,y0);mVertBuf.put(index + 2,z0 + hh);
						index += 3;
						mVertBuf.put(index + 0,x1); mVertBuf.put(index + 1,y1);mVertBuf.put(index + 2,z1 + hh);
						index += 3;

						mNormBuf.put(index_n + 0,x0 / radius); mNormBuf.put(index_n + 1,y0 / radius);mNormBuf.put(index_n + 2,z0 / radius);
						index_n += 3;
						mNormBuf.put(index_n + 0,x1 / radius); mNormBuf.put(index_n + 1,y1 / radius);mNormBuf.put(index_n + 2,z1 / radius);
						index_n += 3;
						
						if (j == 0)
							dig -= dig_lng;
						else
							dig += dig_lng;
					}
				}
			}

		}
		
		//
		public void shutdown(GL10 gl) {
			// バッファ破棄
			mVertBuf = null;
			mColBuf = null;
			mNormBuf = null;
		}
		
		//
		public void draw(GL10 gl) {
			if (mbDisp == false) return;	// 表示フラグ

			float angle;
			
			int index;
			
			
			synchronized (this) {
				// 現地インジケータ
				angle = mAngleY - LNG_OFS;
				while (angle >= 360.0f) angle -= 360.0f;
				while (angle < 0.0f) angle += 360.0f;
				gl.glPushMatrix();
				gl.glRotatef(angle, 0.0f, 1.0f, 0.0f);		// 自転
				gl.glRotatef(mAngleX, 1.0f, 0.0f, 0.0f);		// 自転
			}
			
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glVertexPointer(3,GL10.GL_FLOAT,0,mVertBuf);
			
			// カラー
			if (bColor) {
				gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
				gl.glColorPointer(4,GL10.GL_FLOAT,0,mColBuf);
			} else {
				// 単色
				gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			}
	
			gl.glEnable(GL10.GL_COLOR_MATERIAL);
			// 点滅（ピンと半周期ずらす）
			angle = 1.0f * FloatMath.sin((mNowMSec + 1000L) % 2000L / 2000.0f * 1.0f * PIf);
			gl.glColor4f(0.0f,0.0f,angle, 0.1f + angle * 0.4f);
			gl.glNormalPointer(GL10.GL_FLOAT, 0,mNormBuf);
			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glEnable(GL10.GL_BLEND);
			
			index = 0;
			// One fan and latitudes-1 strips, matching the single cap create writes.
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, index, mFanBufSize);	index += mFanBufSize;
			
			// 胴体
			for (int i = 0;i < mLatitudes - 1;i++) {
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, index, mStripBufSize);	index += mStripBufSize;
			}

			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glColor4f(0.0f,0.0f,0.0f, 1.0f);
			gl.glLineWidth(1.0f);
			gl.glPopMatrix();
		}
	
		//
		public void setPosition(float wlat,float wlng) {
			// Same mapping as Pin.setPosition, so a spot and a pin given the same coordinates line
			// up.
			mWLat = wlat; mWLng = wlng;
			mAngleX = -wlat;
			
			mAngleY = wlng;		// 現地0度がテクスチャ中央
		}
		
	}
	
	
	//----------------------------------------------------------------------
	//	距離
	//----------------------------------------------------------------------
	public class Distance
	{
		/**
		 * A dotted great-circle arc between two latitude/longitude points, drawn as GL_POINTS just
		 * outside the globe; create also returns the surface distance in metres.
		 */
		private static final float MIN_LIMIT = 15.0f;					// 最小角度（度）
		private static final float LEN_1 = 2.0f;						// 分割角度（度）
		/**
		 * Radian forms of MIN_LIMIT (15 degrees) and LEN_1 (2 degrees).
		 */
		private static final float MIN_LIMIT_RAD = 0.2617994f;			// MIN_LIMIT [rad]
		private static final float LEN_1_RAD = 0.034906585f;			// LEN_1 [rad]
	
		private FloatBuffer mVertBuf;						// 頂点座標
		private FloatBuffer mNormBuf;						// 頂点法線　(nx,ny,nz)
		
		/**
		 * Number of points in mVertBuf, twice the subdivision level.
		 */
		private int mVertSize;
		
		public float mColR;
		public float mColG;
		public float mColB;
		public float mColA;
		
		/**
		 * mbClear asks the next draw to hide the arc and drop its buffers.
		 */
		public boolean mbDisp = false;					// 表示フラグ
		public boolean mbClear = false;					// 表示破棄

		/**
		 * Reads the outer mRes, so the Sphere constructor must assign mRes before creating
		 * Distance; each channel of R.color.game_distance is scaled to 0..1.
		 */
		public Distance() {
			// 色設定
			int col = mRes.getColor(R.color.game_distance);
			mColR = Color.red(col) / 255.0f;
			mColG = Color.green(col) / 255.0f;
			mColB = Color.blue(col) / 255.0f;
			mColA = Color.alpha(col) / 255.0f;
		}

		//
		public void clear() {
			mbClear = true;
		}
		
		// 距離表示を作成
		//　戻り値：距離[m]
		public float create(float wlat1,float wlng1,float wlat2,float wlng2) {
			// Points sit 20 units outside the globe radius, so they lie beyond its mesh.
			float radius = Sphere.radius + 20;
			
			// 世界3D座標(1)取得
			getPosFromWorld(wlat1, wlng1, radius);
			
			// 世界3D座標(1)保存
			float x1 = vecbuf[0].x;
			float y1 = vecbuf[0].y;
			float z1 = vecbuf[0].z;

			// 世界3D座標(2)取得
			getPosFromWorld(wlat2, wlng2, radius);

			// 世界3D座標(2)保存
			float x2 = vecbuf[0].x;
			float y2 = vecbuf[0].y;
			float z2 = vecbuf[0].z;
			
			// 弦ベクトル
			float vx = x2 - x1;
			float vy = y2 - y1;
			float vz = z2 - z1;
			
			// Center, p1 and p2 form an isosceles triangle with two sides of radius, so a =
			// acos(d/2/radius) is its base angle and PI - 2a the central angle; d = radius*sqrt(2)
			// gives a = 45 degrees and a 90-degree central angle.
			float d = FloatMath.sqrt(vx * vx + vy * vy + vz * vz);	// 弦の長さ(1)－(2)
			float a = (float)Math.acos(d / 2 / radius);				// 弦と半径のなす角
			float dig0 = PIf - a - a;				// 中心角
			// Earth radius in metres times the central angle in radians; 90 degrees gives about
			// 10,018,750 m.
			float len = 6378140.0f * dig0;			// 距離m（地球半径×中心角）

			// 最小角度以下は何もしない
			if (Math.abs(dig0) < MIN_LIMIT_RAD) {
				return len;
			}

			// Number of 2-degree steps, rounded up: 91 degrees gives 46, so 92 points.
			int level = (int)FloatMath.ceil(Math.abs(dig0 / LEN_1_RAD));		// 中心角をLEN_1ごとに分割
			mVertSize = level * 2;
			
			mVertBuf = ByteBuffer.allocateDirect(level * 4 * 3 * 2)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
			mNormBuf = ByteBuffer.allocateDirect(level * 4 * 3 * 2)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();

			// div_len[i] holds the chord fraction of step i; slot 0 is never written and stays 0.
			float[] div_len = new float[level];
			
			// 球中心から弦までの距離（0付近は下限を設ける）
			float h = radius * FloatMath.sin(a);
			if (Math.abs(h) < 0.01f * radius) {
				if (h >= 0.0f)
					h = radius * 0.01f;
				else
					h = -radius * 0.01f;
			}
			
			// Rays from the center are swept across the chord: p is a ray's angle from the chord's
			// perpendicular, starting one step past the first endpoint's angle PI/2 - a, and lb is
			// the previous ray's length, starting at radius for the endpoint itself.
			float lb = radius;
			float p = PIf * 0.5f - a - LEN_1_RAD;
			float cos_step = FloatMath.cos(LEN_1_RAD);
			float divlen = 0.0f;
			int index = 0;
			
			float ix;
			float iy;
			float iz;
			float ilen;
			float nx = x1 / radius;
			float ny = y1 / radius;
			float nz = z1 / radius;
			
			// 始点
			mVertBuf.put(index + 0,x1); mVertBuf.put(index + 1,y1);mVertBuf.put(index + 2,z1);
			mNormBuf.put(index + 0,nx); mNormBuf.put(index + 1,ny);mNormBuf.put(index + 2,nz);
			index += 3;
			
			// 弦上の分割位置を求めて球面に投影（往路）
			for (int i = 1;i < level;i++) {
				// la is where the new ray meets the chord, and the law of cosines with the
				// 2-degree angle between the rays gives lc, the chord segment between them;
				// halving its fraction of d makes this pass end near the chord midpoint.
				float la = h / FloatMath.cos(p);
				float lc = FloatMath.sqrt(la * la + lb * lb - 2.0f * la * lb * cos_step);
				div_len[i] = lc / d / 2.0f;
				divlen += div_len[i];
				// Clamped so accumulated rounding never carries a point past the far endpoint.
				if (divlen > 1.0f) divlen = 1.0f;
				
				ix = x1 + vx * divlen;
				iy = y1 + vy * divlen;
				iz = z1 + vz * divlen;
				// Normalising the interpolated chord point and scaling by radius projects it onto
				// the sphere along the ray from the center; the unit vector also serves as the
				// normal.
				ilen = FloatMath.sqrt(ix * ix + iy * iy + iz * iz);
				nx = ix / ilen;
				ny = iy / ilen;
				nz = iz / ilen;
				
				mVertBuf.put(index + 0,nx * radius); mVertBuf.put(index + 1,ny * radius);mVertBuf.put(index + 2,nz * radius);
				mNormBuf.put(index + 0,nx); mNormBuf.put(index + 1,ny);mNormBuf.put(index + 2,nz);
				index += 3;
				
				p -= LEN_1_RAD;
				lb = la;
			}
			
			// 残り（復路の分割を逆順に加算）
			for (int i = level - 1;i >= 0;i--) {
				divlen += div_len[i];
				if (divlen > 1.0f) divlen = 1.0f;
				
				ix = x1 + vx * divlen;
				iy = y1 + vy * divlen;
				iz = z1 + vz * divlen;
				ilen = FloatMath.sqrt(ix * ix + iy * iy + iz * iz);
				nx = ix / ilen;
				ny = iy / ilen;
				nz = iz / ilen;
				
				mVertBuf.put(index + 0,nx * radius); mVertBuf.put(index + 1,ny * radius);mVertBuf.put(index + 2,nz * radius);
				mNormBuf.put(index + 0,nx); mNormBuf.put(index + 1,ny);mNormBuf.put(index + 2,nz);
				index += 3;
			}

			mbDisp = true;

			return len;
		}
		
	
		//
		public void shutdown(GL10 gl) {
			// バッファ破棄
			mVertBuf = null;
			mNormBuf = null;
		}
		
		//
		public void draw(GL10 gl) {

			// clear only sets the flag; the hiding and buffer release happen here on the next
			// draw.
			if (mbClear == true) {
				mbDisp = false;
				mVertBuf = null;
				mNormBuf = null;
				mbClear = false;
			}
			
			if (mbDisp == false) return;

			if (mVertBuf == null) return;
			if (mVertSize < 2) return;
			
			// Leaves lighting and face culling off and blending on; Sphere.draw enables culling,
			// disables blending and enables lighting again at the start of each frame.
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glVertexPointer(3,GL10.GL_FLOAT,0,mVertBuf);
			
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glPointSize(4.0f);
			
			gl.glEnable(GL10.GL_POINT_SMOOTH);
			gl.glHint(GL10.GL_POINT_SMOOTH_HINT,GL10.GL_NICEST);

			gl.glColor4f(mColR,mColG,mColB,mColA);
			gl.glDisable(GL10.GL_CULL_FACE);
			gl.glEnable(GL10.GL_BLEND);
			gl.glDisable(GL10.GL_LIGHTING);
	
			gl.glDrawArrays(GL10.GL_POINTS, 0, mVertSize);
		
		}
	
	}
	



	//
	//	コンストラクタ
	//
	public Sphere() {
		// mRes must be set before Distance is constructed, since its constructor reads it.
		mRes = Global.mParent.getResources();

		mAngleY = 0.0f;
		mAngleX = 0.0f;
		
		mRotY = 0;
		mNowMSec = 0;
		mLastMSec = 0;
		
		mbDrag = false;
		mTexIdx = TEX_WHITE;		// テクスチャ種類
		mbZoom = false;
		
		mCamPosZ0 = 0.0f;
		mCamPosZ = 0.0f;
		
		// Ten scratch vectors; see vecbuf for which slots are used.
		vecbuf = new Vec3D[10];
		for (int i = 0;i < vecbuf.length;i++)
			vecbuf[i] = new Vec3D();
	
		fbuf = new float[2];
		
		mbDisp = false;
		mPin = new Pin();
		mSpot = new Spot();
		mDistance = new Distance();
	}


	//
	public void sizeChanged(int w,int h) {
		// タイトルバーサイズ
		DisplayMetrics metrics = new DisplayMetrics();
		// Full display height minus surface height h, e.g. 800 and 762 give 38.
		Display disp = Global.mParent.getWindowManager().getDefaultDisplay();
		disp.getMetrics(metrics);
		mTitleBarSize = metrics.heightPixels - h;
		
		//
		mScreenWidth = w;
		mScreenHeight = h;
		
		// The block below runs only while mCamPosZ0 is not yet positive, so the mesh, clip planes,
		// camera and light keep the values from the first size on later calls.
		float size;
		
		//
		if (mCamPosZ0 <= 0.0f) {
			// ズームパラメーター
			if (mScreenWidth <= mScreenHeight)
				size = mScreenWidth;
			else
				size = mScreenHeight;
			
			// Everything scales with the shorter side: 480 gives radius 750, near 600, far 3750,
			// camera 2025 (1500 zoomed) and light (1500, 1500, 6000); 320 gives the initial
			// lightPos0 values.
			radius = size / 320.0f * 500.0f;
			
			// 球体バッファ作成
			if (radius > 0.0f) create(radius,latitudes0,longtitudes0);

			NEAR_CLIP = 1.25f * size;
			FAR_CLIP = 7.8125f * size;
			// mCamPosZ starts at 0, so draw eases the camera out to mCamPosZ0 over the first
			// frames.
			mCamPosZ = 0;
			mCamPosZ0 = 4.21875f * size;
			mCamPosZ1 = 3.125f * size;
			lightPos0[0] = 3.125f * size;
			lightPos0[1] = 3.125f * size;
			lightPos0[2] = 12.5f * size;
		}
		
		// Markers are rebuilt on every call from Sphere.radius, so they must follow the block
		// above.
		mPin.sizeChanged(w,h);
		mSpot.sizeChanged(w,h);
	}
	
	//
	//	テクスチャー読み込み
	//
	public void loadTexture(GL10 gl, Context context) {
		// Density 1 with inScaled false decodes each image at its stored pixel size instead of
		// scaling it for the screen density.
		BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = 1;
        options.inDensity = 1;

        // スケーリングなしに指定
        options.inScaled = false;

        // Config
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		
		Bitmap bmp;
		int[] textureNo = new int[TEX_NUM ];
		// All three names are generated at once; slot i gets the image for the TEX_* value i.
		gl.glGenTextures(TEX_NUM,textureNo,0);

	    for (int i = 0;i < TEX_NUM;i++) {
	    	switch (i) {
	    	case TEX_MAP:
	    		bmp = BitmapFactory.decodeResource(mRes, R.drawable.map512, options);
	    		break;
	    	case TEX_REAL:
	    		bmp = BitmapFactory.decodeResource(mRes, R.drawable.real512, options);
	    		break;
	    	default:
	    		bmp = BitmapFactory.decodeResource(mRes, R.drawable.white512, options);
	    		break;
	    	}

			gl.glBindTexture(GL10.GL_TEXTURE_2D,textureNo[i]);
			
			// Only level 0 is uploaded and no mipmaps are built, so the linear minification filter
			// set in draw is needed for sampling; the bitmap is recycled once uploaded.
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
			bmp.recycle();

			// テクスチャNoを保存
			mTextureNo[i] = textureNo[i];
	    }
	}

	// 球体作成
	private void create(float radius,int latitudes,int longtitudes) {
		int i;
		int j;
		int index = 0;
		int index_t = 0;
		int index_n = 0;
		float x;
		float y;
		float z;
		float dig;
		float dig_lat = PIf * 0.5f / latitudes;
		float dig_lng = PIf * 2.0f / longtitudes;
		float coslat;
		float sinlat;
		
		float pole;
		float dig0;
		float dig1;
		float y0;
		float y1;
		float planerad0;
		float planerad1;
		float cosTbl;
		float sinTbl;
		float x0;
		float x1;
		float z0;
		float z1;
		
		mLatitudes = latitudes;
		mLongtitudes = longtitudes;

		mFanBufSize = longtitudes + 2;					// GL_TRIANGLE_FAN 1頂点数
		mStripBufSize = longtitudes * 2 + 2;			// GL_TRIANGLE_STRIP 1頂点数

		// With 8 bands and 24 segments, fans of 26 and strips of 50 give 26*2 + 50*7*2 = 752
		// vertices: 752*3 floats for positions and normals, 752*2 for texture coordinates.
		int bufsize = mFanBufSize * 2							// 天面
									+ mStripBufSize * (latitudes - 1) * 2;	// 胴体
		
		mVertBuf = ByteBuffer.allocateDirect(bufsize * 4 * 3)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();
		if (bTex == true) {
			mTexBuf = ByteBuffer.allocateDirect(bufsize * 4 * 2)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		}
		mNormBuf = ByteBuffer.allocateDirect(bufsize * 4 * 3)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();
		
		mBufSize = bufsize;

		// 天面
		for (j = 0;j < 2;j++) {
			// The globe is centered at the origin, so each normal is the position divided by
			// radius.
			if (j == 0)
				y = radius;
			else
				y = -radius;
			x = 0.0f;
			z = 0.0f;
			
			mVertBuf.put(index + 0,x); mVertBuf.put(index + 1,y);mVertBuf.put(index + 2,z);
			index += 3;
			mNormBuf.put(index_n + 0,x / radius); mNormBuf.put(index_n + 1,y / radius);mNormBuf.put(index_n + 2,z / radius);
			index_n += 3;
			if (bTex == true) {
				// Pole texture coordinates sit mid-width on the top (v = 0) or bottom (v = 1)
				// edge.
				mTexBuf.put(index_t + 0,0.5f);	// x
				if (j == 0) {
					mTexBuf.put(index_t + 1,0.0f);	// y
					index_t += 2;
				}
				else {
					mTexBuf.put(index_t + 1,1.0f);	// y
					index_t += 2;
				}
			}
			
			
			dig = 0.0f;
			
			sinlat = FloatMath.sin(dig_lat);
			coslat = FloatMath.cos(dig_lat);

			y = y * coslat;
		
			for (i = 0;i <= longtitudes;i++) {
				// The closing vertex repeats angle 0 but gets u = 1 rather than 0, so the texture
				// wraps across the seam without running backward.
				if (i == longtitudes)
					dig = 0.0f;
				
				//
				x = FloatMath.cos(dig) * radius * sinlat;
				z = FloatMath.sin(dig) * radius * sinlat;
				mVertBuf.put(index + 0,x); mVertBuf.put(index + 1,y);mVertBuf.put(index + 2,z);
				index += 3;
				mNormBuf.put(index_n + 0,x / radius); mNormBuf.put(index_n + 1,y / radius);mNormBuf.put(index_n + 2,z / radius);
				index_n += 3;
				
				
				if (bTex == true) {
					//
				if (j == 0) {
					// North ring: u runs 0 to 1 and v = 0.5/latitudes, 0.0625 with 8 bands; the
					// south ring mirrors both because its longitude runs the other way.
					mTexBuf.put(index_t + 0,1.0f / longtitudes * i);
					mTexBuf.put(index_t + 1,0.5f / latitudes);
					index_t += 2;
				}
				else {
					mTexBuf.put(index_t + 0,1 - 1.0f / longtitudes * i);
					mTexBuf.put(index_t + 1,1 - 0.5f / latitudes);
					index_t += 2;
				}
				}
				//
				if (j == 0)
					dig -= dig_lng;
				else
					dig += dig_lng;
			}
		}
		
		// 胴体
		for (j = 0;j < 2;j++) {
			if (j == 0)
				pole = radius;
			else
				pole = -radius;
			
			for (i = 1;i <= latitudes - 1;i++) {
				dig0 = dig_lat * (i + 0);
				dig1 = dig_lat * (i + 1);
				
				if (i == latitudes - 1) dig1 = PIf * 0.5f;
				
				y0 = pole * FloatMath.cos(dig0);
				y1 = pole * FloatMath.cos(dig1);
			
				planerad0 = FloatMath.sin(dig0);
				planerad1 = FloatMath.sin(dig1);
				
				dig = 0.0f;
				
				for (int k = 0;k <= longtitudes;k++) {
					// 2つずつ
					if (k == longtitudes)
						dig = 0.0f;
					
					cosTbl = FloatMath.cos(dig);
					sinTbl = FloatMath.sin(dig);
		
					//
					x0 = radius * cosTbl * planerad0;
					x1 = radius * cosTbl * planerad1;
					z0 = radius * sinTbl * planerad0;
					z1 = radius * sinTbl * planerad1;

					mVertBuf.put(index + 0,x0); mVertBuf.put(index + 1,y0);mVertBuf.put(index + 2,z0);
					index += 3;
					mVertBuf.put(index + 0,x1); mVertBuf.put(index + 1,y1);mVertBuf.put(index + 2,z1);
					index += 3;

					mNormBuf.put(index_n + 0,x0 / radius); mNormBuf.put(index_n + 1,y0 / radius);mNormBuf.put(index_n + 2,z0 / radius);
					index_n += 3;
					mNormBuf.put(index_n + 0,x1 / radius); mNormBuf.put(index_n + 1,y1 / radius);mNormBuf.put(index_n + 2,z1 / radius);
					index_n += 3;

					if (bTex == true) {
						//
					if (j == 0) {
						// v grows by 0.5/latitudes per band, meeting at 0.5 on the equator from
						// both hemispheres.
						mTexBuf.put(index_t + 0,1.0f / longtitudes * k);
						mTexBuf.put(index_t + 1,0.5f / latitudes * (i + 0));
						index_t += 2;
						mTexBuf.put(index_t + 0,1.0f / longtitudes * k);
						mTexBuf.put(index_t + 1,0.5f / latitudes * (i + 1));
						index_t += 2;
					} else {
						mTexBuf.put(index_t + 0,1 - 1.0f / longtitudes * k);
						mTexBuf.put(index_t + 1,1 - 0.5f / latitudes * (i + 0));
						index_t += 2;
						mTexBuf.put(index_t + 0,1 - 1.0f / longtitudes * k);
						mTexBuf.put(index_t + 1,1 - 0.5f / latitudes * (i + 1));
						index_t += 2;
					}
					}

					//
					if (j == 0)
						dig -= dig_lng;
					else
						dig += dig_lng;
				}
			}
		}
	}
	
	//
	public void shutdown(GL10 gl) {
		// テクスチャ破棄
		if(null != mTextureNo){
			// Deletes the GL textures; the buffers and marker objects are then dropped, and draw
			// checks the markers for null.
			gl.glDeleteTextures(mTextureNo.length,mTextureNo,0); 
			mTextureNo=null;
		}
		
		// バッファ破棄
		mVertBuf = null;
		
		if (bTex == true) {
			mTexBuf = null;
		}
		
		mColBuf = null;
		mNormBuf = null;
		
		
		// ピン
		if (mPin != null) {
			mPin.shutdown(gl);
			mPin = null;
		}
		// 現地
		if (mSpot != null) {
			mSpot.shutdown(gl);
			mSpot = null;
		}
		// 距離
		if (mDistance != null) {
			mDistance.shutdown(gl);
			mDistance = null;
		}	
	}
	
	
	//
	public void setLight(GL10 gl) {
		// The position has w = 0, so the light is directional, and OpenGL transforms it by the
		// modelview matrix current at this call.
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, lightAmbient0,0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, lightDiffuse0,0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPECULAR, lightSpecular0,0);
		gl.glLightfv(GL10.GL_LIGHT0,GL10.GL_POSITION, lightPos0, 0);		// 位置更新
		gl.glEnable(GL10.GL_LIGHT0);
		gl.glEnable(GL10.GL_LIGHTING);
	}
	
	//
	//	描画
	//
	public void draw(GL10 gl) {
		mNowMSec = SystemClock.uptimeMillis();
		// Time since the previous draw; it drives spin integration and decay below, and mLastMSec
		// is updated only at the end.
		long msec = mNowMSec - mLastMSec;
		
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT,GL10.GL_NICEST);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,GL10.GL_NICEST);
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glCullFace(GL10.GL_BACK);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glDisable(GL10.GL_BLEND);

		float dig;

		
		// These parameters apply to whatever texture is bound at this moment; the texture bound
		// later in this method gets the filters again.
		if (bTex == true) {
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);

	        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
	        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

		}
		
		// 投影行列
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		
		
		float scale = 1.0f;
		
		// Only the emulator halves the x offset in landscape.
		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// ランドスケープ
			if (Global.isEmurator)
				scale = 0.5f;
			else
				scale = 1.0f;
		}
		// The near-plane window equals the screen size in pixels, shifted by the offsets, so one
		// unit there is one pixel; collision and isOn use the same offsets.
		gl.glFrustumf(-(mScreenWidth / 2.0f) - mXofs * scale,
				(mScreenWidth / 2.0f) - mXofs * scale,
				-(mScreenHeight / 2.0f) + mYofs,
				mScreenHeight / 2.0f + mYofs,
				NEAR_CLIP,
				FAR_CLIP);
		
		
		gl.glEnable(GL10.GL_LIGHTING);

		// カメラ位置（ズーム）
		if (mbZoom) {
			// Eases a quarter of the remaining distance per frame and snaps within 10 units,
			// calling setButtonStr every frame once settled; 1350 toward 1000 goes 1262.5, 1196.9
			// and onward.
			if (Math.abs(mCamPosZ - mCamPosZ1) > 10.0f) {
				mCamPosZ -= (mCamPosZ - mCamPosZ1) * 0.25f;
			} else {
				mCamPosZ = mCamPosZ1;
				Global.mParent.mRenderer.mTitle.setButtonStr();
			}
		} else {
			if (Math.abs(mCamPosZ - mCamPosZ0) > 10.0f) {
				mCamPosZ += (mCamPosZ0 - mCamPosZ) * 0.25f;
			} else {
				mCamPosZ = mCamPosZ0;
				Global.mParent.mRenderer.mTitle.setButtonStr();
			}
		}
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// Camera on +Z looking at the globe center with +Y up.
		GLU.gluLookAt(gl, 0, 0, mCamPosZ, 0, 0, 0, 0.0f, 1.0f, 0.0f);

		float angle;

			synchronized (this) {
				
				// アニメーション
				if (mbAnimate == true) {
					// Once the end time passes, velocities stop and the angles snap to their
					// targets, so the animation ends exactly there.
					if (mNowMSec >= mAnimEndTime) {
						mbAnimate = false;
						mRotY = 0.0f; mRotX = 0.0f;
						// 念のため
						mAngleY = mToAngleY;
						mAngleX = mToAngleX;
					}
				}
				
				// 球（転）
				gl.glRotatef(mAngleX, 1.0f, 0.0f, 0.0f);
				// glRotatef post-multiplies, so vertices are spun about Y first and tilted about X
				// second; the spin includes LNG_OFS and is brought into [0, 360).
				angle = mAngleY + LNG_OFS;
				while (angle >= 360.0f) angle -= 360.0f;
				while (angle < 0.0f) angle += 360.0f;
				gl.glRotatef(angle, 0.0f, 1.0f, 0.0f);		// 自転
			}
		
			if (mbDisp == true) {	// 表示フラグ
			
				gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glVertexPointer(3,GL10.GL_FLOAT,0,mVertBuf);
				
				// カラー
				if (bColor) {
					gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
					gl.glColorPointer(4,GL10.GL_FLOAT,0,mColBuf);
				} else {
					// 単色
					gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
				}
		
				gl.glColor4f(0.5f,0.5f,0.5f, 1.0f);
				gl.glNormalPointer(GL10.GL_FLOAT, 0,mNormBuf);
				gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
				if (bTex) {
					// テクスチャ
					gl.glBindTexture(GL10.GL_TEXTURE_2D,mTextureNo[mTexIdx]);
					gl.glTexCoordPointer(2,GL10.GL_FLOAT,0,mTexBuf);
					gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
					// テクスチャと色を合成
					gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
					
					gl.glEnable(GL10.GL_TEXTURE_2D);
				} else {
					// 単色
					gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
					gl.glDisable(GL10.GL_TEXTURE_2D);
				}
				

				int index = 0;
				// Same layout as create: north fan, south fan, then latitudes-1 strips per
				// hemisphere, 14 with 8 bands.
				gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, index, mFanBufSize);	index += mFanBufSize;
				gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, index, mFanBufSize);	index += mFanBufSize;
				
				// 胴体
				for (int i = 0;i < (mLatitudes - 1) * 2;i++) {
					gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, index, mStripBufSize);	index += mStripBufSize;
				}
			}

			
			// The arc is drawn only while the spot exists, and before it; the pin is drawn last.
			if (mSpot != null) {
				// 距離
				if (mDistance != null) mDistance.draw(gl);
				
				// 現地
				mSpot.draw(gl);
			}

			
			// ピン
			if (mPin != null) mPin.draw(gl);
		

		// Motion stops below 0.01 deg/s; e.g. 120 deg/s over a 16 ms frame turns 1.92 degrees, and
		// release decay then removes 120*16/1000 = 1.92 deg/s.
		synchronized (this) {
			
			// 回転
			if (mRotY > 0.01 || mRotY < -0.01) {
				
				// 回転反映
				mAngleY += mRotY / 1000.0f * msec;
				while (mAngleY >= 360.0f) mAngleY -= 360.0f;
				while (mAngleY < 0.0f) mAngleY += 360.0f;
				
				// 回転減衰
				if (mbAnimate == false && mbRotDemo == false) {
					// Spin decay is skipped during toAngle animation and the rotation demo, so
					// both keep a constant speed.
					if (mbDrag)
						dig = BREAK_DRAG;		// 停止係数（毎秒）
					else
						dig = BREAK;			// 停止係数（毎秒）
					if (mRotY > 0.0f) {
						// Clamped at 0 so decay never reverses the direction.
						mRotY -= msec * dig / 1000.0f;
						if (mRotY < 0.0f) mRotY = 0.0f;
					} else {
						mRotY += msec * dig / 1000.0f;
						if (mRotY > 0.0f) mRotY = 0.0f;
					}
				}
			}
			
			// 回転反映
			if (mRotX > 0.01 || mRotX < -0.01) {
				mAngleX += mRotX / 1000.0f * msec;
				// Reaching a limit stops the tilt velocity as well as clamping the angle.
				if (mAngleX >= ROT_X_LIMIT_P) {
					mAngleX = ROT_X_LIMIT_P;
					mRotX = 0.0f;
				}
				if (mAngleX < ROT_X_LIMIT_M) {
					mAngleX = ROT_X_LIMIT_M;
					mRotX = 0.0f;
				}
				
				// 減衰
				if (mbAnimate == false) {
					// Tilt decay is skipped only during toAngle animation; unlike spin decay, it
					// ignores mbRotDemo.
					if (mbDrag)
						dig = BREAK_DRAG_X;			// 停止係数（毎秒）
					else
						dig = BREAK_X;			// 停止係数（毎秒）
					if (mRotX > 0.0f) {
						mRotX -= msec * dig / 1000.0f;
						if (mRotX < 0.0f) mRotX = 0.0f;
					} else {
						mRotX += msec * dig / 1000.0f;
						if (mRotX > 0.0f) mRotX = 0.0f;
					}
				}
			}
		}
		
		mLastMSec = mNowMSec;
	}
	
	
	//
	//	指定位置は球体上か判定
	//
	public boolean isOn(float x,float y) {
		float rad;
	
		// Circle test against half the screen height in landscape or half the width in portrait,
		// centered on the screen moved by the offsets; portrait 480 x 800 gives radius 240, so
		// (240, 400) with zero offsets is inside.
		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// ランドスケープ
			rad = mScreenHeight / 2;
		} else {
			// 縦モード
			rad = mScreenWidth / 2;
		}
		
		x =	x - mScreenWidth / 2 - mXofs;
		y =	y - mScreenHeight / 2 - mYofs;

		if (x * x + y * y <= rad * rad) return true;
		else return false;
	}
	
	
	//
	//	フリック
	//
    public synchronized boolean onFling(MotionEvent e1,MotionEvent e2,float velocityX,float velocityY)
 {
		// Ignored during animation or the demo, and handled only when the gesture started on the
		// globe.
		if (mbAnimate == false && mbRotDemo == false) {
			if (collision(e1.getX(),e1.getY(),vecbuf[9])) {
				// Velocity divided by the gesture's length in ms, times FLING_RATE 24: velocityX
				// 1000 over 200 ms gives 120 deg/s of spin.
				mRotY = velocityX / (e2.getEventTime() - e1.getEventTime()) * FLING_RATE;
				// Tilt is set only when the vertical part exceeds a tenth of the horizontal;
				// otherwise mRotX keeps its value.
				if (Math.abs(velocityY / velocityX) > 0.1f) {
					// 縦成分がある場合
					mRotX = velocityY / (e2.getEventTime() - e1.getEventTime()) * FLING_RATE;
				}
				mbDrag = false;
				return true;
			}
		}
		return false;
	}
	
	//
	//	ドラッグ開始
	//
    public synchronized void onShowPress(MotionEvent e)
 {
		
		if (mbAnimate == false && mbRotDemo == false && mbDrag == false) {
			if (collision(e.getX(),e.getY(),vecbuf[9])) {
				// Starts a drag: stops inertia and records the globe's angles and the touched
				// point's angles, which onScroll compares against.
				mbDrag = true;
				// 回転停止
				mRotY = 0.0f;
				mRotX = 0.0f;

				//
				mStartAngleY = mAngleY;
				mStartAngleX = mAngleX;
				// fbuf[0] is the longitude-like angle and fbuf[1] the negated latitude of the hit
				// point.
				getAngle(vecbuf[9].x, vecbuf[9].y);
				mStartClickY = fbuf[0];
				mStartClickX = fbuf[1];
			}
		}
	}
	
	//
	//	移動
	//
    public synchronized boolean onScroll(MotionEvent e1,MotionEvent e2,float distanceX,float distanceY)
 {
	
		// ドラッグ前
		if (mbAnimate == false && mbRotDemo == false && mbDrag == false) {
				// A scroll can arrive before onShowPress; the drag is then started from the first
				// touch e1.
				onShowPress(e1);
		}

		if (mbAnimate == false && mbRotDemo == false && mbDrag) {
			// 球体に該当
			if (collision(e2.getX(),e2.getY(),vecbuf[9])) {
				getAngle(vecbuf[9].x, vecbuf[9].y);
			
				// New angle is the angle at drag start plus how far the finger's angle on the
				// surface has moved: grabbing at 10 degrees and moving to 40 adds 30 degrees of
				// spin.
				mAngleY = mStartAngleY + fbuf[0] - mStartClickY;
				while (mAngleY > 360.0f) mAngleY -= 360.0f;
				while (mAngleY < 0.0f) mAngleY += 360.0f;
				
				mAngleX = mStartAngleX + fbuf[1] - mStartClickX;
				if (mAngleX >= ROT_X_LIMIT_P) mAngleX = ROT_X_LIMIT_P;
				if (mAngleX < ROT_X_LIMIT_M) mAngleX = ROT_X_LIMIT_M;
				// When the finger leaves the globe the angles are left unchanged and false is
				// returned.
				return true;
			} else
				return false;
		} else
			return false;
	}

	/**
	 * タッチ終了
	 */
    public void onActionUp()
 {
		// Ends the drag, so draw applies the lighter release deceleration to any remaining
		// velocity.
		mbDrag = false;
	}
	
    public boolean onDoubleTapEvent(MotionEvent e)
 {
		return false;
	}
	
    /**
     * シングルタップ：ドラッグ解除または現地指定
     */
    public boolean onSingleTapConfirmed(MotionEvent e)
 {

    	// A tap off the globe is never consumed.
    	if (collision(e.getX(),e.getY(),vecbuf[9])) {
    		
    		// A tap during a drag only ends it and stops the globe.
    		if (mbDrag) {
    			// DRAGを解除
    			mbDrag = false;
    			// 回転停止
				mRotY = 0.0f;
				mRotX = 0.0f;
				return true;
    		} else
    		// クリック受付中
			if (((MainTask)Global.mParent.mTaskControl.mTask).mbClick) {
				// 現在位置　緯度・経度 (spot表示)
				getWorld(vecbuf[9].x, vecbuf[9].y, vecbuf[9].z);
				// getWorld left the latitude in fbuf[0] and the longitude in fbuf[1] for the hit
				// point in vecbuf[9].
				mSpot.setPosition(fbuf[0], fbuf[1]);
	    		mSpot.mbDisp = true;
				// 時間計測停止
				Global.mParent.mRenderer.mConsole.mbTimerCount = false;
				((MainTask)Global.mParent.mTaskControl.mTask).mbClick = false;
				// 押された
				((MainTask)Global.mParent.mTaskControl.mTask).mbClicked = true;
			return true;
			}
		}
    	
    	return false;
    }
    
    // スクリーン座標からの視線と球の交点を求める
    //	戻り			true：交点あり
    //	vec3DItem	交点の世界3D座標（null可）
    public boolean collision(float cx,float cy,Vec3D vec3DItem) {
    	// vecbuf[1] holds the ray direction, so callers must not pass vecbuf[1] as the result.
    	Vec3D pos = vecbuf[1];

    	// 視線方向ベクトル
		pos.x = cx - mScreenWidth * 0.5f - mXofs;
		// Screen Y grows downward and GL Y upward, hence the flip; the title bar height comes from
		// sizeChanged.
		pos.y = (mScreenHeight * 0.5f) - cy + mYofs + mTitleBarSize;
		// The near plane is NEAR_CLIP in front of the camera and one pixel per unit there, so this
		// is the ray through the touched pixel.
		pos.z = -NEAR_CLIP;
		
		normalize(pos);		// 正規化ベクトル

		float cz = mCamPosZ;			// カメラZ位置

 		// 直線と球(中心0,0,0)の交点 a*t^2 + 2*b*t + c = 0
		float a = pos.x * pos.x + pos.y * pos.y + pos.z * pos.z;
		float b = pos.z * cz;
		float c = cz * cz - radius * radius;

		if (a < IKD_EPSIRON && a > -IKD_EPSIRON) return false;	// Epsiron

		float d = b * b - a * c;		// 判別式
		
		// A negative discriminant means the ray misses the globe.
		if (d < 0.0f) return false;
		
		d = FloatMath.sqrt(d);
	
		// Example: cz 1350, radius 500, ray straight down -Z: b = -1350, c = 1572500, d = 500,
		// roots 1850 and 850; 850 gives z = 500, the near surface.
		float t0 = (-b + d) / a;
		float t1 = (-b - d) / a;

		if (t0 < 0.0f && t1 < 0.0f) return false;		// 交点が後方

		// The smaller root is the nearer hit.
		float t;
		if (t0 < t1)
			t = t0;
		else
			t = t1;
		
		if (vec3DItem != null) {
			vec3DItem.x = pos.x * t;
			vec3DItem.y = pos.y * t;
			vec3DItem.z = cz + pos.z * t;
		}
		return true;
	}
	
	//
	//	fbuf緯度経度取得 世界3D座標→緯度経度
	//
	private void getAngle(float x,float y) {
		float dig;
		
		// 赤道点 Y軸
		dig = y / radius;
		// fbuf[1] is minus asin(y/radius) in degrees and fbuf[0] is asin(x / ring radius at that
		// height); both come from asin, so they cover only -90 to 90. y = radius/2 gives fbuf[1] =
		// -30.
		dig = (float)Math.asin(dig);
		fbuf[1] = -(dig * 180.0f / PIf);
		
		// 子午線点 X軸
		float planerad = FloatMath.sqrt(radius * radius - y * y);
		// At a pole the ring radius is zero, so the longitude is set to 0 instead of dividing by
		// it.
		if (planerad < IKD_EPSIRON && planerad > -IKD_EPSIRON)	// Epsiron
			fbuf[0] = 0.0f;
		else {
			dig = x / planerad;
			dig = (float)Math.asin(dig);
			fbuf[0] = dig * 180.0f / PIf;
		}
	}

	//
	//	世界3D座標→緯度経度
	//
	private void getWorld(float x,float y,float z) {
		float[] temp0 = new float[4];
		float[] temp1 = new float[4];
		float[] matrix0 = new float[16];
		float[] matrix1;
		
		float angleY;
		
		angleY = mAngleY;
		while (angleY >= 360.0f) angleY -= 360.0f;
		while (angleY < 0.0f) angleY += 360.0f;

		// The same X-then-Y rotation as draw but without LNG_OFS; its inverse takes the hit point
		// back into the globe's own frame.
		Matrix.setIdentityM(matrix0, 0);
		Matrix.rotateM(matrix0, 0, mAngleX, 1.0f, 0.0f, 0.0f);
		Matrix.rotateM(matrix0, 0, angleY, 0, 1.0f, 0.0f);

		matrix1 = new float[16];
		Matrix.invertM(matrix1, 0, matrix0, 0);
		
		// w = 0 treats the point as a direction, which is enough since the matrix is a pure
		// rotation.
		temp0[0] = x; temp0[1] = y; temp0[2] = z; temp0[3] = 0;
		Matrix.multiplyMV(temp1, 0, matrix1, 0, temp0, 0);
		//
		getAngle(temp1[0], temp1[1]);

		//
		float dx = fbuf[1];
		float dy = fbuf[0];

		// asin yields only -90..90, so a point on the far side (z < 0) is mirrored to 180 - angle:
		// 30 becomes 150.
		if (temp1[2] < 0.0f)		// z<0
			dy = 180 - dy;
		
		// Unlike getAngle, the result is latitude in fbuf[0] with its sign restored and longitude
		// in fbuf[1].
		fbuf[0] = -dx;
		fbuf[1] = dy;
	}

	//
	//	ベクトル正規化
	//
    public void normalize(Vec3D vec1) {
    	normalize(vec1,null);
    }

    public void normalize(Vec3D vec1,Vec3D ret) {
    	// With ret null the vector is normalized in place; a zero vector yields zero instead of
    	// dividing by zero.
    	if (ret == null)
    		ret = vec1;	// ret null＝＞結果をvec1へ

    	float len;
		len = FloatMath.sqrt(vec1.x * vec1.x + vec1.y * vec1.y + vec1.z * vec1.z);
		
		if (len > 0.0f) {
			ret.x = vec1.x / len;
	    	ret.y = vec1.y / len;
	    	ret.z = vec1.z / len;
		} else {
			ret.x = 0.0f;
	    	ret.y = 0.0f;
	    	ret.z = 0.0f;
		}
	}

	//
	//	指定角度へ回転アニメーション
	//
    public void toAngle(float angleY,float angleX,int msec) {
    	// msec must be positive. normalDig takes the shorter way round: from 350 to 10 the
    	// difference -340 becomes 20, so over 1000 ms the spin is 20 deg/s.
    	mToAngleY = angleY;
		mToAngleX = angleX;

    	// 現在角度からの差分
		mRotY = normalDig(mToAngleY - mAngleY);
		mRotX = normalDig(mToAngleX - mAngleX);

		
		// 毎秒の回転量
		mRotY = mRotY * 1000.0f / msec;
		mRotX = mRotX * 1000.0f / msec;
		
    	// 終了時刻
    	mAnimEndTime = mNowMSec + msec;
		//
		mbAnimate = true;
    }
    
    public void StartRotDemo() {
    	// A 5 deg/s spin that does not decay while mbRotDemo is set, at a tilt of 15 degrees.
    	mRotY = 5.0f;
    	mAngleX = ROT_X_LIMIT_P / 3;		// 15;

    	// ズーム解除
    	mbZoom = false;
    	mbRotDemo = true;
    	
		// ピン、Spot off　距離消去
		mPin.mbDisp = false;
		mSpot.mbDisp = false;
		mDistance.mbDisp = false;
		
		// オフセット0
		mYofs = 0.0f;
		
		// カメラ位置リセット
		float size;
		if (mScreenWidth <= mScreenHeight)
			size = mScreenWidth;
		else
			size = mScreenHeight;

		// Sets the unzoomed camera target from the current shorter side; draw eases back to it.
		mCamPosZ0 = 4.21875f * size;
    }

    // 緯度経度から世界3D座標を算出（結果はvecbuf[0]）
    public void getPosFromWorld(float wlat,float wlng,float resradius) {
    	// The result goes to vecbuf[0] and is overwritten by each call.
    	Vec3D ret = vecbuf[0];
		float[] temp0 = new float[4];
		float[] temp1 = new float[4];
		float[] matrix0 = new float[16];
    	
    	Matrix.setIdentityM(matrix0, 0);
    	// rotateM post-multiplies, so (0, 0, r) is tilted by wlat about X first, then turned by
    	// wlng - LNG_OFS about Y.
    	Matrix.rotateM(matrix0, 0, wlng - LNG_OFS, 0, 1.0f, 0.0f);
    	Matrix.rotateM(matrix0, 0, wlat, 1.0f, 0.0f, 0.0f);

		temp0[0] = 0; temp0[1] = 0; temp0[2] = resradius; temp0[3] = 0;
		Matrix.multiplyMV(temp1, 0, matrix0, 0, temp0, 0);
 
		ret.x = temp1[0];
		ret.y = -temp1[1];
		ret.z = temp1[2];
    }
	
	/** 角度正規化 */
	public static float normalDig(float dig) {
		while (dig < -180) dig += 360.0f;
		while (dig > 180) dig -= 360.0f;
    	
    	// The result lies in [-180, 180]: 190 becomes -170, and both -180 and 180 are returned
    	// unchanged.
    	return dig;
    }
    
}
