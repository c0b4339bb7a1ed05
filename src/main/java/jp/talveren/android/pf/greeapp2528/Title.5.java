package jp.talveren.android.pf.greeapp2528;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Title {
	//  Common
	public int mScreenWidth;
	public int mScreenHeight;
	
	public int mLastMode;
	
	/*===========================================================================
	 * TITLE
	 ===========================================================================*/
	private void drawSCBar(GL10 gl, float rx, float ty, float fh, float alpha,
			float winh, float height, float yofs) {
		// Content fits in the window, so no scrollbar is drawn.
		if (winh >= height) {
			return;
		}
		// The bar is the visible share of the track. With fh 200, winh 100 and height 400 the bar
		// is 50 high, and yofs is scaled by the same 100/400.
		float bar_hei = fh * winh / height;
		
		// 横幅
		float bx0, shx;
		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bx0 = mScreenWidth * 3 / 480.0f;
			shx = mScreenWidth * 4 / 480.0f;
		} else {
			bx0 = mScreenWidth * 3 / 854.0f;
			shx = mScreenWidth * 4 / 854.0f;
		}
		
		float x0 = rx - shx - bx0;
		float y0 = ty + yofs * winh / height;
		
		// バー
		FloatBuffer vertbuf = ByteBuffer.allocateDirect(4 * 3 * 4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Triangle-strip order: left-top, left-bottom, right-top, right-bottom.
		vertbuf.put( 0,x0    );vertbuf.put( 1,y0           );vertbuf.put( 2,0.0f);
		vertbuf.put( 3,x0    );vertbuf.put( 4,y0+bar_hei   );vertbuf.put( 5,0.0f);
		vertbuf.put( 6,x0+bx0);vertbuf.put( 7,y0           );vertbuf.put( 8,0.0f);
		vertbuf.put( 9,x0+bx0);vertbuf.put(10,y0+bar_hei   );vertbuf.put(11,0.0f);
		
		int color = mRes.getColor(R.color.menu_scbar);
		float cr = (float)Color.red(color)/255.0f;
		float cg = (float)Color.green(color)/255.0f;
		float cb = (float)Color.blue(color)/255.0f;
		float ca = (float)Color.alpha(color)/255.0f * alpha;
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertbuf);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		// Texturing, normals, lighting and per-vertex colour are turned off so the flat glColor4f
		// below fills the bar.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glColor4f(cr, cg, cb, ca);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	/*===========================================================================
	 * ロゴ・メニューボタン
	 ===========================================================================*/
	private void TitleLogoDraw(GL10 gl, float alpha) {
		float ss = 1.0f;
		
		int idx = 5;
		float size_x = 480.0f;
		float size_y = mTexH[idx];
		float size_dx = 0.0f;
		float size_dy = 0.0f;

		float draw_cx = mScreenWidth / 2.0f;
		float draw_cy;
		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Sizes are authored for a 480-wide portrait or 854-wide landscape screen and scaled
			// to the actual width.
			ss = mScreenWidth / 480.0f;
			draw_cy = mScreenHeight * 0.36893204f;
		} else {
			ss = mScreenWidth / 854.0f;
			draw_cy = mScreenHeight * 0.31858408f;
		}
		float draw_sizex = size_x * ss;
		float draw_sizey = size_y * ss;
		
		float draw_x = draw_cx - draw_sizex/2;
		float draw_y = draw_cy - draw_sizey/2;
		
		float u0 = size_dx / mTexW[idx];
		float v0 = size_dy / mTexH[idx];
		float u1 = size_x / mTexW[idx];
		float v1 = size_y / mTexH[idx];
		
		gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);
		GLRenderer.drawSprite(gl, mTextureNo[idx], u0, v0, u1, v1, 
							draw_sizex, draw_sizey, draw_x, draw_y);
	}

	private void HelpButtonDraw(GL10 gl, float alpha) {
		float draw_cx;
		float draw_cy;
		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
			draw_cx = 0.01875f * mScreenWidth;
			draw_cy = mScreenHeight - 0.092708333f * mScreenHeight;
		} else {		
			draw_cx = 0.0125f * mScreenWidth;
			draw_cy = mScreenHeight - 0.139062500f * mScreenHeight;
		}
		
		float size_x = 41.0f;
		float size_y = 41.0f;
		
		int idx = 6;
		float draw_sizex = size_x;
		float draw_sizey = size_y;

		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
			draw_sizex *= mScreenWidth / 480.0f;
			draw_sizey *= mScreenWidth / 480.0f;
		} else {
			draw_sizex *= mScreenWidth / 854.0f;
			draw_sizey *= mScreenWidth / 854.0f;
		}
		float draw_x = draw_cx;
		float draw_y = draw_cy;

		// 押下中は右隣の絵柄を使う
		float u0;
		// The pressed image sits directly to the right of the normal one in the texture.
		if (mbHelpButtonPush == false) {
			u0 = 0.0f;
		} else {
			u0 = size_x / mTexW[idx];
		}
		float v0 = 0.0f;
		float u1 = u0 + size_x / mTexW[idx];
		float v1 = v0 + size_y / mTexH[idx];

		GLRenderer.drawSprite(gl, mTextureNo[idx], u0, v0, u1, v1, 
							draw_sizex, draw_sizey, draw_x, draw_y);
		
		// Bounds are computed on the first draw and then kept, then widened by expRect so the
		// small button is easier to hit.
		if (mHelpButtonBounds == null) {
			mHelpButtonBounds = new Rect();
			mHelpButtonBounds.left = (int)draw_cx;
			mHelpButtonBounds.top = (int)draw_cy;
			mHelpButtonBounds.right = (int)(draw_cx+draw_sizex);
			mHelpButtonBounds.bottom = (int)(draw_cy+draw_sizey);
			expRect(mHelpButtonBounds, 2.0f);
		}
	}
	
	private void HelpModoruButtonDraw(GL10 gl, float alpha) {
		float draw_cx;
		float draw_cy;
		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
			draw_cx = 0.04375f * mScreenWidth;
			draw_cy = mScreenHeight - 0.083333333f * mScreenHeight;
		} else {		
			draw_cx = 0.029166667f * mScreenWidth;
			draw_cy = mScreenHeight - 0.131250000f * mScreenHeight;
		}
		
		float size_x = 124.0f;
		float size_y = 56.0f;
		
		int idx = 7;
		float draw_sizex = size_x;
		float draw_sizey = size_y;

		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
			draw_sizex *= mScreenWidth / 480.0f;
			draw_sizey *= mScreenWidth / 480.0f;
		} else {
			draw_sizex *= mScreenWidth / 854.0f;
			draw_sizey *= mScreenWidth / 854.0f;
		}
		float draw_x = draw_cx;
		float draw_y = draw_cy;

		// 押下中は右隣の絵柄を使う
		float u0;
		if (mbModoruButtonPush == false) {
			u0 = 0.0f;
		} else {
			u0 = size_x / mTexW[idx];
		}
		float v0 = 0.0f;
		float u1 = u0 + size_x / mTexW[idx];
		float v1 = v0 + size_y / mTexH[idx];

		GLRenderer.drawSprite(gl, mTextureNo[idx], u0, v0, u1, v1, 
							draw_sizex, draw_sizey, draw_x, draw_y);
		
		// Kept from the first draw, like the help button bounds, but not widened.
		if (mModoruButtonBounds == null) {
			mModoruButtonBounds = new Rect();
			mModoruButtonBounds.left = (int)draw_cx;
			mModoruButtonBounds.top = (int)draw_cy;
			mModoruButtonBounds.right = (int)(draw_cx+draw_sizex);
			mModoruButtonBounds.bottom = (int)(draw_cy+draw_sizey);
		}
		
		// ボタン中央に文字を置く
		mModoruButtonStr.mX = (int)(draw_cx+(draw_sizex-mModoruButtonStr.mWidth*0.8f)/2);
		mModoruButtonStr.mY = (int)(draw_cy+(draw_sizey-mModoruButtonStr.mHeight*0.95f)/2);
		mModoruButtonStr.draw(gl, alpha);
	}
	
	/*===========================================================================
	 * UN / 世界遺産
	 ===========================================================================*/
	private boolean mbFlagDown = false;
	private boolean mbFling = false;
	public long mNowMSec;
	public long mPastMSec;
	public long mLastMSec;
	public long mMSecBackup;
	private long mUNCMSec;
	private boolean mbDrag = false;
	private GLTextWS mUNComment;
	
	public boolean mbHelpDraw;
	
	public int mMode;
	
	public int mNextMode;
	public boolean mbModeChange = false;
	
	// コントロール用変数
	private int mUNCCtrl;
	private int mFLCtrl;
	// コメントスクロール速度
	private float mCmScSpd;

	private Rect[] mPushRect = new Rect[38];
	/**
	 * One pressed flag for each touch rect, in the same index order.
	 */
	public boolean[] mbBtPush = new boolean[mPushRect.length];
	private int[] mTextureNo = new int[8];
	private float[] mTexW = new float[8];
	private float[] mTexH = new float[8];

	// 制御変数等
	public int mFlagIdx;
	public float mFlagRotSpdMax;
	public float mFlagRotSpdLow;
	public float mFlagRotSpd;
	public float mFlagRotSpd2;
	
	public int mFlagUNNum;
	
	public short mUNC_Code;
	
	private int mFL_Idx;
	private int mFL_RgnIdx;
	private float mFL_HScSpd;
	private float mFL_RotSpd;
	private int mFL_LineNum;
	private int mFL_ClmNum;
	private int mFL_Num;
	private int mFL_TopY;
	private boolean mbFL_VScroll;
	private int mFL_AreaH;
	private int mUNC_Idx;
	
	private boolean mbCenterZoom;
	
	public GLText[] mBtStr = new GLText[4];
	public boolean mbHelpButtonPush;
	private Rect mHelpButtonBounds;
	public boolean mbModoruButtonPush;
	private Rect mModoruButtonBounds;
	public GLText mModoruButtonStr;
	
	private boolean mbTimerCountBackup;
	public boolean mbUpdateHelpRemain;
	
	private Resources mRes = Global.mParent.getResources();
	
	private Rect[] mMenuBounds = new Rect[3];

	public int onDown(MotionEvent e) {
		int x = (int)e.getX();
		// Touch y is shifted by the title bar so it matches the coordinates the bounds were built
		// in.
		int y = (int)e.getY() - Sphere.mTitleBarSize;
		
		switch(mMode) {
		case 1:
			if (mbHelpDraw) {
				// Returns 0 here and 0 for the first menu item below, so the caller must tell them
				// apart through mbHelpDraw.
				if (mModoruButtonBounds != null && mModoruButtonBounds.contains(x, y)) {
					return 0;
				}
			} else {
				// mMenuBounds entries must be set before a mode 1 touch arrives; they are not
				// null-checked.
				for (int i = 0; i < 3; ++i) {
					if (mMenuBounds[i].contains(x, y)) {
						return i;
					}
				}
				if (mHelpButtonBounds != null && mHelpButtonBounds.contains(x, y)) {
					return 3;
				}
			}
			break;
		case 2:
			// Slots 0, 3 and 6 never react to touch.
			for (int i = 0; i < 9; i++) {
				if (i != 0 && i != 3 && i != 6) {
					if (mPushRect[i].contains(x, y)) {
						mbBtPush[i] = true;
						return i;
					}
				}
			}
			// 前に戻る
			if (mPushRect[14].contains(x, y)) {
				mbBtPush[14] = true;
				return 14;
			}
			if (mPushRect[15].contains(x, y)) {
				mbBtPush[15] = true;
				return 15;
			}
			break;
		case 3:
			// 前に戻るボタン
			{
				if (mPushRect[14].contains(x, y)) {
					mbBtPush[14] = true;
					return 14;
				}
				for (int i = 0; i < 2; i++) {
					if (mPushRect[i+9].contains(x, y)) {
						mbBtPush[i+9] = true;
						// Returns 0 or 1, not the rect index 9 or 10 that was marked pressed.
						return i;
					}
				}
			}
			break;
		case 4:
		case 7:
			// 前に戻る
			if (mPushRect[14].contains(x, y)) {
				mbBtPush[14] = true;
				return 14;
			}
			if (mPushRect[15].contains(x, y)) {
				// In mode 7 this button is swallowed without any mode change.
				if (mMode == 4) {
					mNextMode = 6;
					mbModeChange = true;
					Global.mParent.mSE.play(1);
				}
				break;
			}
			// A touch during a fling cuts the spin down to the low speed instead of starting a new
			// rotation.
			if (mbFling) {
				mbFlagDown = false;
				if (mFlagRotSpd > mFlagRotSpdLow) {
					mFlagRotSpd = mFlagRotSpdLow;
				} else if (mFlagRotSpd < -mFlagRotSpdLow) {
					mFlagRotSpd = -mFlagRotSpdLow;
				}
			} else {
				// 旗の回転ボタン
				if (!mPushRect[13].contains(x, y)) {
					// Button 11 spins toward higher indices and is inactive on the last flag.
					// Button 12 spins back and is inactive on the first.
					if (mFlagIdx < mFlagUNNum - 1) {
						if (mPushRect[11].contains(x, y)) {
							mFlagRotSpd = -mFlagRotSpd2;
							mbFlagDown = true;
							break;
						}
					}
					if (mFlagIdx > 0) {
						if (mPushRect[12].contains(x, y)) {
							mFlagRotSpd = mFlagRotSpd2;
							mbFlagDown = true;
							break;
						}
					}
				}
			}
			break;
		case 5:
		case 8:
			// 前に戻る
			if (mPushRect[14].contains(x, y)) {
				// Mode 5 returns to the flag view. Mode 8 returns to whichever mode was active
				// before.
				if (mLastMode == 5) {
					mNextMode = 4;
				} else {
					mNextMode = mLastMode;
				}
				mbModeChange = true;
				mbCenterZoom = false;
				Global.mParent.mSE.play(3);
				break;
			}
			// UNコメント
			if (mPushRect[17].contains(x, y)) {
				mCmScSpd = 0.0f;
				// -1 skips the automatic 3-second start, so the comment stays under manual
				// control.
				mUNCCtrl = -1;
			}
			break;
		case 6:
			// 前に戻る
			if (mPushRect[14].contains(x, y)) {
				mbBtPush[14] = true;
				return 14;
			}
			if (mPushRect[15].contains(x, y)) {
				mNextMode = 4;
				mbModeChange = true;
				Global.mParent.mSE.play(1);
				break;
			}
			if (mbFL_VScroll) {
				if (!mPushRect[20].contains(x, y) && !mPushRect[21].contains(x, y)) {
					// スクロール停止
					if (mbFling) {
						mbFling = false;
						mFL_RotSpd = 0.0f;
					}
					break;
				}
				// 横スクロール
				if (mPushRect[20].contains(x, y)) {
					// Screen width divided by 0.25, i.e. four screen widths.
					mFL_HScSpd = mScreenWidth / 0.25f;
				} else {
					mFL_HScSpd = -mScreenWidth / 0.25f;
				}
				mFLCtrl = 20;
				Global.mParent.mSE.play(0);
			}
			break;
		case 9:
			// Every touch in mode 9 records the current time.
			mMSecBackup = mNowMSec;
			if (mPushRect[16].contains(x, y)) {
				mbBtPush[16] = true;
				Global.mParent.mRenderer.mSphere.mbZoom = !Global.mParent.mRenderer.mSphere.mbZoom;
				return 16;
			}
			if (mPushRect[14].contains(x, y)) {
				mbBtPush[14] = true;
				// The timer state is saved so that "No" puts it back as it was. Resetting
				// mLastMSec keeps the time the dialog was open from being counted.
				mbTimerCountBackup = Global.mParent.mRenderer.mConsole.mbTimerCount;
				if (mbTimerCountBackup) {
					Global.mParent.mRenderer.mConsole.mbTimerCount = false;
				}
				Global.mParent.mAlertDlg = new AlertDialog.Builder(Global.mParent);
				Global.mParent.mAlertDlg.setMessage(Global.mParent.getString(R.string.dlg_abort_game));
				Global.mParent.mAlertDlg.setPositiveButton(Global.mParent.getString(R.string.dlg_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						((MainTask)Global.mParent.mTaskControl.mTask).mCtrl = 9500;
						mbBtPush[14] = false;
					}
				});
				Global.mParent.mAlertDlg.setNegativeButton(Global.mParent.getString(R.string.dlg_no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						mbBtPush[14] = false;
						Global.mParent.mRenderer.mConsole.mbTimerCount = mbTimerCountBackup;
						Global.mParent.mRenderer.mConsole.mLastMSec = SystemClock.uptimeMillis();
					}
				});
				((MainTask)Global.mParent.mTaskControl.mTask).mHandler.post(new Runnable() {
					public void run() {
						Global.mParent.mAlertDlg.show();
					}
				});
				return 14;
			}
			// Help is offered only when the button is not shown in its disabled colour, the task
			// is at step 2010 and uses remain.
			if (mBtStr[1].mColor != mRes.getColor(R.color.help_remain_disable)) {
				if (((MainTask)Global.mParent.mTaskControl.mTask).mCtrl == 2010) {
					if (((MainTask)Global.mParent.mTaskControl.mTask).mHelpRemain > 0) {
						if (mPushRect[15].contains(x, y)) {
							mbBtPush[15] = true;
							Global.mParent.mRenderer.mConsole.mbTimerCount = false;
							Global.mParent.mAlertDlg = new AlertDialog.Builder(Global.mParent);
							Global.mParent.mAlertDlg.setMessage(Global.mParent.getString(R.string.dlg_help));
							Global.mParent.mAlertDlg.setPositiveButton(Global.mParent.getString(R.string.dlg_yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									((MainTask)Global.mParent.mTaskControl.mTask).mbHelp = true;
									((MainTask)Global.mParent.mTaskControl.mTask).mCtrl++;
									((MainTask)Global.mParent.mTaskControl.mTask).mHelpRemain--;
									mbUpdateHelpRemain = true;
									mbBtPush[15] = false;
									Global.mParent.mSE.play(6);
								}
							});
							Global.mParent.mAlertDlg.setNegativeButton(Global.mParent.getString(R.string.dlg_no), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									mbBtPush[15] = false;
									// Unlike the abort dialog, "No" here always restarts the
									// timer.
									Global.mParent.mRenderer.mConsole.mbTimerCount = true;
									Global.mParent.mRenderer.mConsole.mLastMSec = SystemClock.uptimeMillis();
								}
							});
							((MainTask)Global.mParent.mTaskControl.mTask).mHandler.post(new Runnable() {
								public void run() {
									Global.mParent.mAlertDlg.show();
								}
							});
							return 15;
						}
					}
				}
			}
			break;
		default:
			break;
		}
		
		return -1;
	}

	private void ControlUNComment() {
		switch(mUNCCtrl) {
		case 0:
			mUNCCtrl++;
			mUNCMSec = mNowMSec;
			mCmScSpd = 0.0f;
			break;
		case 1:
			// Comment scroll state: 0 starts, 1 waits 3000 ms, then auto-scrolls at 20 px/s; 2
			// waits until an end stops it; anything else, including the -1 set by a touch, only
			// decays the speed.
			if (mNowMSec-mUNCMSec > 3000) {
				mUNCCtrl++;
				mCmScSpd = 20.0f;
			}
			break;
		case 2:
			if ((mCmScSpd < 1e-5f && mCmScSpd > -1e-5f)) {
				mUNCCtrl++;
			}
			break;
		default:
			if ((mCmScSpd > 1e-5f || mCmScSpd < -1e-5f)) {
				// Decay of 100 px/s per second of frame time; a 16 ms frame takes 1.6 off the
				// speed, clamped at zero so the sign never flips.
				float lv = (float)mPastMSec / 1000.0f * 100.0f;
				if (mCmScSpd > 0) {
					mCmScSpd -= lv;
					if (mCmScSpd < 0) {
						mCmScSpd = 0;
					}
				} else {
					mCmScSpd += lv;
					if (mCmScSpd > 0) {
						mCmScSpd = 0;
					}
				}
			}
			break;
		}
		if ((mCmScSpd > 1e-5f || mCmScSpd < -1e-5f)) {	
			// Negative when the text is shorter than its window; the scroll then stops on the
			// first pass with the offset at 0.
			float btm_lim = mUNComment.mStrHeight - mUNComment.mWinHeight;
			// Moves only while inside [0, btm_lim]; at 20 px/s a 50 ms frame adds 1.0. Hitting
			// either end zeroes the speed, which is what lets state 2 advance.
			if (mUNComment.mYOfs >= 0 && mUNComment.mYOfs <= btm_lim) {
				mUNComment.mYOfs += (float)mPastMSec * mCmScSpd / 1000.0f;
			}
			if (mUNComment.mYOfs <= 0) {
				mUNComment.mYOfs = 0;
				mCmScSpd = 0;
			} else if (mUNComment.mYOfs > btm_lim) {
				mUNComment.mYOfs = btm_lim;
				mCmScSpd = 0;
			}
		}
	}
	
	public boolean onSingleTapConfirmed(MotionEvent e) {
		boolean ret = false;
		int x = (int)e.getX();
		int y = (int)e.getY() - Sphere.mTitleBarSize;
		if (mMode == 4) {
			if (!mbFling) {
				// Only a flag at rest, and only one already obtained, opens its detail.
				if (Math.abs(mFlagRotSpd) < 1e-5f) {
					if (mPushRect[13].contains(x, y)) {
						if (Global.mParent.mSaveData.isGetUN(Global.mParent.mSaveData.mUNList.get(mFlagIdx).shortValue())) {
							mNextMode = 5;
							mUNC_Code = Global.mParent.mSaveData.mUNList.get(mFlagIdx).shortValue();
							mbModeChange = true;
							Global.mParent.mSE.play(1);
						}
					}
				}
			}
		} else if (mMode == 7) { // 世界遺産
			if (mPushRect[13].contains(x, y)) {
				if (Global.mParent.mSaveData.isGetHeritage((short)Global.mParent.mSaveData.mHeritageList.get(mFlagIdx).mCode)) {
					mNextMode = 8;
					mUNC_Code = (short)Global.mParent.mSaveData.mHeritageList.get(mFlagIdx).mCode;
					mbModeChange = true;
					Global.mParent.mSE.play(1);
				}
			}
		} else if (mMode == 6) {
			// リスト表示部分
			if (mbFL_VScroll) {
				if (y >= mFL_TopY && y <= (mFL_TopY + mFL_AreaH)) {
					int i;
					// List cells use rects from 22 on and cover two more rows than mFL_LineNum.
					// With 38 rects, (mFL_LineNum+2)*mFL_ClmNum must stay at or below 16.
					for (i = 0; i < (mFL_LineNum+2)*mFL_ClmNum; i++) {
						if (mPushRect[i+22].contains(x, y)) {
							break;
						}
					}
					if (i < (mFL_LineNum+2)*mFL_ClmNum) {
						// Cells past the end of the region's list ignore the tap.
						if (mFL_Idx+i < Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].size()) {
							if (Global.mParent.mSaveData.isGetUN(Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].get(mFL_Idx+i).shortValue())) {
								mNextMode = 5;
								mUNC_Code = Global.mParent.mSaveData.mCountryRegion[mFL_RgnIdx].get(mFL_Idx+i).shortValue();
								mUNC_Idx = i;
								mbModeChange = true;
								ret = true;
								Global.mParent.mSE.play(1);
							}
						}
					}
				}
			}
		}
		return ret;
	}

	public void onUp() {
		if (mbFlagDown) {
			mbFlagDown = false;
		}
		if (mbDrag) {
			mbDrag = false;
		}
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean ret = false;
		int x = (int)e1.getX();
		int y = (int)e1.getY() - Sphere.mTitleBarSize;
		
		switch(mMode) {
		case 1:
			{
				if (mbHelpDraw) {
					if (mPushRect[17].contains(x, y)) {
						// Milliseconds between down and up. Dividing the fling velocity by it
						// makes short flicks stronger.
						float tm = (float)(e2.getEventTime() - e1.getEventTime());
						mCmScSpd = -velocityY / tm * 40.0f;
					}
					mbDrag = false;
					ret = true;
				}
			}
			break;
		case 4:
		case 7:
			{
				if (mbCenterZoom) {
					break;
				}
				if (velocityX < 0 && mFlagIdx < mFlagUNNum - 1 || velocityX > 0 && mFlagIdx > 0) {
					mbFling = true;
					mbFlagDown = false;
					float tm = (float)(e2.getEventTime() - e1.getEventTime());
					// If tm is 0 the speed becomes infinite, and the clamp below turns it into the
					// maximum.
					mFlagRotSpd = velocityX / tm * 0.5f;
					if (mFlagRotSpd > mFlagRotSpdMax) {
						mFlagRotSpd = mFlagRotSpdMax;
					} else if (mFlagRotSpd < -mFlagRotSpdMax) {
						mFlagRotSpd = -mFlagRotSpdMax;
					}
					ret = true;
				}
			}
			break;
		case 5:
		case 8:
			{
				if (mPushRect[17].contains(x, y)) {
					float tm = (float)(e2.getEventTime() - e1.getEventTime());
					mCmScSpd = -velocityY / tm * 40.0f;
				}
				mbDrag = false;
				ret = true;
			}
			break;
		case 6:
			{
				if (mbFL_VScroll) {
					if (Math.abs(velocityY) > Math.abs(velocityX)) {
						// 縦スクロール
						if (mFL_Num > mFL_ClmNum * mFL_LineNum) {
							mbFling = true;
							float tm = (float)(e2.getEventTime() - e1.getEventTime());
							mFL_RotSpd = -velocityY / tm * 50.0f;
						}
					} else {
						// 横スクロール
						if (velocityX > 0) {
							mFL_HScSpd = mScreenWidth / 0.25f;
						} else {
							mFL_HScSpd = -mScreenWidth / 0.25f;
						}
						mFLCtrl = 20;
						Global.mParent.mSE.play(0);
					}
					ret = true;
				}
			}
			break;
		default:
			break;
		}
		return ret;
	}
}
