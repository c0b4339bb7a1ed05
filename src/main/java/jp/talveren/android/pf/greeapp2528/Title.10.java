package jp.talveren.android.pf.greeapp2528;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws and scrolls a grid of flag textures. Slot index is row*mFL_ClmNum + column, with
 * mFL_LineNum visible rows plus two spare rows for scrolling.
 */
public class Title {

	private int 								[]mTextureNo=new int[8];

	public int									mScreenWidth;
	public int									mScreenHeight;
	private Rect								[]mPushRect=new Rect[38];

	private int									mFLCtrl;

	private int [] 								mFlagTexNo;
	private int [] 								mFlagResId;
	private boolean [] 							mFlagTexLoaded;
	private float [] 							mFlagTexW;
	private float [] 							mFlagTexH;
	private float [] 							mFlagScale;
	private float [] 							mFlagPosX;
	private float [] 							mFlagPosY;
	private FloatBuffer [] 						mFlagVertBuf;
	private FloatBuffer [] 						mFlagTexBuf;
	public int									mFlagDispNum;
	private int [] 								mFlagTexNo2;
	private int [] 								mFlagResId2;
	private boolean [] 							mFlagTexLoaded2;
	private float [] 							mFlagTexW2;
	private float [] 							mFlagTexH2;
	private float [] 							mFlagScale2;
	private float [] 							mFlagPosX2;
	private float [] 							mFlagPosY2;
	private FloatBuffer [] 						mFlagVertBuf2;
	private FloatBuffer [] 						mFlagTexBuf2;
	public boolean								mbFlagDisp;

	private int									mFL_Num;
	private int									mFL_AreaW;
	private int									mFL_AreaH;
	private int									mFL_ClmNum;
	private int									mFL_LineNum;
	private int									mFL_TopY;
	private int									mFL_RgnIdx;
	private int									mFL_Idx;
	private float								mFL_RotOfs;
	public long									mPastMSec;
	private float								mFL_RotSpd;
	private boolean								mbFL_VScroll;
	private float								mFL_HRotOfs;
	private float								mFL_HScSpd;
	private boolean								mbFL_HScroll;
	private FloatBuffer							[]mFL_SprVertBuf;
	private FloatBuffer							[]mFL_SprTexBuf;
	private GLText								[]mFL_Name;
	
	private int									mFlagUngetNo;

	private Resources      						mRes = Global.mParent.getResources();

