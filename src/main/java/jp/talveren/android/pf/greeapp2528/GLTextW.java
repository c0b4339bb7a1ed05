/*
 * Lays out multi-line text with StaticLayout, wrapping at mWidth, into an ARGB_4444 bitmap that is
 * uploaded and drawn as a GL texture the same way as the single-line variant. Each setString and
 * step frame clears the bitmap and redraws the whole layout from the bitmap's origin. The
 * TextPaint is created lazily from mColor and mFontSize, so it survives being dropped in onPause.
 * When step drawing finishes, the full string becomes mStr, so redrawString and sizeChanged can
 * reproduce it.
 */
package jp.talveren.android.pf.greeapp2528;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLUtils;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

//-----------------------------------------------------------------------------
public class GLTextW {
	/**
	 * Stored for redrawString; the layout itself is always drawn from the bitmap's top-left.
	 */
	private int				mSX;
	private int				mSY;
	private Bitmap			mBitmap;
	private Canvas			mCanvas;
	public TextPaint		mPaint;

	private int				mColor;
	private int				mFontSize;
	private int				mScreenHeight;

	public int				mWidth;
	public int				mHeight;
	public int				mX, mY;
	public boolean 		    mbTexChange;
	private int				mTextureID;

	private String			mStr;

	private String			mStepStr;
	private int				mStepCount;
	public boolean 			mbStepDraw;
	public int				mStepSpeed;

	static public final int ONE = 65536;


	//-----------------------------------------------------------------------------
	public GLTextW () {
		mBitmap = null;
		mCanvas = null;
		mPaint = null;
		// Opaque white is the colour until setColor is called.
		mColor = Color.rgb(255,255,255);
		mFontSize = 20;
		mWidth = 0;
		mHeight = 0;
		mX = 0;
		mY = 0;
		mbStepDraw = false;
		mStr = null;
		mStepStr = null;
		mTextureID = -1;
	}


	//-----------------------------------------------------------------------------
	public void setGL (GL10 gl) {
		resetDevice();
		setFontSize(mFontSize);
		setColor(mColor);
	}


	//-----------------------------------------------------------------------------
	public void clear () {
		if(mBitmap != null) {
			mBitmap.eraseColor(0);
			mbTexChange = true;
		}
	}


	//-----------------------------------------------------------------------------
	public void setSize (int width, int height) {
		mWidth = width;
        mHeight = height;
		resetDevice();
	}


