package jp.talveren.android.pf.greeapp2528;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Title {
	
	private Resources mRes= Global.mParent.getResources();
	//レイアウト
	public int 	mScreenWidth, mScreenHeight;

	public int mMode;
	
	//---------- 国連国旗  --------------
	public int 	mFlagIdx;
	public int	mFlagDispNum;
	
	public float mFlagRotOfs, mFlagRotSpd, mFlagRotBrake, mFlagRotSpdLow, mFlagRotSpdMax, mFlagRotSpace;
	public float mFlagRotSpd2;

	public int mFlagUNNum;
	//単独画像
	private int[]		mTextureNo=new int[8];
	private float[]		mTexW=new float[8], mTexH=new float[8];
	
	//ボタン
	public GLText[] mBtStr=new GLText[4];	
	private Rect[] mPushRect=new Rect[38];

	public short  mUNC_Code;
	
	
	//---------- 実態的国旗  --------------
	private int[]		mFlagTexNo;
	private int[]		mFlagResId;
	private boolean[]	mFlagTexLoaded;
	private float[]		mFlagTexW, mFlagTexH;
	private float[]		mFlagScale, mFlagPosX, mFlagPosY ;

	private FloatBuffer[] mFlagVertBuf;
	private FloatBuffer[] mFlagTexBuf;

	
	private float mFlagUngetW, mFlagUngetH;
	
	private int mFlagUngetNo;
	
	// 横スクロール用の国旗
	private int[]		mFlagTexNo2;
	private int[]		mFlagResId2;
	private boolean[]	mFlagTexLoaded2;
	private float[]		mFlagTexW2, mFlagTexH2;
	private FloatBuffer[] mFlagVertBuf2;
	private FloatBuffer[] mFlagTexBuf2;
	private boolean mbFL_HScroll;
	private int  mFL_RgnIdx;

	public String[] RegionName;


	//-----------------------------------------

	//ヘルプボタン
	public GLText mHelpRemainStr;
	public void setHelpRemain(int remain){
		String str = Global.mParent.getString(R.string.btn_help_mul) + String.valueOf(remain);
		int fsize = mRes.getDimensionPixelSize(R.dimen.help_remain_font_size);
		int col = mRes.getColor(R.color.help_remain);
		mHelpRemainStr.mVAlign = 3;
		mHelpRemainStr.setFontSize(fsize);
		mHelpRemainStr.mbOutline = false;
		mHelpRemainStr.setSize(str);
		mHelpRemainStr.setString(0, 0, fsize, col, str);
		// Only a zero or negative count recolours the button, and a positive count leaves its
		// colour as it was.
		if (remain <= 0){
			col = mRes.getColor(R.color.help_remain_disable);
			mBtStr[1].setColor(col);
			mBtStr[1].redrawString();
		}
	}
	
	//------------------------------

 	
	private GLText mUNCountryName;


	private float getStBarX(int line){
		float w0;
		float x0,x1;
		// The bar is 80% of half the screen, centred in the left half, and x1 is the same spot in
		// the right half. Width 480 gives x0 24 and x1 264.
		w0 = (mScreenWidth/2)*0.8f;
		//中央寄せ
		x0 = ((mScreenWidth/2)-w0)/2;
		x1 = x0+mScreenWidth/2;

		switch(line){
		case 1:
			if (Global.mParent.mSaveData.mbSound)return x0;
			else return x1;
		case 2:
			switch(Global.mParent.mSaveData.mScreenRotate){
			case 1:
				return x0;
			default:
				return x1;
			}
		default:
			if (Global.mParent.mSaveData.mGlobeTex == 0)return x0;
			else return x1;
		}
	}

	//RectをFの割合だけ拡大・縮小する
	public static void expRect(Rect rect, float f) {
		float w0,h0;
		float x0,y0;
		// Scales about the centre, truncating to int: (0,0,100,50) with f 1.2 becomes
		// (-10,-5,110,55).
		w0 = rect.right-rect.left;
		h0 = rect.bottom-rect.top;
		x0 = rect.left+w0/2f;
		y0 = rect.top+h0/2f;
		w0 *=f;
		h0 *=f;
		w0/=2f;
		h0/=2f;
		rect.left	= (int)(x0 - w0);
		rect.top	= (int)(y0 - h0);
		rect.right	= (int)(x0 + w0);
		rect.bottom	= (int)(y0 + h0);
	}


	//矩形を描く
	public static void drawRect(GL10 gl, float x1, float y1, float x2, float y2
			, float r, float g, float b, float a) {
		float verts[]=new float[4*3];

		// A new direct buffer in native order is allocated on every call.
		FloatBuffer mVertBuf=ByteBuffer.allocateDirect(verts.length*Float.SIZE/8).order(ByteOrder.nativeOrder()).asFloatBuffer();

		// The order (x1,y1),(x1,y2),(x2,y1),(x2,y2) lets the 4-vertex strip cover the rectangle.
		verts[0]=x1;verts[1]=y1;verts[2]=0;
		verts[3]=x1;verts[4]=y2;verts[5]=0;
		verts[6]=x2;verts[7]=y1;verts[8]=0;
		verts[9]=x2;verts[10]=y2;verts[11]=0;

		mVertBuf.put(0,verts[0]);mVertBuf.put(1,verts[1]);mVertBuf.put(2,verts[2]);
		mVertBuf.put(3,verts[3]);mVertBuf.put(4,verts[4]);mVertBuf.put(5,verts[5]);
		mVertBuf.put(6,verts[6]);mVertBuf.put(7,verts[7]);mVertBuf.put(8,verts[8]);
		mVertBuf.put(9,verts[9]);mVertBuf.put(10,verts[10]);mVertBuf.put(11,verts[11]);


		gl.glColor4f(r, g, b, a);
		//頂点バッファを有効化
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertBuf);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		//テクスチャは無効化
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

	}


	//各国旗画像のバッファを設定
	private void initFlagVert(int f_idx){
		
		float z0 = 0;
		int w0 = (int)mFlagTexW[f_idx];
		int h0 = (int)mFlagTexH[f_idx];
		float w0h = w0/2f;
		float h0h = h0/2f;

		mFlagVertBuf[f_idx].put( 0,-w0h ); mFlagVertBuf[f_idx].put( 1,-h0h ); mFlagVertBuf[f_idx].put( 2,z0 );
		mFlagVertBuf[f_idx].put( 3,-w0h ); mFlagVertBuf[f_idx].put( 4, h0h ); mFlagVertBuf[f_idx].put( 5,z0 );
		mFlagVertBuf[f_idx].put( 6, w0h ); mFlagVertBuf[f_idx].put( 7,-h0h ); mFlagVertBuf[f_idx].put( 8,z0 );
		mFlagVertBuf[f_idx].put( 9, w0h ); mFlagVertBuf[f_idx].put(10, h0h ); mFlagVertBuf[f_idx].put(11,z0 );

		// Samples only the image inside its padded texture: if padPow2(100) is 128, s1 = 99/128 ≈
		// 0.77.
		float s1 = (float)(w0-1)/GLRenderer.padPow2(w0);
		float t1 = (float)(h0-1)/GLRenderer.padPow2(h0);
		mFlagTexBuf[f_idx].put(0,0 ); mFlagTexBuf[f_idx].put(1,0 );
		mFlagTexBuf[f_idx].put(2,0 ); mFlagTexBuf[f_idx].put(3,t1 );
		mFlagTexBuf[f_idx].put(4,s1); mFlagTexBuf[f_idx].put(5,0 );
		mFlagTexBuf[f_idx].put(6,s1); mFlagTexBuf[f_idx].put(7,t1 );
	}

	//各国旗画像のバッファを設定
	private void initFlagVert2(int f_idx){
		
		float z0 = 0;
		int w0 = (int)mFlagTexW2[f_idx];
		int h0 = (int)mFlagTexH2[f_idx];
		float w0h = w0/2f;
		float h0h = h0/2f;

		mFlagVertBuf2[f_idx].put( 0,-w0h ); mFlagVertBuf2[f_idx].put( 1,-h0h ); mFlagVertBuf2[f_idx].put( 2,z0 );
		mFlagVertBuf2[f_idx].put( 3,-w0h ); mFlagVertBuf2[f_idx].put( 4, h0h ); mFlagVertBuf2[f_idx].put( 5,z0 );
		mFlagVertBuf2[f_idx].put( 6, w0h ); mFlagVertBuf2[f_idx].put( 7,-h0h ); mFlagVertBuf2[f_idx].put( 8,z0 );
		mFlagVertBuf2[f_idx].put( 9, w0h ); mFlagVertBuf2[f_idx].put(10, h0h ); mFlagVertBuf2[f_idx].put(11,z0 );

		float s1 = (float)(w0-1)/GLRenderer.padPow2(w0);
		float t1 = (float)(h0-1)/GLRenderer.padPow2(h0);
		mFlagTexBuf2[f_idx].put(0,0 ); mFlagTexBuf2[f_idx].put(1,0 );
		mFlagTexBuf2[f_idx].put(2,0 ); mFlagTexBuf2[f_idx].put(3,t1 );
		mFlagTexBuf2[f_idx].put(4,s1); mFlagTexBuf2[f_idx].put(5,0 );
		mFlagTexBuf2[f_idx].put(6,s1); mFlagTexBuf2[f_idx].put(7,t1 );
	}


	public void initFlags(){
		mFlagRotOfs = 0;
		mFlagRotSpd = 0;
		mFlagRotBrake = 2;
		mFlagRotSpdLow = 2;
		mFlagRotSpdMax = 5;
		
		//国連旗
		if (mMode == 4){
			setUNCountryName();
			mFlagUNNum = Global.mParent.mSaveData.mUNList.size();
		}
		else { //世界遺産
			setHeritageName();
			mFlagUNNum = Global.mParent.mSaveData.mHeritageList.size();
		}
		//縦方向の国旗の数を決める
		switch(Global.mParent.mCfg.orientation){
		// Any other orientation value keeps the previous count and spacing.
		case 1:
		case 3:
			mFlagDispNum=7;
			mFlagRotSpace = (float)Math.toRadians(20);
			break;
		case 2:
			mFlagDispNum=9;
			mFlagRotSpace = (float)Math.toRadians(15);
			break;
		}
		//最大サイズ×縦+間隔で画面を使い切る時間で、間隔オーバーする速度
		mFlagRotSpd2 = mFlagRotSpace/0.2f;

		mFlagUngetNo = mTextureNo[2];
		mFlagUngetW = mTexW[2];
		mFlagUngetH = mTexH[2];

		// Every slot starts on the placeholder texture, and slots whose resource id stays -1 keep
		// it.
		for (int i=0; i<mFlagTexNo.length; i++){
			releaseFlag(i);
			mFlagTexNo[i] = mFlagUngetNo;
		}
		for (int i=0; i<mFlagDispNum; i++){
			int idx;
			// Slots alternate around the current flag. With mFlagIdx 5, slots 0..4 get 5, 4, 6, 3,
			// 7. Even slots sit right of centre and odd slots left, matching xsign in setFlagPos.
			if (i%2 == 0)idx=mFlagIdx+i/2;
			else idx=mFlagIdx-(i+1)/2;
			if (idx < 0){
				mFlagTexNo[i] = 0;
				mFlagResId[i] = -1;
				mFlagTexW[i] = 0;
			}else{
				int res_id = -1;
				if ( mMode == 4){
					if (idx < Global.mParent.mSaveData.mUNList.size()){
						short code = Global.mParent.mSaveData.mUNList.get(idx);
						if (Global.mParent.mSaveData.isGetUN(code)){
							String fname = "f"+String.valueOf(code);
							res_id = mRes.getIdentifier(fname, "drawable", Global.mParent.getPackageName());
						}
					}
				}else{ //世界遺産
					if (idx < Global.mParent.mSaveData.mHeritageList.size()){
						short code = (short)Global.mParent.mSaveData.mHeritageList.get(idx).mCode;
						if (Global.mParent.mSaveData.isGetHeritage(code)){
							String fname = "h"+String.valueOf(code);
							res_id = mRes.getIdentifier(fname, "drawable", Global.mParent.getPackageName());
						}
					}
				}
				mFlagResId[i] = res_id;
				if (res_id >= 0){
					Bitmap bitmap = Global.mParent.mRenderer.makeBitmapFromRes( res_id );
					//バックタスクでテクスチャをロード
					mFlagTexNo[i] = Global.mParent.mRenderer.requestLoadTex( res_id, bitmap );
					mFlagTexLoaded[i] = false;
				}
				// The placeholder size is used until the real bitmap size arrives.
				mFlagTexW[i] = mFlagUngetW;
				mFlagTexH[i] = mFlagUngetH;
			}
		}

		//バッファの設定
		for (int i=0; i<mFlagDispNum; i++){
			initFlagVert(i);
		}
		
		// Needs mFlagUngetW from above. Must run before the touch rectangles, which read the
		// positions and scales of slots 1 and 2.
		setFlagPos();
		

		//押下判別用矩形
		int w0,h0;
		int x0,y0;
		// The half-size of slot 2 is also used for slot 1's rectangle.
		w0 = (int)(mFlagTexW[2] * mFlagScale[2]/2);
		h0 = (int)(mFlagTexH[2] * mFlagScale[2]/2);
		x0 = (int)mFlagPosX[2];
		y0 = (int)mFlagPosY[2];
		// The right neighbour's touch area reaches the right screen edge. The left neighbour's
		// area below starts at the left edge.
		mPushRect[11] = new Rect(
				x0-w0	//left
				, y0-h0		//top
				, mScreenWidth		//right
				, y0+h0		//bottom
				);
		x0 = (int)mFlagPosX[1];
		y0 = (int)mFlagPosY[1];
		mPushRect[12] = new Rect(
				0	//left
				, y0-h0		//top
				, x0+w0		//right
				, y0+h0		//bottom
				);


	}
	
	private void setFlagPos() {
		int centerX;
		float centerY;
		float scaleRate=0.0005f;
		float dstY, dst, scale;
		float adjRate; // 高さの調整率（横固定）
		centerX = mScreenWidth/2;
		if (Global.mParent.mCfg.orientation == 1){
			// The placeholder width maps to 96 per 240 of screen width, so width 480 with a
			// 64-wide placeholder gives scale 3. mFlagUngetW must already be set when this runs.
			scale = mScreenWidth/240f * 96f / mFlagUngetW;
			centerY = mScreenHeight * 0.68446606f /4*3 + mScreenHeight * 0.1407767f;
			adjRate = -0.25f;
		} else {
			scale = (float)mScreenWidth/427f * 96f / mFlagUngetW;
			if (mMode == 4){
				centerY = mScreenHeight * 0.6061947f /4*3 + mScreenHeight * 0.10176991f;
			} else {
				centerY = mScreenHeight * 0.5176991f /2 + mScreenHeight * 0.10176991f;
			}
			adjRate = -0.18f;
		}
		// Integer division happens before the *3: width 480 with 7 flags gives 480/5*3 = 288.
		float h = mScreenWidth/(mFlagDispNum-2)*3;
		for (int i=0; i<mFlagDispNum; i++){
			int xsign=((i%2) == 0)?1:-1;
			// Offset along a tangent. At 20° spacing with no rotation, slot 2 lands tan(20°)*288 ≈
			// 105 px right of centre.
			dst = (float)Math.tan(mFlagRotOfs + mFlagRotSpace*xsign*((i+1)/2) ) * h ;
			mFlagPosX[i] = centerX + dst;
			dstY= dst * adjRate;
			mFlagPosY[i] = centerY + dstY;
			// Flags shrink by 0.05% per pixel from centre. At 105 px that gives 0.9475 of the base
			// scale, and at 2000 px the scale reaches zero.
			mFlagScale[i] = scale * (1f - Math.abs(dst) * scaleRate);
		}
	}


	private void checkFlagTex(){
		int[] buf = new int[4];
		for (int i=0; i<mFlagDispNum; i++){
			//テクスチャのロード完了を待つ
			if( !mFlagTexLoaded[i] && (mFlagResId[i] >= 0)){
				int idx=mFlagTexNo[i];
				if (Global.mParent.mRenderer.is_requestLoadTexComplete(idx)){

					// buf[1] is the texture number and buf[2], buf[3] its width and height. The
					// request is freed right after reading.
					Global.mParent.mRenderer.get_requestLoadTexResult(idx, buf);
					Global.mParent.mRenderer.free_requestLoadTex(idx);
					mFlagTexNo[i] = buf[1];
					mFlagTexW[i] = buf[2];
					mFlagTexH[i] = buf[3];
					mFlagTexLoaded[i] = true;

					//バッファの設定
					initFlagVert(i);
				}
			}
		}
		//横スクロールの場合同時にロード
		if (mbFL_HScroll){
			for (int i=0; i<mFlagTexNo2.length; i++){
				if( !mFlagTexLoaded2[i] && (mFlagResId2[i] >= 0)){
					int idx=mFlagTexNo2[i];
					// A slot with no width is dropped without waiting, and its request is freed.
					if (mFlagTexW2[i] <= 0){
						Global.mParent.mRenderer.free_requestLoadTex(idx);
						mFlagTexNo2[i] = 0;
						mFlagResId2[i] = -1;
					}else
					if (Global.mParent.mRenderer.is_requestLoadTexComplete(idx)){

						Global.mParent.mRenderer.get_requestLoadTexResult(idx, buf);
						Global.mParent.mRenderer.free_requestLoadTex(idx);
						mFlagTexNo2[i] = buf[1];
						mFlagTexW2[i] = buf[2];
						mFlagTexH2[i] = buf[3];
						mFlagTexLoaded2[i] = true;

						//バッファの設定
						initFlagVert2(i);
					}
				}
			}
		}
	}

	
	private static int unFontSize;
	

	private void setUNCountryName(){
		Country country=null;
		String name;
		int wlimitR;
		short uncode=0;
		
		wlimitR = (int)(mScreenWidth * 0.95f);
		if (mMode == 4
				|| mMode == 5
				|| mMode == 8
			){
			if (mMode == 4){
				uncode = Global.mParent.mSaveData.mUNList.get(mFlagIdx);
			}else{
				uncode = mUNC_Code;
			}
			Country pattern = new Country();
			pattern.mCode = uncode;
			int n0 = Global.mParent.mSaveData.mCountryList.indexOf(pattern);
			country = Global.mParent.mSaveData.mCountryList.get(n0);
			name = country.mName; //国名

			// With orientation 2 in modes 5 and 8, the name gets 60% of the usual width.
			if (Global.mParent.mCfg.orientation == 2)
					if(mMode == 5
					|| mMode == 8
				){
				wlimitR = (int)(mScreenWidth * 0.6f * 0.95f);
			}
		}else{
			name = RegionName[mFL_RgnIdx];
			wlimitR = (int)(mScreenWidth * 0.7791667f);
		}
		setUNCountryName(name, wlimitR);
		
		// country is set only in the 4/5/8 branch above, so this block must stay limited to modes
		// inside that set.
		if( mMode == 4
			|| mMode == 5
			){
			//UNリスト
			Global.mParent.mRenderer.mSphere.mPin.setPosition(
					country.mCapital.mLat, country.mCapital.mLng);
			Global.mParent.mRenderer.mSphere.mPin.mbDisp = true;
			//-180<x<180の範囲に補正
			Global.mParent.mRenderer.mSphere.mPin.mAngleX = Sphere.normalDig(Global.mParent.mRenderer.mSphere.mPin.mAngleX);
			Global.mParent.mRenderer.mSphere.mPin.mAngleY = Sphere.normalDig(Global.mParent.mRenderer.mSphere.mPin.mAngleY);
			float dx = -Global.mParent.mRenderer.mSphere.mPin.mAngleY;
			float dy = -Global.mParent.mRenderer.mSphere.mPin.mAngleX;
			// The vertical turn is clamped to ±45.
			if (dy > 45) dy = 45;
			else
			if (dy < -45) dy = -45;
			
			Global.mParent.mRenderer.mSphere.toAngle(dx, dy, 500);
		}
	}
	
	private void setUNCountryName(String name, int wlimit){
		int w,h=0;
		float density = Global.mParent.mDm.scaledDensity;
		int size;
		
		// Starts at +1 because the loop decrements first, so the first try is unFontSize. The size
		// then drops by one until the width is below wlimit.
		size = unFontSize+1;
		do{
			size--;
			mUNCountryName.setFontSize(size);
			mUNCountryName.setSize(name);
			w = mUNCountryName.mWidth;
		}while(w>=wlimit);
		h = mUNCountryName.mHeight;
		float y0;
		mUNCountryName.mDensity = density;
		if (Global.mParent.mCfg.orientation == 1){
			y0 = mScreenHeight * 0.8786408f;
		} else {
			y0 = mScreenHeight * 0.7920354f;
		}
		// FontMetrics ascent is negative, so this sum is the text height, and subtracting half
		// centres the text on y0.
		y0 -= (-mUNCountryName.mFm.ascent+mUNCountryName.mFm.descent)/2f;
		mUNCountryName.mY = (int)y0;
		mUNCountryName.mX = (int)(mScreenWidth - w)/2;

		mUNCountryName.mVAlign = 5;
		mUNCountryName.setString(0, h/2, size, mRes.getColor(R.color.str_default), name);
	}


}