	/**
	 * Recomputes slot positions, scales and touch rects every frame. Slots are never moved in
	 * memory for the sub-row scroll offset.
	 */
	private void setFlagListPos() {
		int			i,j;
		int			w0;
		int			h0;
		int			ofs;
		float		f0,f1;
		

		w0 = (int)((float)mFL_AreaW/(float)mFL_ClmNum);
		h0 = (int)((float)mFL_AreaH/(float)mFL_LineNum);
		if(mbFL_HScroll == false){
			// Only the offset within one row shifts the grid. Whole rows are handled by
			// FlagListUp/Down. For example, h0=100 and mFL_RotOfs=250 gives ofs=50.
			ofs = ((int)mFL_RotOfs)%h0;
			i = 0;
			for(int t=0;t<mFL_LineNum+2;t++){
				for(j=0;j<mFL_ClmNum;j++){
					if(mFlagTexW[i] > 0){
						mFlagPosX[i] = (float)( w0*j + w0/2 );
						// Row mFL_LineNum sits just below the visible rows. Row mFL_LineNum+1 is
						// drawn one row above the top, so it can scroll in from either side.
						if(t < mFL_LineNum + 1){
							mFlagPosY[i] = (float)( mFL_TopY + h0*t + h0/2 - ofs );
						} else {
							mFlagPosY[i] = (float)( mFL_TopY - h0 + h0/2 - ofs);
						}
						// Takes the smaller of the two ratios, so the flag keeps its aspect and
						// fills at most 92% of the cell.
						f0 = w0*0.92f/mFlagTexW[i];
						f1 = h0*0.92f/mFlagTexH[i];
						if(f0>f1){
							mFlagScale[i] = f1;
						} else {
							mFlagScale[i] = f0;
						}
						// Touch rects for flags start at mPushRect[22]. Buffer indices 0, 1, 4 and
						// 6 are vertex 0 x/y, vertex 1 y and vertex 2 x, since each vertex has
						// three floats.
						mPushRect[i+22].left = (int)(mFlagVertBuf[i].get(0) * mFlagScale[i] + mFlagPosX[i]);
						mPushRect[i+22].top = (int)(mFlagVertBuf[i].get(1) * mFlagScale[i] + mFlagPosY[i]);
						mPushRect[i+22].right = (int)(mFlagVertBuf[i].get(6) * mFlagScale[i] + mFlagPosX[i]);
						mPushRect[i+22].bottom = (int)(mFlagVertBuf[i].get(4) * mFlagScale[i] + mFlagPosY[i]);
						// The name is centred horizontally and its bottom sits just inside the
						// cell's lower edge.
						mFL_Name[i].mY = (int)(h0*0.49f + mFlagPosY[i] - mFL_Name[i].mHeight);
						mFL_Name[i].mX = (int)(-mFL_Name[i].mWidth/2.0f + mFlagPosX[i]);
					}
					i++;
				}
			}
		} else {
			ofs = (int)mFL_HRotOfs;
			i = 0;
			for(int t=0;t<mFL_LineNum+2;t++){
				for(j=0;j<mFL_ClmNum;j++){
					if(mFlagTexW[i] > 0){
						mFlagPosX[i] = (float)( w0*j + w0/2 + ofs );
						mFL_Name[i].mX = (int)(-mFL_Name[i].mWidth/2.0f + mFlagPosX[i]);
					}
					i++;
				}
			}
			// The incoming list sits one screen width beyond the outgoing one, on the opposite
			// side. With width 480, an offset of 100 puts it at -380. An offset of exactly 0 puts
			// it at +480.
			if(ofs > 0){
				ofs -= mScreenWidth;
			} else {
				ofs += mScreenWidth;
			}
			i=0;
			for(int t=0;t<mFL_LineNum;t++){
				for(j=0;j<mFL_ClmNum;j++){
					if(mFlagTexW2[i] > 0){
						mFlagPosX2[i] = (float)( w0*j + w0/2 + ofs );
						mFlagPosY2[i] = (float)( mFL_TopY + h0*t + h0/2 );
						f0 = w0*0.95f/mFlagTexW2[i];
						f1 = h0*0.95f/mFlagTexH2[i];
						if(f0>f1){
							mFlagScale2[i] = f1;
						} else {
							mFlagScale2[i] = f0;
						}
					}
					i++;
				}
			}
		}

	}

	private void FlagListControl() {
		float		f0;
		float		f1;
		float		ads;
		int			y_h;
		float		h0;

		// 0 initialises, then idles at 10. Setting 20 starts a horizontal list change, which runs
		// in 21 until it returns to 10.
		switch(mFLCtrl) {
		case 0:		// init
			mFLCtrl = 10;
			mbFlagDisp = false;
			initFlagList();
			setUNCountryName();
			mbFlagDisp = true;
			initButton();
			mbFL_VScroll = true;
			break;
		case 20:	// start horizontal change
			mFLCtrl++;
			initNextFlagList();
			mbFL_VScroll = false;
			mbFL_HScroll = true;
			break;
		case 21:	// horizontal scrolling
			// Speeds are in pixels per second. mPastMSec is the frame time in milliseconds.
			mFL_HRotOfs += mFL_HScSpd * mPastMSec / 1000.0f;
			// The change completes once the old list has moved a full screen width either way. The
			// next list then becomes the current one and the scroll state resets.
			if(	(mFL_HRotOfs >= mScreenWidth) || (mFL_HRotOfs < -mScreenWidth)){
				mFLCtrl = 10;
				copyNextFlagList();
				mbFL_HScroll = false;
				mbFL_VScroll = true;
				mFL_HRotOfs = 0;
				mFL_RotOfs = 0;
				mFL_RotSpd = 0.0f;
				mFL_Idx = 0;
				setUNCountryName();
			}
			break;
		}

		if(mbFL_VScroll == true){
			if(Math.abs(mFL_RotSpd) > 1e-5f	){
				ads = mFL_RotSpd * mPastMSec / 1000.0f;
				y_h = (int)((float)mFL_AreaH / (float)mFL_LineNum) ;
				// This is the maximum vertical offset. With 10 flags, 3 columns (4 rows), row
				// height 100 and area 200, it is 4*100-200-1=199.
				h0 = (((mFL_Num+mFL_ClmNum-1)/mFL_ClmNum) * y_h) - mFL_AreaH - 1;
				f0 = mFL_RotOfs % y_h;
				f1 = f0 + ads;
				if(mFL_RotSpd > 0){
					// Only one row boundary is handled per frame, so a frame step larger than a
					// row shifts the slots by a single row.
					if(f1 >= y_h){
						// Slots are shifted only while flags remain beyond the buffered rows.
						// Otherwise the offset simply runs to the clamp.
						if(mFL_Idx < (mFL_Num-mFL_ClmNum*(mFL_LineNum+1))){
							FlagListUp();
						}
					}
				} else {
					if(f1 < 0){
						if(mFL_Idx >= mFL_ClmNum){
							FlagListDown();
						}
					}
				}
				mFL_RotOfs += ads;
				if(mFL_RotOfs >= h0){
					mFL_RotOfs = h0;
					mFL_RotSpd = 0;
				}else if(mFL_RotOfs <= 0) {
					mFL_RotOfs = 0;
					mFL_RotSpd = 0;
				}
			}
		}
	}
	
