/*
 * Renders text into an off-screen Android bitmap through a Canvas and Paint, then uploads that
 * bitmap as a GL texture and draws it at a screen position with the OES draw-texture extension.
 * setString and the step-drawing path paint into the bitmap and set mbTexChange. draw reads that
 * flag each frame and calls end to re-upload before drawing. sizeChanged supplies the screen size
 * that drives both the glow spread (mRate) and the flip to GL's bottom-left origin. onPause drops
 * the bitmap and texture; the next setString rebuilds the bitmap, and end makes a new texture id.
 */
package jp.talveren.android.pf.greeapp2528;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

//-----------------------------------------------------------------------------
public class GLText {
	/**
	 * Scales the size to place the baseline in setStepString; setString ignores it.
	 */
	public float	mDensity;

	private int		mFontSize;
	public Paint	mPaint;
	private int		mScreenWidth;
	private int		mScreenHeight;
	public Bitmap	mBitmap;
	public Canvas	mCanvas;
	public int		mColor;
    public Paint.FontMetrics	mFm;

	static public final int	ALIGN_BASE = 0;
	static public final int	ALIGN_BOTTOM = 1;
	static public final int	ALIGN_DESCENT = 2;
	static public final int	ALIGN_TOP = 3;
	static public final int	ALIGN_ASCENT = 4;
	static public final int	ALIGN_CENTER = 5;
    /**
     * Baseline y of the last drawn text; setString(String) reuses it as its y, and clear resets it
     * to 0.
     */
    private int                  drawLine = 0;

	public int				mX, mY;
	public int				mWidth;
	/**
	 * When positive, replaces mWidth as the on-screen width, so the mWidth-wide crop is stretched
	 * or squeezed to this width.
	 */
	public int				mFixWidth;
	public int				mHeight;
	public boolean 		mbTexChange;
	/**
	 * -1 means no texture yet; end generates one on its first upload.
	 */
	public int				mTextureID;

	private float           mRate;              //ratio of screen

	/**
	 * Origin and text of the last setString call, replayed by redrawString.
	 */
	public int				mSX, mSY;
	public String			mStr;

	private String			mStepStr;
	private int				mStepCount;
	public boolean 			mbStepDraw;
	private int				mStepX, mStepY;
	public int				mStepSpeed;

	public boolean 			mbPushComplete;
	public boolean 			mbPush;
	public boolean 			mbGlow;
	/**
	 * mGlowA0 is the animated glow alpha during a push, eased toward the target mGlowA2 in draw.
	 */
	public float			mGlowA0, mGlowA2;
	public int				mGlowA1;
	public int				mGlowR1, mGlowG1, mGlowB1;
	public int				mGlowR2, mGlowG2, mGlowB2;
	/**
	 * Holds one of the ALIGN_ constants and selects which font line the y passed to setString
	 * marks.
	 */
	public int				mVAlign;

	public boolean 		    mbOutline;	
    public int				mOutlineA, mOutlineR, mOutlineG, mOutlineB;

	//-----------------------------------------------------------------------------
	static public final int ONE = 65536;


	//-----------------------------------------------------------------------------
	public GLText () {
		mBitmap = null;
		mCanvas = null;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setSubpixelText(true);
		mFontSize = 20;
		mDensity = 1.0f;

		drawLine = 0;

		mWidth = 0;
		mFixWidth = 0;
		mHeight = 0;
		mX = 0;
		mY = 0;
		mbStepDraw = false;
		mStr = null;
		mStepStr = null;
		mTextureID = -1;

		mbGlow = false;
		mbPush = false;
		mbPushComplete = false;
		mGlowA0 = 0;
		mGlowR2 = mGlowG2 = mGlowB2 = 0;
		mVAlign = ALIGN_TOP;

        mbOutline = false;
	}


	//-----------------------------------------------------------------------------
	public void setGL (GL10 gl) {
		resetDevice();
		setFontSize(mFontSize);
		setColor(mColor);
	}


	//-----------------------------------------------------------------------------
	public void clear () {
		if(mBitmap != null){
			// Colour 0 makes every pixel fully transparent; the flag makes the next draw upload
			// the blank texture.
			mBitmap.eraseColor(0);
			mbTexChange = true;
		}
		drawLine = 0;
	}


