package jp.talveren.android.pf.greeapp2528;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Title {
	// mode
	public int				mMode;				// モード
	private static int		picCopyrightFontSize;	// フォントサイズ(著作権)
	private static int		whFontSize;			// フォントサイズ(名前)
	public int				mFlagDispNum;		// 表示される総国旗数
	public int				mFlagIdx;			// FlagList上の現在の国旗のINDEX
	public int				mFlagUNNum;			// 登録されている国旗の数
	public float			mFlagRotSpd;		// 回転速度
	public float			mFlagRotSpdLow;		// 回転しきい値
	public int				mScreenWidth;
	public int				mScreenHeight;
	public long				mPastMSec;
	private boolean			mbCenterZoom;		// 画面いっぱい広がってるフラグ
	public boolean			mbFlagDisp;			// 表示されているか
	public float			mFlagRotOfs;		// 回転位置
	public float			mFlagRotSpace;		// 国旗と国旗の間の角度
	public float			mFlagRotBrake;		// 減速
	private Resources		mRes = Global.mParent.getResources();
	private boolean			mbFlagDown = false;	// 国旗ボタンが押されているか
	private boolean			mbFling = false;
	private Rect[]			mPushRect = new Rect[38];

	// textures
	private int[]			mFlagTexNo;			// テクスチャNo
	private int[]			mFlagResId;			// 国旗テクスチャのリソースID
	private boolean[]		mFlagTexLoaded;		// テクスチャがロードされたか
	private float[]			mFlagTexW;
	private float[]			mFlagTexH;
	private float[]			mFlagScale;
	private float[]			mFlagPosX;
	private float[]			mFlagPosY;
	private FloatBuffer[]	mFlagVertBuf;
	private FloatBuffer[]	mFlagTexBuf;
	private int				mFlagUngetNo;
	private float			mFlagUngetW;
	private float			mFlagUngetH;

	private GLText			mPicCopyright;		// 著作権表示文字列
	private GLText			mWHCountry;			// 国名
	private GLTextW			mWHName;			// 名前

	// big flag info(ヘリテージ画像)
	private FloatBuffer		mBigFlagVertBuf;

	/**
	 ヘリテージ名を設定
	**/
	private void setHeritageName(){
		float density = Global.mParent.mDm.scaledDensity;
		
		Rect rect = new Rect();
		Heritage heritage = Global.mParent.mSaveData.mHeritageList.get(mFlagIdx);
		String text = heritage.mName;
		int fsize;
		int width, width0, width1, height;
		float nameHeight;
		int fwidth;
		Country country;
		int hidx;

		// set name
		if (mMode == 8 && Global.mParent.mCfg.orientation == Configuration.ORIENTATION_LANDSCAPE){
			// In landscape mode 8 the text spans the right 60% panel. Otherwise it spans the full
			// width, keeping a 10% margin either way.
			fwidth = (int) (mScreenWidth * 0.6f * 0.9f);
		}else{
			fwidth = (int) (mScreenWidth * 0.9f);
		}
		height =(int)( mScreenHeight * 0.1407767f);

		mWHName.setFontSize(whFontSize);
		mWHName.setSize(fwidth, height);
		mWHName.mPaint.getTextBounds(text, 0, text.length(), rect);
		width0 = rect.right - rect.left;
		// A name that fits on one line gets its bounds height plus 20%. A longer name is wrapped
		// to fwidth and its wrapped height is measured.
		if (width0 < fwidth) {
			nameHeight = (rect.bottom - rect.top) * 1.2f;
		}else{
			width0 = fwidth;
			nameHeight = mWHName.getHeight(whFontSize, text, width0);
		}
		mWHName.setSize(fwidth, (int) nameHeight);
		// set country
		fsize = whFontSize;

		// The probe carries only the country code. If no country is found, the name is set empty
		// so the country line shows nothing.
		country = new Country();
		country.mCode = (short) heritage.mCountryCode;
		hidx = Global.mParent.mSaveData.mAllCountryList.indexOf(country);
		if (hidx < 0) {
			country.mName = "";
		} else {
			country = Global.mParent.mSaveData.mAllCountryList.get(hidx);
		}
		mWHCountry.setFontSize(fsize);
		mWHCountry.mDensity = density;
		mWHCountry.setSize(country.mName);
		width = mWHCountry.mWidth;
		height = mWHCountry.mHeight;
		width1 = width;
		mWHName.mX = (mScreenWidth - width0) / 2;
		mWHCountry.mX = (mScreenWidth - width) / 2;
		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT){
			// The name and country block is centred vertically within a band of 0.1407767 of the
			// screen height, ending at 0.93203884 of it.
			mWHName.mY = (int) (mScreenHeight*0.93203884f - mScreenHeight*0.1407767f + (mScreenHeight*0.1407767f - nameHeight - height)/2);
		}else{
			if (mMode == 8){
				  // In landscape mode 8 both lines are centred horizontally in the right 60%
				  // panel.
				  mWHName.mX =     (int) (mScreenWidth*0.4f + (mScreenWidth * 0.6f - width0)/2);
				mWHCountry.mX =    (int) (mScreenWidth*0.4f + (mScreenWidth * 0.6f - width1)/2);
			}else{
				  mWHName.mY =     (int) (mScreenHeight*0.8761062f - mScreenHeight*0.25663716f + (mScreenHeight*0.25663716f - nameHeight - height)/2);
			}
		}
		mWHName.setString(0, 0, whFontSize, mRes.getColor(R.color.str_default), text);
		// The country line sits directly under the name, so the name's mY must be final before
		// this line.
		mWHCountry.mY = (int) (mWHName.mY + nameHeight);
		mWHCountry.mVAlign = 3;
		mWHCountry.setString(0, 0, fsize, mRes.getColor(R.color.str_default), country.mName);
		// 画像クレジット
		mPicCopyright.clear();
		text = heritage.mPicCopyright;
		// The credit appears only for an obtained heritage that has credit text.
		if (Global.mParent.mSaveData.isGetHeritage((short) heritage.mCode) && text.length() > 0) {
			text = Global.mParent.getString(R.string.copyright_mark) + text;
			fsize = picCopyrightFontSize;
			mPicCopyright.setFontSize(fsize);
			mPicCopyright.mDensity = density;
			mPicCopyright.setSize(text);
			width = mPicCopyright.mWidth;
			height = mPicCopyright.mHeight;
			mPicCopyright.mX = (mScreenWidth - width) / 2;
			mPicCopyright.mVAlign = 3;
			mPicCopyright.setString(0, 0, fsize, mRes.getColor(R.color.str_default), text);
			if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT){
				mPicCopyright.mY = (int) (mScreenHeight*0.79126215f - mPicCopyright.mHeight*1.1f);
			}else{
				if (mMode == 8){
					mPicCopyright.mX = (int) ((mScreenWidth*0.4f - mPicCopyright.mWidth)/2);
					mPicCopyright.mY = (int) (mScreenHeight*0.8761062f - mPicCopyright.mHeight*1.1f);
				}else{
					mPicCopyright.mY = (int) (mScreenHeight*0.61946905f - mPicCopyright.mHeight*1.1f);
				}
			}
		}
		// 座標を表示
		Global.mParent.mRenderer.mSphere.mPin.setPosition(heritage.mLat, heritage.mLng);
		Global.mParent.mRenderer.mSphere.mPin.mbDisp = true;
		// 座標を合わせる
		Global.mParent.mRenderer.mSphere.mPin.mAngleX = Sphere.normalDig(Global.mParent.mRenderer.mSphere.mPin.mAngleX);
		Global.mParent.mRenderer.mSphere.mPin.mAngleY = Sphere.normalDig(Global.mParent.mRenderer.mSphere.mPin.mAngleY);
		float	ax = -Global.mParent.mRenderer.mSphere.mPin.mAngleY;
		float	ay = -Global.mParent.mRenderer.mSphere.mPin.mAngleX;
		// The vertical tilt is clamped to ±45 degrees so the globe never turns too far toward a
		// pole.
		if (ay > 45.0f){
			ay = 45.0f;
		}else if (ay < -45.0f){
			ay = -45.0f;
		}
		int speed = 500;
		Global.mParent.mRenderer.mSphere.toAngle(ax, ay, speed);
	}
	
	/**
	 国旗を差し替える
	 @param direction	進む方向(1 ... 次の国旗へ, -1 ... 前の国旗へ)
	**/
	private void shiftFlag(int direction){
		// Slot numbers listed from leftmost to rightmost on screen. Slot 0 is the centre, odd
		// slots sit to the left and even slots to the right, matching the skip test in drawFlags.
		// Portrait shows 7 slots and landscape shows 9.
		int flagIdx[][] = new int[][]{
			{5, 3, 1, 0, 2, 4, 6},
			{7, 5, 3, 1, 0, 2, 4, 6, 8},
		};
		int no, idx;
		int i;
		int res_id;
		Bitmap bmp = null;
		short code;

		Global.mParent.mSE.play(0);
		// The caller has already moved mFlagIdx, so the captions describe the new centre item.
		if (mMode == 4){
			setUNCountryName();
		}else{
			setHeritageName();
		}
		int	n;
		switch (Global.mParent.mCfg.orientation){
		case Configuration.ORIENTATION_LANDSCAPE:
			n = 1;
			break;
		default:
			n = 0;
			break;
		}
		// offset
		if (direction > 0){
			// Moving forward drops the leftmost slot's texture. Each slot then takes its right
			// neighbour's texture, which leaves the rightmost slot free for the newly visible
			// item.
			releaseFlag(flagIdx[n][0]);
			for(i = 0; i < flagIdx[n].length - 1; i++) {
				mFlagTexW[flagIdx[n][i]] = mFlagTexW[flagIdx[n][i + 1]];
				mFlagTexH[flagIdx[n][i]] = mFlagTexH[flagIdx[n][i + 1]];
				// A width of 0 marks an empty slot. An empty slot gets texture 0 and resource id
				// -1 instead of copied data.
				if (mFlagTexW[flagIdx[n][i]] > 0.0f){
					mFlagTexNo[flagIdx[n][i]] = mFlagTexNo[flagIdx[n][i + 1]];
					mFlagResId[flagIdx[n][i]] = mFlagResId[flagIdx[n][i + 1]];
					mFlagTexLoaded[flagIdx[n][i]] = mFlagTexLoaded[flagIdx[n][i + 1]];
				}else{
					mFlagTexNo[flagIdx[n][i]] = 0;
					mFlagResId[flagIdx[n][i]] = -1;
				}
			}
			idx = flagIdx[n][flagIdx[n].length - 1];
			// The new rightmost item is half the visible count ahead. For example, with 7 slots
			// and mFlagIdx 10, the new item is 10 + 3 = 13.
			no = mFlagIdx + mFlagDispNum/2;
		}else{
			// Mirror of the forward case. The rightmost texture is dropped, slots shift right, and
			// the leftmost slot is refilled.
			releaseFlag(flagIdx[n][flagIdx[n].length - 1]);
			for(i = flagIdx[n].length - 1; i > 0; i--) {
				mFlagTexW[flagIdx[n][i]] = mFlagTexW[flagIdx[n][i - 1]];
				mFlagTexH[flagIdx[n][i]] = mFlagTexH[flagIdx[n][i - 1]];
				if (mFlagTexW[flagIdx[n][i]] > 0){
					mFlagTexNo[flagIdx[n][i]] = mFlagTexNo[flagIdx[n][i - 1]];
					mFlagResId[flagIdx[n][i]] = mFlagResId[flagIdx[n][i - 1]];
					mFlagTexLoaded[flagIdx[n][i]] = mFlagTexLoaded[flagIdx[n][i - 1]];
				}else{
					mFlagTexNo[flagIdx[n][i]] = 0;
					mFlagResId[flagIdx[n][i]] = -1;
				}
			}
			idx = flagIdx[n][0];
			no = mFlagIdx - mFlagDispNum/2;
		}
		// fill
		if (no >= 0 && no < mFlagUNNum){
			if (mMode == 4){
				code = Global.mParent.mSaveData.mUNList.get(no).shortValue();
				if (Global.mParent.mSaveData.isGetUN(code)){
					res_id = mRes.getIdentifier("f" + String.valueOf(code), "drawable", Global.mParent.getPackageName());
					bmp = Global.mParent.mRenderer.makeBitmapFromRes(res_id);
					mFlagTexNo[idx] = Global.mParent.mRenderer.requestLoadTex(res_id, bmp);
					mFlagResId[idx] = res_id;
					mFlagTexLoaded[idx] = false;
				}else{
					// Items not yet obtained share the placeholder texture. Resource id -1 makes
					// the draw code bind the placeholder.
					mFlagTexNo[idx] = mFlagUngetNo;
					mFlagResId[idx] = -1;
				}
			}else{
				code = (short) Global.mParent.mSaveData.mHeritageList.get(no).mCode;
				if (Global.mParent.mSaveData.isGetHeritage(code)){
					res_id = mRes.getIdentifier("h" + String.valueOf(code), "drawable", Global.mParent.getPackageName());
					bmp = Global.mParent.mRenderer.makeBitmapFromRes(res_id);
					mFlagTexNo[idx] = Global.mParent.mRenderer.requestLoadTex(res_id, bmp);
					mFlagResId[idx] = res_id;
					mFlagTexLoaded[idx] = false;
				}else{
					mFlagTexNo[idx] = mFlagUngetNo;
					mFlagResId[idx] = -1;
				}
			}
			mFlagTexW[idx] = mFlagUngetW;
			mFlagTexH[idx] = mFlagUngetH;
		}else{
			mFlagTexNo[idx] = 0;
			mFlagTexW[idx] = 0.0f;
		}
		// 頂点再計算
		for(i = 0; i < mFlagDispNum; i++) {
			initFlagVert(i);
		}
	}

	/**
	 国旗を表示
	**/
	private void drawFlags(GL10 gl, float alpha) {
		if (mbFlagDisp == false){
			return ;
		}

		gl.glDisable(GL10.GL_DEPTH_TEST);		// DEPTH_TEST無効
		///////////////////////////////////////////////////
		gl.glDisable(GL10.GL_CULL_FACE);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_BLEND);				// アルファブレンド
		gl.glDisable(GL10.GL_LIGHTING);
		
		if (Math.abs(mFlagRotSpd) > 0.00001f){
			// Braking applies only during a fling. Speed is floored at ±mFlagRotSpdLow, so a fling
			// keeps moving until the next crossing instead of halting between two flags.
			if (mbFling){
				if (mFlagRotSpd > mFlagRotSpdLow){
					mFlagRotSpd -= mFlagRotBrake*mPastMSec/1000.0f;
					if (mFlagRotSpd <= mFlagRotSpdLow)mFlagRotSpd = mFlagRotSpdLow;
				}else if (mFlagRotSpd < -mFlagRotSpdLow){
					mFlagRotSpd += mFlagRotBrake*mPastMSec/1000.0f;
					if (mFlagRotSpd >= -mFlagRotSpdLow)mFlagRotSpd = -mFlagRotSpdLow;
				}
			}
			mFlagRotOfs += mFlagRotSpd*mPastMSec/1000.0f;
			// Crossing one flag spacing moves the centre by one item. A negative speed advances to
			// the next item, a positive speed goes back. At either end onUp is called instead.
			if (Math.abs(mFlagRotOfs) >= mFlagRotSpace){	// 次のフラグ画像に移行したかチェック
				if (mFlagRotSpd < 0){ // 右方向
					if (mFlagIdx < mFlagUNNum - 1){
						mFlagIdx++;
						shiftFlag(1);
					}else{
						onUp();
					}
					// The offset is wrapped back into one spacing, so the motion continues
					// smoothly into the new centre.
					mFlagRotOfs += mFlagRotSpace;
				}else{				// 左方向
					if (mFlagIdx > 0){
						mFlagIdx--;
						shiftFlag(-1);
					}else{
						onUp();
					}
					mFlagRotOfs -= mFlagRotSpace;
				}
				// Rotation stops after this crossing when nothing drives it: no finger down and no
				// fling, a fling slowed to the threshold, or the first or last item reached.
				if ((!mbFlagDown && !mbFling) || (mbFling && Math.abs(mFlagRotSpd)<=mFlagRotSpdLow) || mFlagIdx <= 0 || mFlagIdx >= mFlagUNNum - 1){
					// clearFlagRot
					mFlagRotOfs = 0;
					mFlagRotSpd = 0;
					if (mbFling){
						mbFling = false;
						mFlagRotSpd = 0;
					}
				}
			}
		}
		checkFlagTex();
		setFlagPos();

		// 左右のフラグ処理
		// 1つ目を左、2つ目を右、3つ目を左、...とする
		gl.glPushMatrix();
		// Drawn from the outermost slot inward with depth test off, so the centre slot 0 is
		// painted last and stays on top.
		for (int i = mFlagDispNum-1; i >= 0; i--) {
			boolean bSkip = false;
			if (i%2 != 0){
				// Odd slots show items to the left of mFlagIdx and even slots show items to the
				// right. Slots beyond the list ends are skipped.
				if (mFlagIdx - (i+1)/2 < 0){
					bSkip = true;
				}
			}else{
				if (mFlagIdx + i/2 >= mFlagUNNum){
					bSkip = true;
				}
			}
			if (!bSkip){
				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glLoadIdentity();
				gl.glTranslatef(mFlagPosX[i], mFlagPosY[i], 0.0f);
				if (i == 0){
					float scale;
					float w, h;
					if (mbCenterZoom){
						w = mFlagTexW[i];
						h = mFlagTexH[i];
						// Fit-to-screen scale is the smaller of the width and height ratios. For
						// example, on 480x800 with a 100x50 texture: w1 = 432/100 = 4.32 and h1 ≈
						// 517.3/50 ≈ 10.35, so the scale is 4.32.
						float w1 = (mScreenWidth*0.9f) / w;
						float h1 = (mScreenHeight*0.7184466f*0.9f) / h;
						if (w1 > h1){
							scale = h1;
						}else{
							scale = w1;
						}
					}else{
						scale = mFlagScale[i];
					}
					gl.glScalef(scale, scale, 1.0f);
					// The touch rectangle for the centre flag is refreshed every frame from the
					// scale actually drawn.
					mPushRect[13].top = (int) (mFlagPosY[0] - mFlagTexH[0]*scale/2);
					mPushRect[13].bottom = (int) (mFlagPosY[0] + mFlagTexH[0]*scale/2);
					mPushRect[13].left = (int) (mFlagPosX[0] - mFlagTexW[0]*scale/2);
					mPushRect[13].right = (int) (mFlagPosX[0] + mFlagTexW[0]*scale/2);
				}else{
					gl.glScalef(mFlagScale[i], mFlagScale[i], 1.0f);
				}
				//////////////////////////////
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				//////////////////////////////
				gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mFlagVertBuf[i]);
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mFlagTexBuf[i]);
				gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
				gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);
				gl.glEnable(GL10.GL_TEXTURE_2D);	// テクスチャ有効
				//////////////////////////////
				if (mFlagTexLoaded[i] == true && mFlagResId[i] >= 0){
					gl.glBindTexture(GL10.GL_TEXTURE_2D, mFlagTexNo[i]);	// 表示
				}else{
					gl.glBindTexture(GL10.GL_TEXTURE_2D, mFlagUngetNo);		// 表示
				}
				///////////////////////////////////////////
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			}
		}
		gl.glPopMatrix();
	}

	/**
	 ビッグフラグの頂点バッファを作成
	**/
	private void initBigFlag(){
		float s = 0.0f;
		float w = mFlagTexW[0];
		float h = mFlagTexH[0];
		float x, y;
		float fw, fh;
		float x1, x2, y1, y2;

		// Fits the texture into a box while keeping its aspect ratio. In portrait the height is
		// fixed first and the width is capped at 95% of the screen. In landscape the left 40%
		// panel is used.
		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT){
			x = mScreenWidth / 2.0f;
			if (mMode == 5){
				fh = mScreenHeight * 0.28868145f;
			}else{
				fh = mScreenHeight * 0.3343262f;
			}
			y = mScreenHeight * 0.1407767f + fh/2;
			fh *= 0.95f;
			fw = fh * w / h;
			if (fw > mScreenWidth * 0.95f){
				fw = mScreenWidth * 0.95f;
				fh = fw * h / w;
			}
		}else{
			fw = mScreenWidth * 0.4f;
			x = fw / 2;
			fw *= 0.95f;
			fh = mScreenHeight * 0.7743363f;
			y = mScreenHeight * 0.10176991f + fh/2;
			// Example for landscape on 800x480 with a 200x100 texture: fw = 304 and the box height
			// is about 371.7. Since 304*100/200 = 152 fits, fh = 152.
			if (fw * h / w > fh){
				fh *= 0.95f;
				fw = fh * w / h;
			}else{
				fh = fw * h / w;
			}
		}
		fh /=2;
		fw /=2;
		x1 = x - fw;
		x2 = x + fw;
		y1 = y - fh;
		y2 = y + fh;
		// The vertex order (x1,y1), (x1,y2), (x2,y1), (x2,y2) forms one quad as a 4-vertex
		// triangle strip with z = s.
		mBigFlagVertBuf.put(0, x1);
		mBigFlagVertBuf.put(1, y1);
		mBigFlagVertBuf.put(2, s);
		mBigFlagVertBuf.put(3, x1);
		mBigFlagVertBuf.put(4, y2);
		mBigFlagVertBuf.put(5, s);
		mBigFlagVertBuf.put(6, x2);
		mBigFlagVertBuf.put(7, y1);
		mBigFlagVertBuf.put(8, s);
		mBigFlagVertBuf.put(9, x2);
		mBigFlagVertBuf.put(10, y2);
		mBigFlagVertBuf.put(11, s);
	}

	/**
	 ビッグフラグを描画
	**/
	private void drawBigFlag(GL10 gl){
		int i = 0;

		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		//////////////////////////////
		checkFlagTex();
		//////////////////////////////
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mBigFlagVertBuf);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// Slot 0's texture coordinates and texture are reused, so the big flag always shows the
		// current centre item.
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mFlagTexBuf[i]);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_TEXTURE_2D);	// テクスチャ有効
		//////////////////////////////
		if (mFlagTexLoaded[0] == true && mFlagResId[0] >= 0){
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mFlagTexNo[0]);	// 表示
		}else{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mFlagUngetNo);		// 表示
		}
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
}
