package jp.talveren.android.pf.greeapp2528;
import android.content.res.Configuration;
import android.content.res.Resources;

public class Title {
	private Resources mRes = Global.mParent.getResources();
	
	public int mMode;
	public int mNextMode;
	public int mLastMode;
	public float mAlpha = 0;
	public boolean mbFadeIn = false;
	public boolean mbFlagDisp;
	public int mFlagIdx;
	public boolean mbModeChange = false;
	
	public int mScreenWidth;
	public int mScreenHeight;
	
	private float[] mStBarX;
	private float[] mStBarY;
	private float[] mStBarW;
	public float mCBHeight;
	public boolean[] mbBtPush = new boolean[mPushRect.length];	// ボタンが押されている
	public GLText[] mStStr;
	public GLText[] mGalleryStr;
	public GLText mCompleteStr;
	
	private int mFL_Idx;
	private int mFL_RgnIdx;
	private float mFL_RotOfs;
	
	private float mStBarH;
	private GLText mUNLogo;
	private GLText mWHLogo;
	public boolean mbUpdateHelpRemain;
	
	public void initSetting0() {
		for (int i = 0; i < mbBtPush.length; i++) {
			mbBtPush[i] = false;
		}
		
		Global.mParent.mRenderer.mSphere.mTexIdx = 
				Global.mParent.mSaveData.mGlobeTex;	// 地球はセーブデータの設定に従う
		
		mStBarH = 16 * Global.mParent.mDm.scaledDensity;
		
		for (int i = 0; i < 9; i++) {
			mStStr[i].mbGlow = false;
			mStStr[i].mbPushComplete = false;
			mStStr[i].setGlowColor2(mRes.getColor(R.color.menu_glow_2));
			mStStr[i].redrawString();
		}
		for (int i = 0; i < 3; i++) {
			mStBarX[i] = getStBarX(i);
			// Halving is integer division before the float multiply: a width of 481 gives 240 *
			// 0.8 = 192.
			mStBarW[i] = mScreenWidth / 2 * 0.8f;
			// Strings come in groups of three, so each bar sits 6 scaled px below string 1, 4 or
			// 7, the first option of its group.
			mStBarY[i] = mStStr[i*3+1].mY + 6 * Global.mParent.mDm.scaledDensity;
		}
		int i;
		// 地球のチェック
		if (Global.mParent.mSaveData.mGlobeTex == 0) {
			i = 1;
		}else {
			i = 2;
		}
		mStStr[i].mbGlow = true;
		mStStr[i].setPush();
		
		// サウンドのチェック
		if (Global.mParent.mSaveData.mbSound) {
			i = 4;
		}else {
			i = 5;
		}
		mStStr[i].mbGlow = true;
		mStStr[i].setPush();
		
		// 画面回転のチェック (other values keep the previous index)
		switch (Global.mParent.mSaveData.mScreenRotate) {
		case 1: i = 7;	break;
		case 2: i = 8;	break;
		default:	break;
		}
		mStStr[i].mbGlow = true;
		mStStr[i].setPush();
	}
	
	public void initGallery() {
		mNextMode = 3;
		mAlpha = 0;
		mbFadeIn = false;
		mbModeChange = true;
	}
	
	public void initGallery0() {
		for (int i = 0; i < mbBtPush.length; i++) {
			mbBtPush[i] = false;
		}
		for (int i = 0; i < 2; i++) {
			mGalleryStr[i].mbPush = false;
			mGalleryStr[i].mbPushComplete  = false;
			mGalleryStr[i].redrawString();
		}
		Global.mParent.mRenderer.mSphere.mTexIdx = 2;
		Global.mParent.mRenderer.mSphere.StartRotDemo();
		
		mFlagIdx = 0;
		mFL_RgnIdx = 1;
		mFL_Idx = 0;
		mFL_RotOfs = 0;
	}
	
	private void initGalleryUN() {
		for (int i = 0; i < mbBtPush.length; i++) {
			mbBtPush[i] = false;
		}
		mbFlagDisp = true;
		// Re-entering the same mode only refreshes the names. Otherwise flags are rebuilt, and the
		// fade-in is skipped when coming from mode 6.
		if (mLastMode == mMode) {
			setUNCountryName();
		} else {
			initFlags();
			if (mLastMode != 6) {
				mAlpha = 0;
				mbFadeIn = true;
			}
		}
		initCommandBar();
		
		mbCenterZoom = false;
		Global.mParent.mRenderer.mSphere.mTexIdx = 
				Global.mParent.mSaveData.mGlobeTex;	// 地球はセーブデータの設定に従う
		Global.mParent.mRenderer.mSphere.mbRotDemo = false;
		initComplete();
		setGallerySphere();
	}
	