	/**
	 * Moves every slot up one row. The top row goes into the spare row above, and the spare row
	 * below is refilled with the next flags.
	 */
	private void FlagListUp() {
		int			i,k;
		short		code;
		int			dst;

		// The spare row's own texture is released before it is overwritten. The copy then carries
		// texture ownership over.
		for(i=0;i<mFL_ClmNum;i++){
			dst = i + mFL_ClmNum*(mFL_LineNum + 1);
			releaseFlag(dst);
			copyFlag(i,dst);
			k = mFL_Idx + i;
			if(k < mFL_Num){
				code = Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].get(k);
			} else {
				code = -1;
			}
			setFLName(dst,code);
		}
		// Ascending order reads each source before a lower index overwrites it.
		for( ;i< mFL_ClmNum*(mFL_LineNum+1) ;i++){
			dst = i-mFL_ClmNum;
			copyFlag(i,dst);
			k = mFL_Idx + i;
			if(k < mFL_Num){
				code = Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].get(k);
			} else {
				code = -1;
			}
			setFLName(dst,code);
		}

		mFL_Idx += mFL_ClmNum;

		// The old contents of this row were already copied up a row, so it is loaded fresh rather
		// than released.
		for(i=mFL_ClmNum*mFL_LineNum;i<mFL_ClmNum*(mFL_LineNum+1);i++){
			if((mFL_Idx + i) < mFL_Num){
				code = Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].get(mFL_Idx + i);
				setFlag(i, code);
			} else {
				setFlag(i, (short) -1);
			}
		}
	}

	/**
	 * The reverse of FlagListUp. The bottom spare row is released, the rows shift down, and the
	 * spare row above is refilled.
	 */
	private void FlagListDown() {
		int			i,k;
		short		code;
		int			src;
		int			dst;

		for(i=0;i<mFL_ClmNum;i++){
			releaseFlag(mFL_ClmNum*mFL_LineNum + i);
		}
		// Descending order is required so each source is copied before a higher index overwrites
		// it.
		for(i=mFL_ClmNum*mFL_LineNum-1;i>=0;i--){
			dst = i + mFL_ClmNum;
			copyFlag(i,dst);
			k = mFL_Idx + i;
			if((k >= 0) && (k < mFL_Num)){
				code = Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].get(k);
			} else {
				code = -1;
			}
			setFLName(dst,code);
		}
		for(i=0;i<mFL_ClmNum;i++){
			dst = i;
			copyFlag(mFL_ClmNum*(mFL_LineNum+1) + i,dst);
			k = mFL_Idx + i - mFL_ClmNum;
			if((k >= 0) && (k < mFL_Num)){
				code = Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].get(k);
			} else {
				code = -1;
			}
			setFLName(dst,code);
		}
		mFL_Idx -= mFL_ClmNum;

		for(i=0;i<mFL_ClmNum;i++){
			dst = i + mFL_ClmNum*(mFL_LineNum + 1);
			src = mFL_Idx + i - mFL_ClmNum;
			// At the top of the list, a negative index leaves the spare row empty (-1).
			if(src >= 0){
				code = Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].get(src);
				setFlag(dst,code);
			} else {
				setFlag(dst,(short) -1);
			}
		}

	}

	/**
	 * Copies only the texture fields. Position and scale are recomputed each frame by
	 * setFlagListPos. Vertex data is rebuilt only for slots below 16.
	 */
	private void copyFlag(int src,int dst) {

		mFlagTexNo[dst] = mFlagTexNo[src];
		mFlagResId[dst] = mFlagResId[src];
		mFlagTexW[dst] = mFlagTexW[src];
		mFlagTexH[dst] = mFlagTexH[src];
		mFlagTexLoaded[dst] = mFlagTexLoaded[src];
		if(dst < 16){
			initFlagVert(dst);
		}
	}

	/**
	 * A pending load is cancelled instead of released. 0/-1 marks the slot as empty.
	 */
	private void releaseFlag(int idx) {
		
		if((mFlagTexLoaded[idx] == false) && (mFlagResId[idx] >= 0)){
			int n = mFlagTexNo[idx];
			Global.mParent.mRenderer.free_requestLoadTex(n);
			mFlagTexNo[idx] = 0;
			mFlagResId[idx] = -1;
		} else {
			// The shared placeholder texture is never released, and a slot holding it keeps its
			// fields.
			if(mFlagTexNo[idx] != mFlagUngetNo){
				Global.mParent.mRenderer.releaseTex(mFlagTexNo[idx]);
				mFlagTexNo[idx] = 0;
				mFlagResId[idx] = -1;
			}
		}
	}

	/**
	 * Drops every texture in both lists and requests it again from its resource id. Each slot
	 * shows the placeholder until its load completes.
	 */
	private void reloadFlags() {
		int			t;
		int			n;
		int			id;
		Bitmap		bmp;

		for(t=0;t<mFlagResId.length;t++){
			if(mFlagTexLoaded[t] == false){
				n = mFlagTexNo[t];
				Global.mParent.mRenderer.free_requestLoadTex(n);
			} else if( mFlagTexNo[t] != mFlagUngetNo) {
				Global.mParent.mRenderer.releaseTex(mFlagTexNo[t]);
			}
			id = mFlagResId[t];
			if(id >= 0){
				bmp = Global.mParent.mRenderer.makeBitmapFromRes(id);
		    	mFlagTexNo[t] = Global.mParent.mRenderer.requestLoadTex(id,bmp);
				mFlagTexLoaded[t] = false;
			}
		}
		for(t=0;t<mFlagResId2.length;t++){
			if(mFlagTexLoaded2[t] == false){
				n = mFlagTexNo2[t];
				Global.mParent.mRenderer.free_requestLoadTex(n);
			}else if( mFlagTexNo2[t] != mFlagUngetNo) {
				Global.mParent.mRenderer.releaseTex(mFlagTexNo2[t]);
			}
			id = mFlagResId2[t];
			if(id >= 0){
				bmp = Global.mParent.mRenderer.makeBitmapFromRes(id);
		    	mFlagTexNo2[t] = Global.mParent.mRenderer.requestLoadTex(id,bmp);
				mFlagTexLoaded2[t] = false;
			}
		}
	}

	private void drawFlagList(GL10 gl,float alpha) {
		int				i,j;
		boolean			bf;
		float	 		h0;
		float	 		x0;
		int				col;

		if(mbFlagDisp){						
		   	gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glDisable(GL10.GL_CULL_FACE);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glEnable(GL10.GL_BLEND);
			gl.glDisable(GL10.GL_LIGHTING);
			gl.glPushMatrix();

			checkFlagTex();
			setFlagListPos();

			// GL scissor y counts from the bottom. With a screen height of 800, top 100 and height
			// 500, the box starts at y=200.
			gl.glScissor(0,(mScreenHeight - mFL_TopY)-mFL_AreaH,mFL_AreaW,mFL_AreaH);
			gl.glEnable(GL10.GL_SCISSOR_TEST);
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);

			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			gl.glColor4f(1.0f, 1.0f, 1.0f,alpha);

			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			for(j=0;j<mFlagDispNum;j++){
				if(mFlagTexW[j] > 0){
					gl.glMatrixMode(GL10.GL_MODELVIEW);
					gl.glLoadIdentity();
					gl.glTranslatef(mFlagPosX[j],mFlagPosY[j],0.0f);
					gl.glScalef(mFlagScale[j], mFlagScale[j], 1.0f);
					gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mFlagVertBuf[j]);
					gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mFlagTexBuf[j]);
					if((mFlagTexLoaded[j] == true) && (mFlagResId[j] >= 0)){
						gl.glBindTexture(GL10.GL_TEXTURE_2D,mFlagTexNo[j]);
					} else {
						gl.glBindTexture(GL10.GL_TEXTURE_2D,mFlagUngetNo);
					}
					gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
					mFL_Name[j].draw(gl,alpha);
				}
			}
			// The incoming list is drawn only during a horizontal change, and without names.
			if(mbFL_HScroll == true){
				for(j=0;j<mFL_ClmNum*mFL_LineNum;j++){
					if(mFlagTexW2[j] > 0){
						gl.glMatrixMode(GL10.GL_MODELVIEW);
						gl.glLoadIdentity();
						gl.glTranslatef(mFlagPosX2[j],mFlagPosY2[j],0.0f);
						gl.glScalef(mFlagScale2[j], mFlagScale2[j], 1.0f);
						gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mFlagVertBuf2[j]);
						gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mFlagTexBuf2[j]);
						if((mFlagTexLoaded2[j] == true) && (mFlagResId2[j] >= 0)){
							gl.glBindTexture(GL10.GL_TEXTURE_2D,mFlagTexNo2[j]);
						} else {
							gl.glBindTexture(GL10.GL_TEXTURE_2D,mFlagUngetNo);
						}
						gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
					}
				}
			}
			gl.glDisable(GL10.GL_SCISSOR_TEST);
			gl.glPopMatrix();

			col = mRes.getColor(R.color.menu_flaglist_bar);
			float r = (float)Color.red(col)/255.0f;
			float g = (float)Color.green(col)/255.0f;
			float b = (float)Color.blue(col)/255.0f;
			float a = (float)Color.alpha(col)/255.0f * alpha;
			x0 = 0;
			// Orientation 1 is portrait. The bar offsets and heights are fractions of the screen
			// height. The first bar is placed relative to the list top, the second at a fixed
			// height.
			if(Global.mParent.mCfg.orientation == 1){
				h0 = mFL_TopY - mScreenHeight * 0.03155339805825242718446602f;
				for(i=0;i<2;i++){
					drawRect(gl, x0, h0, x0+mScreenWidth, h0 + mScreenHeight*0.029126213592233009708737864f, r, g, b, a);
					h0 = mScreenHeight*0.79368932038834951456310679611650485436893203883495f - 1;
				}
			} else {
				h0 = mFL_TopY - mScreenHeight * 0.070953436807095343680709534368f;
				for(i=0;i<2;i++){
					drawRect(gl, x0, h0, x0+mScreenWidth, h0 + mScreenHeight*0.05321507760532150776053215078f, r, g, b, a);
					h0 = mScreenHeight*0.63701121002661934782723802852f - 1;
				}
			}

			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureNo[4]);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			gl.glColor4f(1.0f, 1.0f, 1.0f,alpha);
			if(mbFL_HScroll == false){
				for(i=0;i<4;i++){
					bf = false;
					switch(i){
					case 0:
						if(mFL_RotOfs > 0){
							bf = true;
						}
						break;
					case 1:
						h0 = (float)mFL_AreaH/(float)mFL_LineNum;
						// This sits a tenth of a row short of the clamp in FlagListControl (190
						// versus 199 in the example there), so sprite 1 hides slightly before the
						// end.
						h0 = (((mFL_Num+mFL_ClmNum-1) /mFL_ClmNum) - 0.1f )* h0 - mFL_AreaH;
						if(mFL_RotOfs < h0){
							bf = true;
						}
						break;
					case 2:
					case 3:
						bf = true;
						break;
					}
					if(bf == true){
						gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
						gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
						gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mFL_SprVertBuf[i]);
						gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mFL_SprTexBuf[i]);
						gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
					}
				}
			}
		}
	}

}
