package jp.talveren.android.pf.greeapp2528;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLUtils;
import android.os.SystemClock;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the title, menu, settings and gallery screens by mMode on the GL thread, with fades timed
 * from SystemClock.uptimeMillis.
 */
public class Title
{
   
   private Resources mRes = Global.mParent.getResources();
    
   
   public boolean mbDraw = false;
   public float mAlpha = 0f;
   public boolean mbFadeIn = false;
   public boolean mbFadeOut;
   
   
   public long mNowMSec;
   public long mLastMSec;
   public long mPastMSec;
   public float mFadeSpeed;
   
   public int mScreenWidth;
   public int mScreenHeight;
   
   private boolean mbFlagDown = false;
   private boolean mbCenterZoom;
   
   public boolean mbModeChange = false;
   public int mMode;
   public int mLastMode;
   public int mNextMode;
   
   private int mFLCtrl;
   private boolean mbFL_HScroll;
      
   /**
    * A value of 0 means the current mode has not run its setup yet. The switch in draw raises it
    * after the first pass.
    */
   public int mModeCtrl = 0;
   
   private int[] mTextureNo = new int[8];
   private float[] mTexW = new float[8];
   private float[] mTexH = new float[8];
   
   public GLText[] mBtStr = new GLText[4];
   
   public float mWhiteAlpha;
   public boolean mbWhiteIn;
   
   public boolean mbHelpButtonDraw;
   public boolean mbHelpDraw;
   public boolean mbUpdateHelpRemain;
   
   private FloatBuffer mVertBuf;
   private FloatBuffer mColBuf;
   private FloatBuffer mSetVertBuf;
   private FloatBuffer mSetColBuf;
   private FloatBuffer mLogoVertBuf;
   private FloatBuffer mLogoTexBuf;
   private FloatBuffer mCBVertBuf;
   private FloatBuffer mCBColBuf;
   private FloatBuffer[] mBtVertBuf;
   private FloatBuffer[] mBtTexBuf;
   
   private float[] mStBarX;
   private float[] mStBarY;
   private float[] mStBarW;
   private float mStBarH;
   
   private FloatBuffer[] mFlagVertBuf;
   private FloatBuffer[] mFlagTexBuf;
   private FloatBuffer[] mFlagVertBuf2;
   private FloatBuffer[] mFlagTexBuf2;
   private FloatBuffer mBigFlagVertBuf;
   private FloatBuffer[] mFL_SprVertBuf;
   private FloatBuffer[] mFL_SprTexBuf;
   
   public GLText[] mMenuStr;
   private GLText mCopyright;
   private GLTextWS mUNComment;
   private GLTextWS mHelp;
   private GLText mSettingLogo;
   public GLText[] mStStr;
   public GLText mHelpRemainStr;
   private GLText mGalleryLogo;
   public GLText[] mGalleryStr;
   public GLText mCompleteStr;
   private GLText mUNLogo;
   private GLText mUNCountryName;
   private GLText mWHLogo;
   private GLText mPicCopyright;
   private GLText mWHCountry;
   private GLTextW mWHName;
   private GLText[] mFL_Name;
   
 

