package jp.talveren.android.pf.greeapp2528;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import java.nio.FloatBuffer;

/**
 * Title screen state for the comment panel and the scrolling flag list, with separate layouts for
 * portrait and landscape.
 */
public class Title 
{
	public int mScreenWidth;
	public int mScreenHeight;

	public int mMode;
	public int mLastMode;

	public short mUNC_Code;
	private int mUNCCtrl;
	private int mUNC_Idx;
	
	private float mFL_RotSpd;
	private boolean mbFL_VScroll;
	private boolean mbFL_HScroll;
	private float mFL_HScSpd;
	private float mFL_HRotOfs;
	private int mFL_Idx;
	private int mFL_LineNum;
	private int mFL_ClmNum;
	public int mFlagDispNum;
	private int mFL_AreaW;
	private int mFL_AreaH;
	private int mFL_TopY;
	private int mFL_Num;
	private int mFL_RgnIdx;

	private FloatBuffer[] mFL_SprVertBuf;
	private FloatBuffer[] mFL_SprTexBuf;

	private int[] mFlagTexNo;
	private int[] mFlagResId;
	private boolean[] mFlagTexLoaded;
	private float[] mFlagTexW;
	private float[] mFlagTexH;
	private int[] mFlagTexNo2;
	private int[] mFlagResId2;
	private boolean[] mFlagTexLoaded2;
	private float[] mFlagTexW2;
	private float[] mFlagTexH2;
	private float mFlagUngetW;
	private float mFlagUngetH;
	
	private int mFlagUngetNo;
	private GLTextWS mUNComment;
	private GLText mUNCountryName;
	private GLText mPicCopyright;
	private GLText mWHCountry;
	private GLTextW mWHName;

	private GLText[] mFL_Name;

	private float[] mTexW = new float[8]; 
	private float[] mTexH = new float[8]; 
	/**
	 * The elements start null, so slots 17 to 21 must be filled with Rect objects before
	 * initUNComment or initFlagList runs.
	 */
	private Rect[] mPushRect = new Rect[38]; 

	private Resources mRes = Global.mParent.getResources();

	private void initUNComment()
	{
		int dfs = mRes.getDimensionPixelSize(R.dimen.un_comment_font_size);
		
		short code = mUNC_Code;
		
		String comment;

		// modes 4 and 6 show a country comment, the others a heritage comment
		if (mLastMode == 4 || mLastMode == 6)
		{
			Country c = new Country();
			c.mCode = code;
			int index = Global.mParent.mSaveData.mCountryList.indexOf(c);
			
			// The code must be in the list; otherwise indexOf returns -1 and get(-1) throws.
			comment = Global.mParent.mSaveData.mCountryList.get(index).mComment;
		}
		else
		{
			Heritage h = new Heritage();
			h.mCode = code;
			int index = Global.mParent.mSaveData.mHeritageList.indexOf(h);
			
			comment = Global.mParent.mSaveData.mHeritageList.get(index).mComment;
		}
		
		if (mLastMode == 6)
		{
			if (mUNC_Idx != 0)
			{
				// The order matters: slot 0 is first copied to the spare slot 16, then the chosen
				// slot goes onto 0. initFlagList copies 16 back when mLastMode is 5.
				copyFlag(0, 16);
				copyFlag(mUNC_Idx, 0);
			}
			setUNCountryName();
			
		}
		
		int ww;
		int wh;
		int margin;

		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// With width 480 the margin is 18 and the comment is 444 wide.
			margin = (int) (mScreenWidth * 0.0375f);
			
			ww = mScreenWidth - (margin * 2);
			
			if (mMode == 5)
			{
				wh = (int) ((mScreenHeight * 0.39578456f) - margin);
				mUNComment.mY = (int) (mScreenHeight * 0.5362543f);
				mUNCountryName.mY = (int)(mUNComment.mY - (mScreenHeight * 0.106796116f) / 2);
			}
			else
			{
				wh = (int) ((mScreenHeight * 0.31615925f) - margin);
				mUNComment.mY = (int) (mScreenHeight * 0.6158796f);

				// Name and country are stacked and centred in a band 0.1408 * height tall above
				// the comment. With height 824 the band is about 116 px, and text 30 + 20 px tall
				// starts 33 px into it.
				mWHName.mY = (int) (
						mUNComment.mY - (mScreenHeight * 0.1407767f)
						 + 
						 (((mScreenHeight * 0.1407767f) - mWHName.mHeight - mWHCountry.mHeight) / 2.0f)
						);
				mWHCountry.mY = mWHName.mY + mWHName.mHeight;
				
				mPicCopyright.mY = (int)(mUNComment.mY - (mScreenHeight * 0.1407767f) - mPicCopyright.mHeight * 1.1f);
				
			}

			mUNComment.mX = margin;
		}
		else
		{
			margin = (int) (mScreenWidth * 0.021077283f);
			
			// In landscape the comment sits in the right 60 percent of the screen.
			ww = (int) ((mScreenWidth * 0.6f) - (margin * 2));
			
			if (mMode == 5)
			{
				wh = (int) ((mScreenHeight * 0.6061947f) - margin);
				mUNComment.mX = mScreenWidth - ww - margin;
				mUNComment.mY = (int) (mScreenHeight * 0.26991153f);
				
				setUNCountryName();
				
				// Centres the country name in that right 60 percent.
				mUNCountryName.mX = (int) (mScreenWidth * 0.4f + ((mScreenWidth * 0.6f) - mUNCountryName.mWidth) / 2.0f);
				mUNCountryName.mY = (int) (mUNComment.mY - (mScreenHeight * 0.16814159f) / 2.0f);
			}
			else
			{
				wh = (int) ((mScreenHeight * 0.5176991f) - margin);
				mUNComment.mX = mScreenWidth - ww - margin;
				mUNComment.mY = (int) (mScreenHeight * 0.35840708f);
				
				setHeritageName();
				
				mWHName.mY = (int)(
						mUNComment.mY - (mScreenHeight * 0.25663716f)
						+ 
						((mScreenHeight * 0.25663716f) - mWHName.mHeight - mWHCountry.mHeight) / 2.0f
						);
				mWHCountry.mY = mWHName.mY + mWHName.mHeight;
			}
		}
		