	//-----------------------------------------------------------------------------
	public void setString (String str) {
		if(str != null) {
			setString(0, 0, mFontSize, mColor, str);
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
			// Rebuilds the paint, bitmap and canvas if any of them was released, e.g. after
			// onPause.
			if (mBitmap == null  ||  mCanvas == null  ||  mPaint == null) {
				resetDevice();
			}
			setFontSize(size);
			setColor(color);
			if (mCanvas != null) {
				mStr = str;
				mSX = x;
				mSY = y;
				// Lines wrap at mWidth and use normal alignment, with no extra line spacing and no
				// font padding.
				StaticLayout textLayout = new StaticLayout(str, mPaint, mWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
				// Clearing first keeps a shorter string from leaving old glyphs behind.
				clear();
				textLayout.draw(mCanvas);
				mbTexChange = true;
			}
		}
	}

	public int getHeight(int size, String str, int width) {
		// Changes mFontSize as a side effect, so later calls that use the stored size get this
		// size.
		setFontSize(size);
		StaticLayout textLayout = new StaticLayout(str, mPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
		// Returns the wrapped height in pixels for this width, which callers can pass to setSize
		// before drawing.
		return  textLayout.getHeight();
	}

	/**
	 * Only records state; StepDraw in draw does the painting, so the bitmap must already have been
	 * sized.
	 */
	public void setStepString(int x, int y, int size, int color, String str) {
		mbStepDraw = true;
		mStepStr = str;
		mSX = x;
		mSY = y;
		mStepCount = 0;
		mStepSpeed = 1;
		setFontSize(size);
		setColor(color);
	}


	//-----------------------------------------------------------------------------
	public void setFontSize (int fontSize) {
		mFontSize = fontSize;
		// Lazily creates the paint, so the setters work even after onPause released it.
		if (mPaint == null) {
			resetPaint();
		}
		mPaint.setTextSize(mFontSize);
	}


	//-----------------------------------------------------------------------------
	public void setColor (int color) {
		mColor = color;
		if (mPaint == null) {
			resetPaint();
		}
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
		// Runs before the upload check, so the newly revealed text shows in this frame.
		if(mbStepDraw) {
			StepDraw();
		}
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

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glDisable(GL10.GL_DEPTH_TEST);

		// negative crop height flips the bitmap vertically
		((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES,  new int[] {0, mHeight, mWidth,  -mHeight}, 0);
		gl.glColor4f(1, 1, 1, alpha);

		((GL11Ext) gl).glDrawTexiOES(mX, mScreenHeight - mY - mHeight, 0,  mWidth,  mHeight);
	}

	private void StepDraw () {
		int len = mStepStr.length();
		if (len > mStepCount) {
			// Recreates the surface if onPause released it mid-animation.
			if (mCanvas == null  ||  mBitmap == null) resetDevice();
			mStepCount += mStepSpeed;
			if (mStepCount > len) {
				mStepCount = len;
			}
			// Lays out the whole prefix again after a clear, so wrapping can change as characters
			// are added.
			StaticLayout textLayout = new StaticLayout(mStepStr.substring(0, mStepCount), mPaint, mWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
			clear();
			textLayout.draw(mCanvas);
			mbTexChange = true;
		}else {
			// Keeps the finished text in mStr so redrawString and sizeChanged can reproduce it.
			mStr = mStepStr;
			mbStepDraw = false;
		}
	}

	public void StepEnd(){
		int len = mStepStr.length();
		if (len > mStepCount) {
			// Leaves one character for the next StepDraw, which at speed 1 reaches the full length
			// and draws the whole string; the call after that ends step mode.
			mStepCount = len -1;
		}
	}


	//-----------------------------------------------------------------------------
	private void resetDevice () {
		if(mPaint == null) {
			resetPaint();
		}
		if(mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if(mWidth > 0  &&  mHeight > 0) {
			// ARGB_4444 uses half the memory of ARGB_8888, at the cost of 16 alpha levels.
			mBitmap = Bitmap.createBitmap(GLRenderer.padPow2(mWidth),GLRenderer.padPow2(mHeight), Bitmap.Config.ARGB_4444);
		}
		if(mCanvas != null) {
			mCanvas = null;
		}
		if(mBitmap != null) {
			mCanvas = new Canvas(mBitmap);
		}
	}


	//-----------------------------------------------------------------------------
	private void resetPaint() {
		mPaint = new TextPaint();
		mPaint.setAntiAlias(true);
		mPaint.setSubpixelText(true);
		mPaint.setTextSize(mFontSize);
		mPaint.setColor(mColor);
	}


	public void onResume () {
	}

	public void redrawString() {
		clear();
		setString(mSX,mSY,mFontSize,mColor,mStr);
	}

	public void onPause () {
		if(mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if(mCanvas != null) {
			mCanvas = null;
		}
		// The paint is released too; resetPaint recreates it with the kept mFontSize and mColor.
		if(mPaint != null) {
			mPaint = null;
		}
		if (mTextureID >= 0) {
			Global.mParent.mRenderer.releaseTex(mTextureID);
			mTextureID = -1;
		}
	}


	public void sizeChanged (int width,int height) {
		mScreenHeight = height;
		setFontSize(mFontSize);
		resetDevice();
		// Replaces an existing texture with a fresh id; a missing one is made later by end.
		if (mTextureID >= 0) {
			Global.mParent.mRenderer.releaseTex(mTextureID);
			mTextureID = Global.mParent.mRenderer.GenTexture();
		}
		// Step text is not replayed here; StepDraw redraws its prefix on the next frame.
		if (mStr != null  &&  mbStepDraw == false) {
			redrawString();
		}
	}

}

//-----------------------------------------------------------------------------