	//-----------------------------------------------------------------------------
	public void setSize (int width, int height) {
		mWidth = width;
        mHeight = height;
		// Recreating the bitmap discards what was drawn, so text must be set again after a resize.
		resetDevice();
	}

	public void setSize (String str) {
		Paint.FontMetrics fm;
		fm = mPaint.getFontMetrics();
		int width = (int)mPaint.measureText(str);
		// Uses the paint's current text size, so set the font size first; adding 0.99 before
		// truncation rounds up, e.g. ascent -18.6 and descent 4.9 give 23.5 + 0.99 = 24.49, which
		// truncates to 24.
		int height = (int)(fm.descent - fm.ascent + 0.99f);
		// Leaves room for the shifted copies; an outline shifts by 2 px on each side, which
		// accounts for the extra 4.
		if (mbGlow) {
			width += 6;
			height += 6;
		}else if (mbOutline) {
			width += 4;
			height += 4;
		}
		setSize(width, height);
		mStr = str;
	}

	//-----------------------------------------------------------------------------
	public void setString (String str) {
		if(str != null) {
			setString(0, drawLine, mFontSize, mColor, str);
		}
	}

	public void setString (int x, int y, String str) {
		if(str != null) {
			setString(x, y, mFontSize, mColor, str);
		}
	}

	public void setString(int x,  int y,  int size, String str) {
		if(str != null) {
			setString(x, y, size, mColor, str);
		}
	}

	public void setString(int x, int y, int size, int color, String str) {
		if(str != null) {
			// If mWidth or mHeight is still 0, no bitmap is created and nothing is drawn.
			if (mBitmap == null  ||  mCanvas == null) {
				resetDevice();
			}
			if (mCanvas != null) {
				mStr = str;
				mSX = x;
				mSY = y;
				// Must precede the switch because mFm has to hold the metrics for the new size.
				setFontSize(size);
				// Ascent is negative and descent is positive, so with ascent -18 and descent 5,
				// ALIGN_TOP puts the baseline at y+18 and ALIGN_CENTER at y+6.
				switch (mVAlign) {
				case ALIGN_BASE: drawLine = y; break;
				case ALIGN_BOTTOM: drawLine = (int)(y - mFm.descent); break;
				case ALIGN_DESCENT: drawLine = (int)(y - mFm.descent); break;
				case ALIGN_TOP: drawLine = (int)(y - mFm.ascent); break;
				case ALIGN_ASCENT: drawLine = (int)(y - mFm.ascent); break;
				case ALIGN_CENTER: drawLine = (int)(y - (mFm.ascent+mFm.descent)/ 2); break;
				}
				final float[] ofsf={0.1f, 0.075f, 0.05f, 0.025f};

				// Glow takes precedence over outline, so one of them at most is drawn under the
				// text.
				if (mbGlow) {
					if (mbPush) {
						setColor(Color.argb((int)mGlowA0, mGlowR2, mGlowG2, mGlowB2));
					}else {
						setColor(Color.argb(mGlowA1, mGlowR1, mGlowG1, mGlowB1));
					}
					for (int i = 0; i < 4; i++) {
						// For font size 20 and mRate 1.5, the four rings shift by 3, 2, 1 and 0
						// px, each drawn in eight directions.
						int ofs = (int)(mFontSize * mRate * ofsf[i]);
						mCanvas.drawText(str,  x - ofs,  drawLine - ofs, mPaint);
						mCanvas.drawText(str,  x - 0,    drawLine - ofs, mPaint);
						mCanvas.drawText(str,  x + ofs,  drawLine - ofs, mPaint);
						mCanvas.drawText(str,  x - ofs,  drawLine - 0,   mPaint);
						mCanvas.drawText(str,  x + ofs,  drawLine - 0,   mPaint);
						mCanvas.drawText(str,  x - ofs,  drawLine + ofs, mPaint);
						mCanvas.drawText(str,  x - 0,    drawLine + ofs, mPaint);
						mCanvas.drawText(str,  x + ofs,  drawLine + ofs, mPaint);
					}
				}else if (mbOutline) {
					setColor(Color.argb(mOutlineA, mOutlineR, mOutlineG, mOutlineB));
					int m = 2;
					int p = 0;
					mCanvas.drawText(str,  x - m,  drawLine - m, mPaint);
					mCanvas.drawText(str,  x - p,  drawLine - m, mPaint);
					mCanvas.drawText(str,  x + m,  drawLine - m, mPaint);
					mCanvas.drawText(str,  x - m,  drawLine - p, mPaint);
					mCanvas.drawText(str,  x + m,  drawLine - p, mPaint);
					mCanvas.drawText(str,  x - m,  drawLine + m, mPaint);
					mCanvas.drawText(str,  x - p,  drawLine + m, mPaint);
					mCanvas.drawText(str,  x + m,  drawLine + m, mPaint);
				}
				// The main text goes last, so it sits on top of the glow or outline; setColor also
				// stores the colour as the default for later calls.
				setColor(color);
				mCanvas.drawText(str,  x,  drawLine,  mPaint);
				mbTexChange = true;
			}
		}
	}