   /**
    * Must run with a current GL context, since it generates names and uploads pixels through the
    * renderer. It fills mTextureNo, mTexW and mTexH for indices 0 to 7.
    */
   public void loadTexture() {
	   
      Bitmap bmp = null;
      Bitmap ltr = null;
	   BitmapFactory.Options opt = new BitmapFactory.Options();
	   // Equal densities with scaling off keep the decoded bitmap at the file's pixel size on
	   // every screen density, which the size-dependent layout relies on.
	   opt.inTargetDensity = 1;
	   opt.inDensity = 1;
      opt.inScaled = false;
      // Slots other than 2 and 3 are uploaded as RGB_565, which has no alpha channel. Any fading
      // of those comes only from the colour or alpha set at draw time.
      opt.inPreferredConfig = Bitmap.Config.RGB_565;
      int i;
      int[] textureNo;
      
      textureNo = new int[8];
      // All 8 names are generated before any upload, so mTextureNo[i] always matches the image
      // chosen for index i below.
      for(i = 0; i < textureNo.length; i++)
         textureNo[i] = Global.mParent.mRenderer.GenTexture();
      
      for(i = 0; i < 8; i++) {
         
         switch (i) {
            case 2:
               // This image is found by name at run time rather than through an R constant.
               ltr = BitmapFactory.decodeResource(mRes, mRes.getIdentifier("f0", "drawable", Global.mParent.getPackageName()), opt);
               break;
            case 3:
               ltr = BitmapFactory.decodeResource(mRes, R.drawable.denyu_logo, opt);
               break;
            case 1:
               bmp = BitmapFactory.decodeResource(mRes, R.drawable.button01, opt);
               break;
            case 4:
               bmp = BitmapFactory.decodeResource(mRes, R.drawable.arrow, opt);
               break;
            case 5:
               bmp = BitmapFactory.decodeResource(mRes, R.drawable.top_logo, opt);
               break;
            case 6:
               bmp = BitmapFactory.decodeResource(mRes, R.drawable.help_button, opt);
               break;
            case 7:
               bmp = BitmapFactory.decodeResource(mRes, R.drawable.modoru_button, opt);
               break;
            // Index 0, and any index not listed, gets set_bar.
            default:
               bmp = BitmapFactory.decodeResource(mRes, R.drawable.set_bar, opt);
               break;
         }
            
            if(i == 2 || i == 3) {
               
               // copy into a power-of-two sized bitmap for the texture
               Paint pnt = new Paint();
         	   pnt.setFilterBitmap(false);
         	   Matrix mat = new Matrix();
               
               // mTexW and mTexH keep the image's own size, not the padded texture size. The image
               // sits in the top-left corner of the padded bitmap, so for a 300x100 image padded
               // to 512x128 only texture coordinates up to 300/512 by 100/128 show the picture.
               mTexW[i] = ltr.getWidth();
               mTexH[i] = ltr.getHeight();
               
               int realTexW = GLRenderer.padPow2((int)mTexW[i]);
               int realTexH = GLRenderer.padPow2((int)mTexH[i]);
               
               // A new ARGB_8888 bitmap starts fully transparent, so the padding around the copied
               // image stays see-through when drawn.
               bmp = Bitmap.createBitmap(realTexW, realTexH, Bitmap.Config.ARGB_8888);
               Canvas cv = new Canvas(bmp);
               cv.drawBitmap(ltr, mat, pnt);
               
            } else {
               mTexW[i] = bmp.getWidth();
               mTexH[i] = bmp.getHeight();
            }
               
            Global.mParent.mRenderer.gl_bindTexture(textureNo[i]);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
            
            // Shutdown deletes all 8 entries, so every slot must hold a name generated here.
            mTextureNo[i] = textureNo[i];
         
      }
      
   }
   