		if (mMode == 5)
		{
			// FontMetrics.ascent is negative, so -ascent + descent is the line height. This lifts
			// the name by half of it, centring it on the line.
			mUNCountryName.mY = (int) (mUNCountryName.mY - (-mUNCountryName.mFm.ascent + mUNCountryName.mFm.descent) / 2.0f);
		}
		
		// The visible height is capped at the text height. setSize still gets the full text height
		// for scrolling.
		int tmp_h = mUNComment.getHeight(dfs, comment, ww);
		if (wh > tmp_h)
		{
			wh = tmp_h;
		}

		mUNComment.setSize(ww, tmp_h, wh);

		mUNComment.setString(0, 0, dfs, mRes.getColor(R.color.str_default), comment);
		mUNComment.mYOfs = 0;
		
		// The touch area covers only the visible part of the comment, not its full text height.
		mPushRect[17].top = mUNComment.mY;
		mPushRect[17].bottom = mUNComment.mY + wh;
		mPushRect[17].left = mUNComment.mX;
		mPushRect[17].right = mUNComment.mX + ww;
		
		mUNCCtrl = 0;

	}

	private void initFlagList()
	{
		mFL_RotSpd = 0.0f;

		mbFL_VScroll = false;
		mbFL_HScroll = false;
		mFL_HScSpd = 0.0f;
		mFL_HRotOfs = 0.0f;
		
		if (mLastMode != 5)
		{
			if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				mFL_ClmNum = 3;
				mFL_LineNum = 3;

				mFL_AreaW = mScreenWidth;
				mFL_AreaH = (int) (mScreenHeight * 0.6165049f);

				mFL_TopY = (int) (mScreenHeight * 0.17475727f);
			}
			else
			{
				mFL_ClmNum = 4;
				mFL_LineNum = 2;

				mFL_AreaW = mScreenWidth;
				mFL_AreaH = (int) (mScreenHeight * 0.42881107f);
				
				mFL_TopY = (int) (mScreenHeight * 0.1904617f);
			}
			
			// There is one spare row after the visible rows and one before them, e.g. portrait 3 *
			// (3 + 2) = 15 slots and landscape 4 * (2 + 2) = 16.
			mFlagDispNum = mFL_ClmNum * (mFL_LineNum + 2);
			
			// pick the first non-empty region, starting from mFL_RgnIdx
			if (mFL_RgnIdx < 0 || mFL_RgnIdx >= Global.mParent.mSaveData.mCountryRegion.length)
			{
				mFL_RgnIdx = 0;
			}
			
			// At least one region must hold a code, since this loop only ends on a non-empty
			// region.
			while ((mFL_Num = Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].size()) < 1)
			{
				mFL_RgnIdx++;

				if (mFL_RgnIdx >= Global.mParent.mSaveData.mCountryRegion.length)
				{
					mFL_RgnIdx = 0;
				}
			}
			
			int i;
			
			for (i = 0; i < mFL_ClmNum * (mFL_LineNum + 1); i++)
			{
				if (mFL_Idx + i < mFL_Num)
				{
					setFlag(i, Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].get(mFL_Idx + i));
				}
				else
				{
					setFlag(i, (short) -1);
				}
			}
			
			for (; i < mFL_ClmNum * (mFL_LineNum + 2); i++)
			{
				// The last row takes the codes just before mFL_Idx. For example, portrait with
				// mFL_Idx 3 maps slots 12..14 to codes 0..2, and with mFL_Idx 0 the indices are
				// negative and the slots stay empty.
				int idx = (mFL_Idx + i - (mFL_ClmNum * (mFL_LineNum + 2)));
				
				if (idx >= 0 && idx < mFL_Num)
				{
					setFlag(i, Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].get(idx));
				}
				else
				{
					setFlag(i, (short) -1);
				}
			}
			
			float cnt_x = mScreenWidth / 2.0f;
			float cnt_y;
			float w;
			float h;
			
			if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				cnt_y = mFL_TopY - mScreenHeight * 0.016990291f - 1.0f;
				
				// The 29x25 marker art is scaled from a 480x824 portrait or 854x451 landscape
				// layout, and w and h are half sizes.
				w = (mScreenWidth * 29.0f / 480.0f) / 2.0f;
				h = (mScreenHeight * 25.0f / 824.0f) / 2.0f;
			}
			else
			{
				cnt_y = mFL_TopY - mScreenHeight * 0.0443459f - 1.0f;
				
				w = (mScreenWidth * 29.0f / 854.0f) / 2.0f;
				h = (mScreenHeight * 25.0f / 451.0f) / 2.0f;
			}

		    // marker above the list
		    //
		    //  0      2
		    //
		    //
		    //  1      3
		    //
			float tl, tt, tr, tb;

			tl = 0.0f;
		    tt = 0.0f;
			// The marker is the 29x25 texel block at the top left of texture 4. The buttons below
			// it use texels 25..64 vertically.
			tr = 29.0f / mTexW[4];
			tb = 25.0f / mTexH[4];

			mFL_SprVertBuf[0].put(0, cnt_x - w);
			mFL_SprVertBuf[0].put(1, cnt_y - h);
			mFL_SprVertBuf[0].put(2, 0.0f);

			mFL_SprVertBuf[0].put(3, cnt_x - w);
			mFL_SprVertBuf[0].put(4, cnt_y + h);
			mFL_SprVertBuf[0].put(5, 0.0f);

			mFL_SprVertBuf[0].put(6, cnt_x + w);
			mFL_SprVertBuf[0].put(7, cnt_y - h);
			mFL_SprVertBuf[0].put(8, 0.0f);

			mFL_SprVertBuf[0].put(9, cnt_x + w);
			mFL_SprVertBuf[0].put(10, cnt_y + h);
			mFL_SprVertBuf[0].put(11, 0.0f);

			mFL_SprTexBuf[0].put(0, tl);
			mFL_SprTexBuf[0].put(1, tt);
			mFL_SprTexBuf[0].put(2, tl);
			mFL_SprTexBuf[0].put(3, tb);
			mFL_SprTexBuf[0].put(4, tr);
			mFL_SprTexBuf[0].put(5, tt);
			mFL_SprTexBuf[0].put(6, tr);
			mFL_SprTexBuf[0].put(7, tb);


		    // marker below the list, same texture flipped vertically
		    //
		    //  0      2
		    //
		    //
		    //  1      3
		    //
			if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				cnt_y = mScreenHeight * 0.8082524f + 1.0f;
			}
			else
			{
				cnt_y = mScreenHeight * 0.6636187f + 1.0f;
			}
			
			mFL_SprVertBuf[1].put(0, cnt_x - w);
			mFL_SprVertBuf[1].put(1, cnt_y - h);
			mFL_SprVertBuf[1].put(2, 0.0f);
			mFL_SprVertBuf[1].put(3, cnt_x - w);
			mFL_SprVertBuf[1].put(4, cnt_y + h);
			mFL_SprVertBuf[1].put(5, 0.0f);
			mFL_SprVertBuf[1].put(6, cnt_x + w);
			mFL_SprVertBuf[1].put(7, cnt_y - h);
			mFL_SprVertBuf[1].put(8, 0.0f);
			mFL_SprVertBuf[1].put(9, cnt_x + w);
			mFL_SprVertBuf[1].put(10, cnt_y + h);
			mFL_SprVertBuf[1].put(11, 0.0f);
			
			mFL_SprTexBuf[1].put(0, tl);
			// Swapping tt and tb flips the same image upside down.
			mFL_SprTexBuf[1].put(1, tb);
			mFL_SprTexBuf[1].put(2, tl);
			mFL_SprTexBuf[1].put(3, tt);
			mFL_SprTexBuf[1].put(4, tr);
			mFL_SprTexBuf[1].put(5, tb);
			mFL_SprTexBuf[1].put(6, tr);
			mFL_SprTexBuf[1].put(7, tt);

			if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				w = (mScreenWidth * 39.0f / 480.0f) / 2.0f;
				h = (mScreenHeight * 39.0f / 824.0f) / 2.0f;
				
				cnt_x = (mScreenWidth * 0.0024271845f) + w;
				cnt_y = mScreenHeight * 0.8786408f;
			}
			else
			{
				w = (mScreenWidth * 39.0f / 854.0f) / 2.0f;
				h = (mScreenHeight * 39.0f / 451.0f) / 2.0f;
				
				cnt_x = (mScreenWidth * 0.017738359f) + w;
				cnt_y = mScreenHeight * 0.7920354f;
			}

			// left button
		    //
		    //  0      2
		    //
		    //
		    //  1      3
		    //
			
			tl = 0.0f;
			tt = 25.0f / mTexH[4];
			tr = 39.0f / mTexW[4];
			tb = 64.0f / mTexH[4];

			mFL_SprVertBuf[2].put(0, cnt_x - w);
			mFL_SprVertBuf[2].put(1, cnt_y - h);
			mFL_SprVertBuf[2].put(2, 0.0f);
			
			mFL_SprVertBuf[2].put(3, cnt_x - w);
			mFL_SprVertBuf[2].put(4, cnt_y + h);
			mFL_SprVertBuf[2].put(5, 0.0f);
			
			mFL_SprVertBuf[2].put(6, cnt_x + w);
			mFL_SprVertBuf[2].put(7, cnt_y - h);
			mFL_SprVertBuf[2].put(8, 0.0f);
			
			mFL_SprVertBuf[2].put(9, cnt_x + w);
			mFL_SprVertBuf[2].put(10, cnt_y + h);
			mFL_SprVertBuf[2].put(11, 0.0f);

			mFL_SprTexBuf[2].put(0, tl);
			mFL_SprTexBuf[2].put(1, tt);
			
			mFL_SprTexBuf[2].put(2, tl);
			mFL_SprTexBuf[2].put(3, tb);
			
			mFL_SprTexBuf[2].put(4, tr);
			mFL_SprTexBuf[2].put(5, tt);
			
			mFL_SprTexBuf[2].put(6, tr);
			mFL_SprTexBuf[2].put(7, tb);


		    // right button, same texture mirrored horizontally
		    //
		    //  0      2
		    //
		    //
		    //  1      3
		    //
			if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				cnt_x = mScreenWidth - w - (mScreenWidth * 0.0024271845f);
			}
			else
			{
				cnt_x = mScreenWidth - w - (mScreenWidth * 0.017738359f);
			}

			mFL_SprVertBuf[3].put(0, cnt_x - w);
			mFL_SprVertBuf[3].put(1, cnt_y - h);
			mFL_SprVertBuf[3].put(2, 0.0f);
			
			mFL_SprVertBuf[3].put(3, cnt_x - w);
			mFL_SprVertBuf[3].put(4, cnt_y + h);
			mFL_SprVertBuf[3].put(5, 0.0f);
			
			mFL_SprVertBuf[3].put(6, cnt_x + w);
			mFL_SprVertBuf[3].put(7, cnt_y - h);
			mFL_SprVertBuf[3].put(8, 0.0f);
			
			mFL_SprVertBuf[3].put(9, cnt_x + w);
			mFL_SprVertBuf[3].put(10, cnt_y + h);
			mFL_SprVertBuf[3].put(11, 0.0f);
			
			// Swapping tl and tr mirrors the left button to make the right one.
			mFL_SprTexBuf[3].put(0, tr);
			mFL_SprTexBuf[3].put(1, tt);
			mFL_SprTexBuf[3].put(2, tr);
			mFL_SprTexBuf[3].put(3, tb);
			mFL_SprTexBuf[3].put(4, tl);
			mFL_SprTexBuf[3].put(5, tt);
			mFL_SprTexBuf[3].put(6, tl);
			mFL_SprTexBuf[3].put(7, tb);
			
			// touch areas of the four sprites
			for (i = 0; i < 4; i++)
			{
				// Each sprite holds 3 floats per vertex. Index 1 is the y of vertex 0 (top), 4 is
				// the y of vertex 1 (bottom), 0 is the x of vertex 0, and 6 is the x of vertex 2.
				mPushRect[i + 18].top = (int) mFL_SprVertBuf[i].get(1);
				mPushRect[i + 18].bottom = (int) mFL_SprVertBuf[i].get(4);
				mPushRect[i + 18].left = (int) mFL_SprVertBuf[i].get(0);
				mPushRect[i + 18].right = (int) mFL_SprVertBuf[i].get(6);
				Title.expRect(mPushRect[i + 18], 1.5f);
			}
		}
		else
		{
			if(mUNC_Idx != 0)
			{
				copyFlag(16, 0);
			}
		}
	}

	private void initNextFlagList()
	{
		int i;

		int dir;
		// A positive horizontal speed steps to the previous region. Both ends wrap, and empty
		// regions are skipped, so one region must be non-empty.
		if (mFL_HScSpd > 0.0f)
		{
			dir = -1;
		}
		else
		{
			dir = 1;
		}
		
		// move to the next non-empty region in the scroll direction
		do
		{
			mFL_RgnIdx += dir;

			if (mFL_RgnIdx < 0)
			{
				mFL_RgnIdx = Global.mParent.mSaveData.mCountryRegion.length - 1;
			}
			else if (mFL_RgnIdx >= Global.mParent.mSaveData.mCountryRegion.length)
			{
				mFL_RgnIdx = 0;
			}

		} while ((mFL_Num = Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].size()) < 1);

		// Only the visible slots are prepared in the second set of arrays.
		for (i = 0; i < mFL_ClmNum * mFL_LineNum; i++)
		{
			if (i < mFL_Num)
			{
				setFlag2(i, Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].get(i));
			}
			else
			{
				setFlag2(i, (short) -1);
			}
		}
	}

	private void copyNextFlagList()
	{
		int i;

		for (i = 0; i < mFL_ClmNum * mFL_LineNum; i++)
		{
			// Each slot is released before its fields are overwritten.
			releaseFlag(i);

			mFlagTexNo[i] = mFlagTexNo2[i];
			mFlagResId[i] = mFlagResId2[i];
			mFlagTexW[i] = mFlagTexW2[i];
			mFlagTexH[i] = mFlagTexH2[i];
			mFlagTexLoaded[i] = mFlagTexLoaded2[i];
			
			initFlagVert(i);

			short code;
			if (i < Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].size())
				code = Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].get(i);
			else
				code = -1;

			setFLName(i, code);
		}
		
		// The row after the visible ones is loaded fresh from the new region, starting at code
		// index mFL_ClmNum * mFL_LineNum.
		for (; i < mFL_ClmNum * (mFL_LineNum + 1); i++)
		{
			releaseFlag(i);
			
			if (i < mFL_Num)
			{
				setFlag(i, Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].get(i));
				initFlagVert(i);
			}
			else
			{
				setFlag(i, (short) -1);
			}
		}
		
		// The row before the first one is left empty, because the new list starts at its first
		// code.
		for (; i < mFL_ClmNum * (mFL_LineNum + 2); i++)
		{
			releaseFlag(i);
			setFlag(i, (short) -1);
		}
	}

	/********************************
	 Sets the flag of the given country code into slot idx of the flag list.
	 A code of 0 or less clears the slot.
	 ********************************/
	private void setFlag(int idx, short code)
	{
		// A positive code starts at the placeholder size. A flag already obtained loads the
		// drawable named "f" plus the code, and its texture counts as not loaded until the
		// renderer reports it.
		if (code > 0)
		{
			mFlagTexW[idx] = mFlagUngetW;
			mFlagTexH[idx] = mFlagUngetH;

			if (Global.mParent.mSaveData.isGetUN(code))
			{
				int resid = mRes.getIdentifier(
						"f" + String.valueOf(code), 
						"drawable",
						Global.mParent.getPackageName());
				
				Bitmap bmp = Global.mParent.mRenderer.makeBitmapFromRes(resid);
				
				mFlagTexNo[idx] = Global.mParent.mRenderer.requestLoadTex(resid, bmp);
				
				mFlagResId[idx] = resid;
				mFlagTexLoaded[idx] = false;
			}
			else
			{
				mFlagTexNo[idx] = mFlagUngetNo;
				mFlagResId[idx] = -1;
			}

			initFlagVert(idx);
		}
		else
		{
			// A width of 0 marks the slot as empty.
			mFlagTexW[idx] = 0;
			mFlagTexNo[idx] = 0;
			mFlagResId[idx] = -1;
		}

		// Names are only built in mode 6.
		if (mMode == 6)
		{
			setFLName(idx, code);
		}
	}

	private void setFlag2(int idx, short code)
	{
		if (code > 0)
		{
			mFlagTexW2[idx] = mFlagUngetW;
			mFlagTexH2[idx] = mFlagUngetH;

			if (Global.mParent.mSaveData.isGetUN(code))
			{
				int resid = mRes.getIdentifier(
						"f" + String.valueOf(code), 
						"drawable",
						Global.mParent.getPackageName());
				
				Bitmap bmp = Global.mParent.mRenderer.makeBitmapFromRes(resid);
				
				mFlagTexNo2[idx] = Global.mParent.mRenderer.requestLoadTex(resid, bmp);
				
				mFlagResId2[idx] = resid;
				mFlagTexLoaded2[idx] = false;
			}
			else
			{
				mFlagTexNo2[idx] = mFlagUngetNo;
				mFlagResId2[idx] = -1;
			}

			initFlagVert2(idx);
		}
		else
		{
			mFlagTexW2[idx] = 0;
			mFlagTexNo2[idx] = 0;
			mFlagResId2[idx] = -1;
		}
	}
	
	private void setFLName(int idx, short code)
	{
		int dfs = mRes.getDimensionPixelSize(R.dimen.un_flaglist_name_font_size);

		// For a code of 0 or less, the slot keeps its previous name.
		if (code > 0)
		{
			Country c = new Country();
			c.mCode = code;
			int index = Global.mParent.mSaveData.mCountryList.indexOf(c);

			String country_name = Global.mParent.mSaveData.mCountryList.get(index).mName;
			// The integer division comes first, e.g. 480 / 3 = 160 gives 144, and 854 / 4 = 213
			// gives 191.
			int w_max = (int) ((mScreenWidth / mFL_ClmNum) * 0.9f);

			GLText dst = mFL_Name[idx];
			dst.setFontSize(dfs);

			dst.setSize(country_name);
			// shorten the name and add ".." until it fits into one column
			while (dst.mWidth > w_max)
			{
				// The column must be wider than ".." alone, or the name runs out of characters and
				// substring throws.
				country_name = country_name.substring(0, country_name.length() - 1);
				dst.setSize(country_name + "..");
			}
			
			dst.mVAlign = 3;
			dst.setString(0, 0, dfs, mRes.getColor(R.color.str_default), dst.mStr);
		}
	}
}