	public void setGallerySphere() {
		float viewW = mScreenHeight * 0.35664266f;	// ギャラリーでの表示領域
		
		float ratio;
		if (mScreenWidth <= mScreenHeight) {
			// Scale by the shorter screen side against 320: at 480x800, ratio is 1.5 and the
			// camera Z becomes 2340.
			ratio = (float)mScreenWidth / 320;
		}else {
			ratio = (float)mScreenHeight / 320;
		}
		Global.mParent.mRenderer.mSphere.mYofs = mScreenHeight * -0.3592233f + viewW / 2;
		Global.mParent.mRenderer.mSphere.mCamPosZ0 = 1560 * ratio;
	}
	
	private boolean mbCenterZoom;
	public void initGalleryHeritage() {
		for (int i = 0; i < mbBtPush.length; i++) {
			mbBtPush[i] = false;
		}
		mbFlagDisp = true;
		// Coming from mode 8, only the name is refreshed; flags, bar, sphere and fade are kept.
		if (mLastMode == 8) {
			setHeritageName();
		}else {
			initFlags();
			mbCenterZoom = false;
			initCommandBar();
			setGallerySphere();
			mAlpha = 0;
			mbFadeIn = true;
		}
		initComplete();
		
		Global.mParent.mRenderer.mSphere.mTexIdx = 
				Global.mParent.mSaveData.mGlobeTex;	// 地球はセーブデータの設定に従う
		Global.mParent.mRenderer.mSphere.mbRotDemo = false;
	}
	
	public void initGame() {
		mNextMode = 9;
		mAlpha = 0;
		mbFadeIn = false;
		mbModeChange = true;
		mbUpdateHelpRemain = false;
	}
	
	public void initResult() {
		// Switches mode at once, without the fade that initGame requests.
		mMode = 10;
	}
	
	private void initGame0() {
		initCommandBar();
		mbBtPush[14] = false;
		mbBtPush[15] = false;
		mbBtPush[16] = false;
		// Only landscape moves the globe: it is centred in the area left of the bar and raised by
		// half the bar height. Portrait keeps the earlier offsets.
		if (Global.mParent.mCfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Global.mParent.mRenderer.mSphere.mYofs = -mCBHeight / 2;
			Global.mParent.mRenderer.mSphere.mXofs = 
					(mScreenWidth / 2) - ((mScreenHeight - mCBHeight) / 2);
			float ratio = (float)mScreenHeight / 320.0f;
			Global.mParent.mRenderer.mSphere.mCamPosZ0 = 1520 * ratio;
			Global.mParent.mRenderer.mSphere.mCamPosZ1 = 1000 * ratio;
		}
	}
	
	private void initComplete() {
		float maxNum;
		float getNum;
		int baseY;
		int baseHeight;
		if( mMode == 4 ) {
			maxNum = Global.mParent.mSaveData.mUNList.size();
			getNum = 0;
			for( int i=0; i<Global.mParent.mSaveData.mGetUN.length; i++ ) {
				if ( Global.mParent.mSaveData.mGetUN[i] != 0 ) getNum++;
			}
			baseY = mUNLogo.mY;
			baseHeight = mUNLogo.mHeight;
		} else {
			maxNum = Global.mParent.mSaveData.mHeritageList.size();
			getNum = 0;
			for( int i=0; i<Global.mParent.mSaveData.mGetHeritage.length; i++ ) {
				if ( Global.mParent.mSaveData.mGetHeritage[i] != 0 ) getNum++;
			}
			baseY = mWHLogo.mY;
			baseHeight = mWHLogo.mHeight;
		}
		
    	// Float division, then truncation toward zero: 2 of 3 gives 66, not 67. If the list is
    	// empty, 0/0 is NaN and the cast yields 0%.
    	int percentNum = (int)( (getNum / maxNum) * 100);
    	String percentText = Global.mParent.getString(R.string.complete) + "  " + percentNum + "%";
    	
    	int strSize = mRes.getDimensionPixelSize(R.dimen.complete_rate_font_size);
    	mCompleteStr.setFontSize( strSize );
    	mCompleteStr.setSize( percentText );
    	int strW = mCompleteStr.mWidth;
    	int strH = mCompleteStr.mHeight;
    	// Right-aligned with a margin of 2% of the text width; the text bottom lines up with the
    	// logo bottom.
    	mCompleteStr.mX = (int)(mScreenWidth - strW * 1.02f);
    	mCompleteStr.mY = baseY + baseHeight - strH;
    	mCompleteStr.mVAlign = 3;
    	mCompleteStr.setString(0, 0, strSize, mRes.getColor(R.color.str_default), percentText );
	}
	
}