	public void redrawString() {
		// clear comes first because setString paints over existing pixels.
		clear();
		setString(mSX,mSY,mFontSize,mColor,mStr);
	}

	public void setStepString(int x, int y, int size, int color, String str) {
		mbStepDraw = true;
		mStepStr = str;
		mStepCount = 0;
		mStepSpeed = 1;
		mStepX = x;
		mStepY = y;
		// Puts the baseline directly at y + size × mDensity; mVAlign is not applied here.
		drawLine =(int)(mStepY + size * mDensity);
		setFontSize(size);
		setColor(color);
	}

	//-----------------------------------------------------------------------------
	public void setFontSize (int fontSize) {
        // mRate is the shorter screen side / 480, e.g. 1280×720 gives 1.5; before sizeChanged both
        // sides are 0, so the glow offsets are 0.
        if(mScreenWidth > mScreenHeight){
            mRate = (float)mScreenHeight/480;
        } else {
            mRate = (float)mScreenWidth/480;
        }

        mFontSize = fontSize;
		mPaint.setTextSize(mFontSize);
		mFm = mPaint.getFontMetrics();
	}


	//-----------------------------------------------------------------------------
	public void setColor (int color) {
		mColor = color;
		mPaint.setColor(mColor);
	}


	//-----------------------------------------------------------------------------
	public void end (GL10 gl) {
		if (mTextureID < 0) mTextureID = Global.mParent.mRenderer.GenTexture();
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
		if(mBitmap != null) {
			// Uploads the whole bitmap to level 0 of the bound texture; must run on the GL thread.
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBitmap, 0);
		}
	}

	//-----------------------------------------------------------------------------
	public void shutdown (GL10 gl) {
		int[] texarray={mTextureID};
		gl.glDeleteTextures(texarray.length, texarray, 0);
		if(mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if(mPaint != null) {
			mPaint = null;
		}
		if(mCanvas != null) {
			mCanvas = null;
		}
	}

	//-----------------------------------------------------------------------------
	public void draw (GL10 gl, float alpha) {
		// Steps the text before the upload check, so the new prefix shows in the same frame.
		if(mbStepDraw) {
			StepDraw();
		}

		if (mbPush  &&  mbPushComplete == false) {
			// Moves half the remaining gap each frame; from 0 toward 255 the gap drops to 0.498 on
			// the ninth frame, which snaps to the target and completes.
			mGlowA0 = mGlowA0 + (mGlowA2 - mGlowA0) / 2;
			if (mGlowA2 - mGlowA0 <= 0.5f) {
				mGlowA0 = mGlowA2;
				mbPushComplete = true;
			}
			redrawString();
		}

		// Re-uploads only when the bitmap changed since the last frame.
		if(mbTexChange) {
			end(gl);
			mbTexChange = false;
		}

		gl.glTexParameterf( GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_NEAREST);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_CLAMP_TO_EDGE);

		gl.glEnable(GL10.GL_TEXTURE_2D);

		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);

		// Blending and depth-test settings stay in effect after draw returns.
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glDisable(GL10.GL_DEPTH_TEST);

		// negative crop height flips the bitmap vertically
		((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES,  new int[] {0, mHeight, mWidth,  -mHeight}, 0);
		// A white colour with this alpha fades the whole texture uniformly.
		gl.glColor4f(1, 1, 1, alpha);
        int w;
        if (mFixWidth>0) w=mFixWidth; else w=mWidth;
		((GL11Ext) gl).glDrawTexiOES(mX, mScreenHeight - mY - mHeight, 0,  w,  mHeight);
	}


	private void StepDraw () {
		int len = mStepStr.length();
		// Adds mStepSpeed characters per call, clamped to the length; "Hello" at speed 1 takes
		// five calls, and the sixth call ends step mode. Each prefix is drawn over the previous
		// one without clearing, and setStepString must run first.
		if (len > mStepCount) {
			mStepCount += mStepSpeed;
			if (mStepCount > len) {
				mStepCount = len;
			}
			mCanvas.drawText(mStepStr.substring(0, mStepCount), mStepX, drawLine, mPaint);
			mbTexChange = true;
		}else {
			mbStepDraw = false;
		}
	}


	//-----------------------------------------------------------------------------
	private void resetDevice () {
		// Recycles the old bitmap before allocating a new one; the canvas is rebound to the new
		// bitmap or left null.
		if(mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if(mWidth > 0  &&  mHeight > 0) {
			mBitmap = Bitmap.createBitmap(GLRenderer.padPow2(mWidth),GLRenderer.padPow2(mHeight), Bitmap.Config.ARGB_8888);
		}
		if(mCanvas != null) {
			mCanvas = null;
		}
		if(mBitmap != null) {
			mCanvas = new Canvas(mBitmap);
		}
	}


	public void onResume () {
	}

	public void onPause () {
		if(mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if(mCanvas != null) {
			mCanvas = null;
		}
		// Resetting the id to -1 makes end generate a new texture on the next upload.
		if (mTextureID >= 0) {
			Global.mParent.mRenderer.releaseTex(mTextureID);
			mTextureID = -1;
		}
	}


	public void sizeChanged (int width,int height) {
		mScreenWidth = width;
		mScreenHeight = height;

		// Recomputes mRate for the new screen size before the bitmap is rebuilt.
		setFontSize(mFontSize);
		resetDevice();
		if (mTextureID >= 0) {
			Global.mParent.mRenderer.releaseTex(mTextureID);
			mTextureID = Global.mParent.mRenderer.GenTexture();
		}
		// Step-drawn text is not replayed here; StepDraw redraws its growing prefix on the next
		// frames.
		if (mStr != null  &&  mbStepDraw == false) {
			redrawString();
		}
	}

	public void setGlowColor1 (int r, int g, int b, int a) {
		mGlowR1 = r;
		mGlowG1 = g;
		mGlowB1 = b;
		mGlowA1 = a;
	}

	public void setGlowColor1 (int col) {
		// Unpacks ARGB, e.g. 0x80FF8000 gives a 128, r 255, g 128, b 0.
		mGlowA1 = (col >> 24) & 0xff;
		mGlowR1 = (col >> 16) & 0xff;
		mGlowG1 = (col >> 8) & 0xff;
		mGlowB1 = col & 0xff;
	}

	public void setGlowColor2 (int r, int g, int b, int a) {
		mGlowR2 = r;
		mGlowG2 = g;
		mGlowB2 = b;
		mGlowA2 = a;
	}

	public void setGlowColor2 (int col) {
		// The alpha here is the target that the push animation eases toward.
		mGlowA2 = (col >> 24) & 0xff;
		mGlowR2 = (col >> 16) & 0xff;
		mGlowG2 = (col >> 8) & 0xff;
		mGlowB2 = col & 0xff;
	}

	public void setOutlineColor (int col) {
		mOutlineA = (col >> 24) & 0xff;
		mOutlineR = (col >> 16) & 0xff;
		mOutlineG = (col >> 8) & 0xff;
		mOutlineB = col & 0xff;
	}


	public void setPush () {
		// Restarts the push animation from alpha 0 with glow on; draw advances it and redraws each
		// frame.
		mGlowA0 = 0;
		mbPushComplete = false;
		mbGlow = true;
		mbPush = true;
	}

}

//-----------------------------------------------------------------------------