   /**
    * Must be called with the same GL context. Text objects get their own shutdown(gl) before being
    * dropped, while the float buffers are only dereferenced.
    */
   public void shutdown(GL10 gl) {
      
      if(mTextureNo != null)
         gl.glDeleteTextures(mTextureNo.length, mTextureNo, 0);
      
      if(mVertBuf != null) {
         mVertBuf = null;
      }
      if(mColBuf != null) {
         mColBuf = null;
      }
      if(mSetVertBuf != null) {
         mSetVertBuf = null;
      }
      if(mSetColBuf != null) {
         mSetColBuf = null;
      }
      int i;
      if(mBtVertBuf != null) {
         
         for(i = 0; i < mBtVertBuf.length; i++)
            mBtVertBuf[i] = null;
         
         mBtVertBuf = null;
         
      }
      if(mBtTexBuf != null) {
         
         for(i = 0; i < mBtTexBuf.length; i++)
            mBtTexBuf[i] = null;
         
         mBtTexBuf = null;
         
      }
      if(mFlagVertBuf != null) {
         
         for(i = 0; i < mFlagVertBuf.length; i++)
            mFlagVertBuf[i] = null;
         
         mFlagVertBuf = null;
         
      }
      if(mFlagTexBuf != null) {
         
         for(i = 0; i < mFlagTexBuf.length; i++)
            mFlagTexBuf[i] = null;
         
         mFlagTexBuf = null;
         
      }
      if(mFlagVertBuf2 != null) {
         
         for(i = 0; i < mFlagVertBuf2.length; i++)
            mFlagVertBuf2[i] = null;
         
         mFlagVertBuf2 = null;
         
      }
      if(mFlagTexBuf2 != null) {
         
         for(i = 0; i < mFlagTexBuf2.length; i++)
            mFlagTexBuf2[i] = null;
         
         mFlagTexBuf2 = null;
         
      }
      if(mBigFlagVertBuf != null) {
         mBigFlagVertBuf = null;
      }
      if(mMenuStr != null) {
         for(i = 0; i < mMenuStr.length; i++) {
            if(mMenuStr[i] != null) {
               mMenuStr[i].shutdown(gl);
               mMenuStr[i] = null;
            }
         }
         
         mMenuStr = null;
      }
      if(mCopyright != null) {
         mCopyright.shutdown(gl);
         mCopyright = null;
      }
      
      if(mSettingLogo != null) {
         mSettingLogo.shutdown(gl);
         mSettingLogo = null;
      }
      
      if(mGalleryLogo != null) {
         mGalleryLogo.shutdown(gl);
         mGalleryLogo = null;
      }
      if(mUNLogo != null) {
         mUNLogo.shutdown(gl);
         mUNLogo = null;
      }
      if(mUNCountryName != null) {
         mUNCountryName.shutdown(gl);
         mUNCountryName = null;
      }
      if(mUNComment != null) {
         mUNComment.shutdown(gl);
         mUNComment = null;
      }
      
      if(mWHLogo != null) {
         mWHLogo.shutdown(gl);
         mWHLogo = null;
      }
      if(mWHName != null) {
         mWHName.shutdown(gl);
         mWHName = null;
      }
      
      if(mPicCopyright != null) {
         mPicCopyright.shutdown(gl);
         mPicCopyright = null;
      }
      
      if(mWHCountry != null) {
         mWHCountry.shutdown(gl);
         mWHCountry = null;
      }
      
      if(mCompleteStr != null) {
         mCompleteStr.shutdown(gl);
         mCompleteStr = null;
      }
      
      if(mStStr != null) {
         
         for(i = 0; i < mStStr.length; i++) {
            if(mStStr[i] != null) {
               mStStr[i].shutdown(gl);
               mStStr[i] = null;
            }
         }
         
         mStStr = null;
      }
      
      if(mBtStr != null) {
         
         for(i = 0; i < mBtStr.length; i++) {
            if(mBtStr[i] != null) {
               mBtStr[i].shutdown(gl);
               mBtStr[i] = null;
            }
         }
         
         mBtStr = null;
      }
      
      if(mGalleryStr != null) {
         
         for(i = 0; i < mGalleryStr.length; i++) {
            if(mGalleryStr[i] != null) {
               mGalleryStr[i].shutdown(gl);
               mGalleryStr[i] = null;
            }
         }
         
         mGalleryStr = null;
      }
      if(mFL_Name != null) {
         
         for(i = 0; i < mFL_Name.length; i++) {
            if(mFL_Name[i] != null) {
               mFL_Name[i].shutdown(gl);
               mFL_Name[i] = null;
            }
         }
         
         mFL_Name = null;
      }
      if(mFL_SprVertBuf != null) {
         
         for(i = 0; i < mFL_SprVertBuf.length; i++)
            mFL_SprVertBuf[i] = null;
         
         mFL_SprVertBuf = null;
         
      }
      if(mFL_SprTexBuf != null) {
         
         for(i = 0; i < mFL_SprTexBuf.length; i++)
            mFL_SprTexBuf[i] = null;
         
         mFL_SprTexBuf = null;
         
      }
      if(mCBVertBuf != null) {
         mCBVertBuf = null;
      }
      if(mCBColBuf != null) {
         mCBColBuf = null;
      }
      
      if(mHelpRemainStr != null) {
         mHelpRemainStr.shutdown(gl);
         mHelpRemainStr = null;
      }
      
      if(mHelp != null) {
         mHelp.shutdown(gl);
         mHelp = null;
      }
      
   }
   
  
   /**
    * Called once per frame. It applies a pending mode switch, runs one-time setup for the new
    * mode, advances the fades, and then draws.
    */
   public void draw(GL10 gl) {
      
      int i;
      int col;
      float r, g, b, a;
      float h0, w0, x0, y0, l;
      
      mNowMSec = SystemClock.uptimeMillis();
      
      // Keeping mLastMSec current while hidden stops the first visible frame from seeing one huge
      // mPastMSec and jumping its fades.
      if(!mbDraw) {
         mLastMSec = mNowMSec;
         return;
      }
      
      // The switch is applied at the start of a frame, and mModeCtrl is reset, so the new mode's
      // one-time setup below runs before anything of it is drawn.
      if(mbModeChange) {
         mbModeChange = false;
         mLastMode = mMode;
         mMode = mNextMode;
         mModeCtrl = 0;
      }
      
      switch(mMode) {
         case 2:
            
            switch(mModeCtrl) {
               case 0:
                  
                  mModeCtrl++;
                  
                  initSetting0();
                  initCommandBar();
                  
                  break;
            }
            
            break;
            
         case 3:
            
            switch(mModeCtrl) {
               case 0:
                  
                  mModeCtrl++;
                  
                  initGallery0();
                  initCommandBar();
                  
                  break;
            }
            
            break;
            
         case 4:
            
            switch(mModeCtrl) {
               case 0:
                  
                  mModeCtrl++;
                  mbFlagDown = true;
                  initGalleryUN();
                  
                  break;
            }
            
            break;
            
         case 5:
         case 8:
            
            switch(mModeCtrl) {
               case 0:
                  
                  mModeCtrl++;
                  mbCenterZoom = true;
                  initUNComment();
                  initBigFlag();
                  initButton();
                  
                  break;
            }
            
            break;
            
         case 6:
            
            switch(mModeCtrl) {
               case 0:
                  
                  mModeCtrl++;
                  mbFlagDown = true;
                  mFLCtrl = 0;
                  
                  break;
            }
            
            break;
            
         case 7:
            
            switch(mModeCtrl) {
               case 0:
                  
                  mModeCtrl++;
                  mbFlagDown = true;
                  initGalleryHeritage();
                  
                  break;
            }
            
            break;
            
         case 9:
            
            switch(mModeCtrl) {
               case 0:
                  
                  mModeCtrl++;
                  initGame0();
                  // This is shown once on entry; later frames refresh it only when
                  // mbUpdateHelpRemain is set.
                  setHelpRemain(((MainTask)Global.mParent.mTaskControl.mTask).mHelpRemain);
                  
                  break;
                  
               default:
                  
                  if(mbUpdateHelpRemain) {
                     setHelpRemain(((MainTask)Global.mParent.mTaskControl.mTask).mHelpRemain);
                     mbUpdateHelpRemain = false;
                  }
                  
                  break;
            }
            
            break;
      }
      
      col = mRes.getColor(R.color.menu_title_bar);
      r = Color.red(col) / 255f;
      g = Color.green(col) / 255f;
      b = Color.blue(col) / 255f;
      // The bar alpha is taken from mAlpha before this frame's fade step below, so the bar trails
      // the other elements by one frame.
      a = Color.alpha(col) / 255f * mAlpha;
      
      mPastMSec = mNowMSec - mLastMSec;
      
      if(mbFadeIn) {
         // mFadeSpeed is alpha per second. For example, at 2.0 a 16 ms frame adds 0.032, and a
         // full fade-in takes 500 ms.
         mAlpha += mFadeSpeed * mPastMSec / 1000;
         if(mAlpha >= 1) {
            mbFadeIn = false;
            mAlpha = 1;
         }
         
      } else if(mbFadeOut) {
         
         mAlpha -= mFadeSpeed * mPastMSec / 1000;
         // Fade-in stops at exactly 1, but fade-out ends only once alpha drops below 0.
         if(mAlpha < 0) {
            mbFadeOut = false;
            mAlpha = 0;
         }
         
      }
      
      gl.glMatrixMode(GL10.GL_PROJECTION);
      gl.glLoadIdentity();
      // Top is 0 and bottom is mScreenHeight, so y grows downward in pixels, the same as screen
      // coordinates.
      gl.glOrthof(0, mScreenWidth, mScreenHeight, 0, 0, 1);

      gl.glDisable(GL10.GL_DEPTH_TEST);
      gl.glEnable(GL10.GL_BLEND);

      gl.glMatrixMode(GL10.GL_MODELVIEW);
      gl.glLoadIdentity();
      
      
      gl.glShadeModel(GL10.GL_SMOOTH);
      gl.glDisable(GL10.GL_CULL_FACE);
      
      // Flag layers are drawn first so the bar and text below end up on top of them.
      switch(mMode) {
         case 4:
         case 7:
            drawFlags(gl, mAlpha);
            break;
         case 5:
         case 8:
            drawBigFlag(gl);
            break;
         case 6:
            FlagListControl();
            
            break;
      }
      
      // The coloured bar quad is drawn in every mode except 0, 9 and 10. Mode 1 uses mVertBuf and
      // mColBuf, and the rest share the settings buffers.
      if(mMode != 0 && mMode != 9 && mMode != 10) {
         
         switch(mMode) {
            case 1:
               gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertBuf);
               gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColBuf);
               
               break;
               
            default:
               gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mSetVertBuf);
               gl.glColorPointer(4, GL10.GL_FLOAT, 0, mSetColBuf);
               
