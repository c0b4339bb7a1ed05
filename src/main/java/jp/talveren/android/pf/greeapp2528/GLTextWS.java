/*
 * Draws text with Android's StaticLayout into an ARGB_4444 bitmap and shows it through an OpenGL
 * ES texture drawn with the draw_texture extension. setSize must give a positive width and height
 * first, because the bitmap and canvas are only built then. setString draws the text at once, and
 * setStepString reveals it a few characters per frame. Both draw to the canvas and raise
 * mbTexChange, so the next draw uploads the bitmap through end and then shows a window mWinHeight
 * rows tall, starting mYOfs rows down. onPause and shutdown drop the bitmap, canvas and paint, and
 * later calls rebuild them when needed.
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

// 文字列を表示するためのクラス
public class GLTextWS
{
	//カラー関連
	public static final int	ONE			= 65536;
	private Bitmap	 		mBitmap 	= null;
	private Canvas			mCanvas		= null;
	public TextPaint				mPaint		= null;
	private int				mColor		= Color.argb(255, 255, 255, 255);
	private int				mFontSize	= 20;
	private int				mTextureID;
	//表示フラグ関連
	public int mWidth = 0;
	public int mHeight = 0;
	public int mX = 0;
	public int mY = 0;
	/**
	 * Vertical scroll into the bitmap in pixels, applied through the crop rectangle in draw.
	 */
	public float mYOfs = 0;
	public int mWinHeight = 0;
	/**
	 * Set whenever the canvas has been redrawn, so that draw re-uploads the bitmap to the texture
	 * once and then clears it.
	 */
	public boolean	mbTexChange;
	public boolean	mbStepDraw 		= false;
	public int		mStepSpeed;
	/**
	 * Height of the wrapped text as laid out by the last setString, which can be larger than the
	 * visible window.
	 */
	public int		mStrHeight;
	public String 	mStr = null;
	private String	mStepStr;
	private int		mSX;
	private int		mSY;
	/**
	 * Surface height from sizeChanged, used to turn the top-left mY into GL's bottom-left origin.
	 */
	private int		mScreenHeight;
	/**
	 * Number of characters of mStepStr shown so far.
	 */
	private int		mStepCount;
	
	//コンストラクタ
	public GLTextWS( )
	{
		mTextureID = -1;
	}
	
	public void setGL( GL10 gl )
	{
		resetDevice();
		setFontSize( mFontSize );
		setColor( mColor );
	}
	
	public void clear( )
	{
		if( mBitmap != null ) mBitmap.eraseColor( 0 );
	}
	
	public void setSize( int width, int height, int winheight )
	{
		mWidth = width;
		mHeight = height;
		mWinHeight = winheight;
		resetDevice();
	}
	
	public void setString( String str )
	{
		if( str != null ) setString( 0, 0, mFontSize, mColor, str );
	}
	
	public void setString( int x, int y, String str )
	{
		if( str != null ) setString( x, y, mFontSize, mColor, str );
	}
	
	public void setString( int x, int y, int fontsize, String str )
	{
		if( str != null ) setString( x, y, fontsize,
				mColor, str );
	}
	
	public void setString( int x, int y, int fontsize, int color, String str )
	{
		if( str != null )
		{
			// The bitmap may have been dropped by onPause, so rebuild it here; it stays null while
			// width or height is zero, and then nothing is drawn.
			if( mBitmap == null || mCanvas == null ) resetDevice();
			setFontSize( fontsize );
			setColor( color );
			if( mCanvas != null )
			{
				mStr = str;
				mSX = x;
				mSY = y;
				
				// The text wraps at mWidth, the logical width rather than the padded bitmap width.
				StaticLayout ss = new StaticLayout( str, mPaint, mWidth,
						Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false );
				
				mStrHeight = ss.getHeight();
				
				// Erase before drawing so no text from the last call stays behind.
				clear( );
				ss.draw( mCanvas );
				
				mbTexChange = true;
			}
		}
	}
	
	/**
	 * Measures the text height at the given width without drawing, but it leaves the paint at the
	 * new font size.
	 */
	public int getHeight( int fontsize, String str, int width)
	{
		setFontSize( fontsize );
		StaticLayout ss = new StaticLayout( str, mPaint, width,
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false );
		return ss.getHeight();
	}
	public void setStepString( int x, int y, int fontsize, int color,
			String str )
	{
		mbStepDraw = true;
		
		mStepStr = str;
		mSX = x;
		mSY = y;
		mStepCount = 0;
		mStepSpeed = 1;
		
		setFontSize( fontsize );
		
		setColor( color );
	}
	
	public void setFontSize( int fontsize )
	{
		mFontSize = fontsize;
		if( mPaint == null ) resetPaint( );
		mPaint.setTextSize( mFontSize );
	}
	
	public void setColor( int color )
	{
		mColor = color;
		if( mPaint == null ) resetPaint( );
		mPaint.setColor( mColor );
	}
	
	public void end( GL10 gl )
	{
		// A negative id means no texture is held yet, either at first use or after onPause.
		if( mTextureID < 0 )
		{
			mTextureID = Global.mParent.mRenderer.GenTexture( );
		}
		// テクスチャをバインド
		gl.glBindTexture( GL10.GL_TEXTURE_2D, mTextureID );
		// ビットマップ情報をテクスチャに適用
		if( mBitmap != null )
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, mBitmap, 0 );
	}
	
	public void shutdown( GL10 gl )
	{
		int[] texid_tmp = { mTextureID };
		gl.glDeleteTextures( texid_tmp.length, texid_tmp, 0 );
		
		// ビットマップのリサイクル
		if( mBitmap != null )
		{
			mBitmap.recycle( );
			mBitmap = null;
		}
		
		// ペイントのリサイクル
		if( mPaint != null )
		{
			mPaint = null;
		}
		
		// キャンパスのリサイクル
		if( mCanvas != null )
		{
			mCanvas = null;
		}
	}
	
	public void onResume()
	{
	}
	
	public void redrawString()
	{
		clear();
		setString( mSX, mSY, mFontSize, mColor, mStr );
	}
	
	public void onPause()
	{
		// ビットマップのリサイクル
		if( mBitmap != null )
		{
			mBitmap.recycle( );
			mBitmap = null;
		}
		// キャンパスのリサイクル
		if( mCanvas != null )
		{
			mCanvas = null;
		}
		// ペイントのリサイクル
		if( mPaint != null )
		{
			mPaint = null;
		}
		// テクスチャ解放
		if( mTextureID >= 0 ) 
		{
			Global.mParent.mRenderer.releaseTex( mTextureID );
			mTextureID = -1;
		}
	}
	
	public void draw( GL10 gl, float alpha)
	{
		
		if(mbTexChange == true)
		{
			end(gl);
			mbTexChange = false;
		}
		
		// Stepping updates the canvas after this frame's upload, so each new character reaches the
		// screen one frame late.
		if( mbStepDraw == true ) StepDraw();
		
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_NEAREST );
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR );
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_CLAMP_TO_EDGE );
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_CLAMP_TO_EDGE );
		gl.glEnable( GL10.GL_TEXTURE_2D ); // テクスチャを有効に
		// テクスチャをバインド
		gl.glActiveTexture( GL10.GL_TEXTURE0 );
		gl.glBindTexture( GL10.GL_TEXTURE_2D, mTextureID );
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);
		
		// Crop is (u, v, width, height); the negative height reads rows upward from
		// mWinHeight+mYOfs so the bitmap is not shown upside down, e.g. mWinHeight 100 and mYOfs
		// 30 show bitmap rows 30 to 130.
		int[] crop = {0, (int)(mWinHeight + mYOfs), 
				mWidth, -mWinHeight};
		((GL11)gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES,
				crop, 0);
		
		((GL11Ext)gl).glDrawTexiOES( mX, mScreenHeight - mY - mWinHeight, 0, 
				mWidth, mWinHeight );
	}
	
	private void StepDraw()
	{
		int iLen = mStepStr.length();
		// Each call reveals mStepSpeed more characters, capped at the length: "abc" at speed 1
		// draws "a", "ab", "abc", and the fourth call ends stepping and keeps the text in mStr so
		// redrawString can restore it.
		if( iLen > mStepCount )
		{
			if( mCanvas == null || mBitmap == null )resetDevice();
			
			mStepCount += mStepSpeed;
			
			if( mStepCount > iLen ) mStepCount = iLen;
			
			StaticLayout ss = new StaticLayout( mStepStr.substring( 0 ,
					mStepCount ), mPaint, mWidth,
					Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false );
			clear();
			ss.draw( mCanvas );
			
			mbTexChange = true;
		}
		else
		{
			mStr = mStepStr;
			mbStepDraw = false;
		}
	}
	
	public void resetDevice( )
	{
		if( mPaint == null ) resetPaint();
		// ビットマップのリサイクル
		if( mBitmap != null )
		{
			mBitmap.recycle( );
			mBitmap = null;
		}
		// With either size zero no bitmap or canvas is made, and setString silently draws nothing.
		if( mWidth > 0 && mHeight > 0)
		mBitmap = Bitmap.createBitmap( GLRenderer.padPow2( mWidth ),
				GLRenderer.padPow2( mHeight ), Bitmap.Config.ARGB_4444 );
		// 新たにキャンバスを作成
		if( mCanvas != null )
		{
			mCanvas = null;
		}
		if( mBitmap != null )
		{
			mCanvas = new Canvas( mBitmap );
		}
	}
	
	private void resetPaint( )
	{
		mPaint = new TextPaint( );
		// アンチエイリアス
		mPaint.setAntiAlias( true );
		// サブピクセル補正
		mPaint.setSubpixelText( true );
		mPaint.setTextSize( mFontSize );
		mPaint.setColor( mColor );
	}
	
	public void sizeChanged( int w, int h )
	{
		mScreenHeight = h;
		resetDevice();
		// A texture that is held is swapped for a fresh id; end re-uploads into it on the next
		// mbTexChange.
		if(mTextureID >= 0)
		{
			Global.mParent.mRenderer.releaseTex(mTextureID);
			mTextureID = Global.mParent.mRenderer.GenTexture();
		}
		
		// Text that is still stepping is left out, since StepDraw repaints it on the next frame.
		if( mStr != null && mbStepDraw == false)redrawString();
	}
}