               break;
         }
         
         gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
         gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
         gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
         
         gl.glDisable(GL10.GL_TEXTURE_2D);
         gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
          
         gl.glDisable(GL10.GL_LIGHTING);
         
         // Writes alpha into the fourth float of each of the 4 RGBA vertices (indices 3, 7, 11,
         // 15). Absolute put leaves the buffer position unchanged for glColorPointer.
         for(i = 0; i < 4; i++) {
            
               switch(mMode) {
                  case 1:
                     mColBuf.put(i * 4 + 3, a);
                     break;
                     
                  default:
                     mSetColBuf.put(i * 4 + 3, a);
                     break;
               }
            }
         
         // Four vertices as a triangle strip form the single bar rectangle.
         gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
      }
      
      gl.glPushMatrix();
      
      switch(mMode) {
            
         case 0:
            
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mLogoVertBuf);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            
            gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureNo[3]);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mLogoTexBuf);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            
            gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
            gl.glDisable(GL10.GL_LIGHTING);
            
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            
            // With the colour array off and GL_MODULATE set, glColor4f's alpha fades the logo
            // texture.
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
            gl.glColor4f(1, 1, 1, mAlpha);
            
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            
            break;
            
         case 1:
            
            TitleLogoDraw(gl, mAlpha);
            
            if(mbHelpButtonDraw)
               HelpButtonDraw(gl, mAlpha);
            
            for(i = 0; i < 3; i++)
               mMenuStr[i].draw(gl, mAlpha);
            
            mCopyright.draw(gl, mAlpha);
            
            if(mbHelpDraw) {
               HelpDraw(gl);
               HelpModoruButtonDraw(gl, mAlpha);
            }
            
            break;
            
         case 2:
            
            mSettingLogo.draw(gl, mAlpha);
            
            for(i = 0; i < 3; i++) {
               
               x0 = getStBarX(i);
               
               // Each frame moves the bar half the remaining distance, for example 0, 50, 75, 87.5
               // toward 100, and stops once within 0.001. The easing time therefore depends on
               // frame rate.
               if(Math.abs(x0 - mStBarX[i]) > 0.001f)
                  mStBarX[i] += (x0 - mStBarX[i]) * 0.5f;
               
               drawSetBar(gl, mStBarX[i], mStBarY[i], mStBarW[i], mStBarH);
               
            }
            
            for(i = 0; i < 9; i++)
               mStStr[i].draw(gl, mAlpha);
            
            drawCommandBar(gl, mAlpha);
            
            break;
            
         case 3:
            
            mGalleryLogo.draw(gl, mAlpha);
            
            for(i = 0; i < 2; i++)
               mGalleryStr[i].draw(gl, mAlpha);
            
            drawCommandBar(gl, mAlpha);
            
            break;
            
         case 5:
         case 6:
         case 8:
         case 4:
            
            if(mMode == 8)
               mWHLogo.draw(gl, mAlpha);
            else
               mUNLogo.draw(gl, mAlpha);
            
            mCompleteStr.draw(gl, mAlpha);
            
            if(Global.mParent.mCfg.orientation == 1) {
               
               x0 = 0;
               w0 = mScreenWidth;
               
               if(mMode == 5)
                  h0 = mScreenHeight * 0.50258064f;
               else if(mMode == 8)
                  h0 = mScreenHeight * 0.45693594f;
               else
                  h0 = mScreenHeight * 0.106796116f;
               
               // The panel's bottom edge is fixed, and the panel grows upward by h0.
               y0 = mScreenHeight * 0.93203884f - h0;
               
            } else {
               
               if(mMode == 5 || mMode == 8) {
                  h0 = mScreenHeight * 0.7743363f;
                  x0 = mScreenWidth * 0.4f;
                  w0 = mScreenWidth - x0;
               } else {
                  h0 = mScreenHeight * 0.16814159f;
                  x0 = 0;
                  w0 = mScreenWidth;
               }
               
               y0 = mScreenHeight * 0.8761062f - h0;
            }
            
            drawRect(gl, x0, y0, x0+w0, y0+h0, r, g, b, a);
            
            if(mMode == 4 || mMode == 6 || mMode == 5) {
               
               if(!mbFL_HScroll)
                  mUNCountryName.draw(gl, mAlpha);
               
               if(mMode == 6)
                  drawFlagList(gl, mAlpha);
            }
            
            if(mMode == 5 || mMode == 8) {
               
               ControlUNComment();
               
               if(Global.mParent.mCfg.orientation == 1) {
                  
                  // l is half a margin taken from screen width. The frame is inset by l on both
                  // sides, hence w0 - l * 2.
                  l = mScreenWidth * 0.0375f * 0.5f;
                  
                  if(mMode == 5) {
                     // The frame starts below the header band and loses the same height, so its
                     // bottom ends up l above the panel's bottom.
                     y0 = mScreenHeight * 0.106796116f + (y0 - l);
                     h0 -= mScreenHeight * 0.106796116f;
                  } else {
                     y0 = mScreenHeight * 0.1407767f + (y0 - l);
                     h0 -= mScreenHeight * 0.1407767f;
                  }
                  
               } else {
                  l = mScreenWidth * 0.021077283f * 0.5f;
                  
                  if(mMode == 5) {
                     y0 = mScreenHeight * 0.16814159f + (y0 - l);
                     h0 -= mScreenHeight * 0.16814159f;
                  } else {
                     y0 = mScreenHeight * 0.25663716f + (y0 - l);
                     h0 -= mScreenHeight * 0.25663716f;
                  }
                  
               }
               
                       
               Global.mParent.mRenderer.mConsole.drawResFrame(gl, x0 + l, y0, w0 - l * 2, h0, Global.mParent.mRenderer.mConsole.mTexNo[3]);
               
               mUNComment.draw(gl, mAlpha);
               
               // The scroll bar runs along the frame's inner right edge and uses the comment's
               // window height, content height and offset.
               drawSCBar(gl, x0+w0-l, y0+l, h0-l, mAlpha, mUNComment.mWinHeight, mUNComment.mHeight, mUNComment.mYOfs);
            }
            
            if(mMode == 8) {
               mWHName.draw(gl, mAlpha);
               mWHCountry.draw(gl, mAlpha);
               mPicCopyright.draw(gl, mAlpha);
            }
            
            drawCommandBar(gl, mAlpha);
            
            break;
            
         case 7:
            
            mWHLogo.draw(gl, mAlpha);
            
            mCompleteStr.draw(gl, mAlpha);
            
            mPicCopyright.draw(gl, mAlpha);
            
            if(Global.mParent.mCfg.orientation == 1) {
               
               h0 = mScreenHeight * 0.1407767f;
               y0 = mScreenHeight * 0.93203884f - h0;
               
            } else {
               
               h0 = mScreenHeight * 0.25663716f;
               y0 = mScreenHeight * 0.8761062f - h0;
               
            }
            
            drawRect(gl, 0, y0, mScreenWidth, y0+h0, r, g, b, a);
            
            mWHName.draw(gl, mAlpha);
            mWHCountry.draw(gl, mAlpha);
            
            drawCommandBar(gl, mAlpha);
            break;
            
         case 9:
            
            drawCommandBar(gl, mAlpha);
            mHelpRemainStr.draw(gl, mAlpha);
            
            break;
            
      }
      
      gl.glPopMatrix();
      
      if(mbWhiteIn) {
         
         // The white overlay fades at a fixed 1.0 per second, apart from mFadeSpeed. Starting from
         // 1, it is gone after 1000 ms.
         mWhiteAlpha -= (mPastMSec / 1000f) / 1f;
         // Alpha only goes down here, so this clamp only affects a start value set above 1.
         if(mWhiteAlpha > 1) {
            
            mWhiteAlpha = 1;
            
         } else if(mWhiteAlpha <= 0) {
            
            mWhiteAlpha = 0;
            mbWhiteIn = false;
         }
         
         // This is drawn after glPopMatrix and after every mode's content, so it covers the whole
         // screen.
         drawRect(gl, 0, 0, mScreenWidth, mScreenHeight, 1, 1, 1, mWhiteAlpha);
      }
      
      // This runs only at the end of a drawn frame. The early return above sets it separately.
      mLastMSec = mNowMSec;
   }
   
}
