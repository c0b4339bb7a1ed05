/*
 * Plays short sound effects through a SoundPool. load builds a pool with one stream per effect and
 * loads every entry of SE_RES, and play looks up the loaded id by its index in that array. Nothing
 * plays until load has run, or while the save data has sound switched off. Both methods share the
 * instance lock, so a play cannot meet a pool that is being replaced.
 */
package jp.talveren.android.pf.greeapp2528;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/** 効果音 (mSE)。サウンド設定が OFF の間は鳴らさない */
public class SoundEffect {
	// play() の番号順: 0 カウント, 1 決定, 2 メニュー決定, 3 戻る, 4 獲得, 5 Good, 6 ヘルプ,
	// 7 コンボ, 8 Excellent, 9 ゲームオーバー, 10 Bad
	private static final int[] SE_RES = {
		R.raw.tec_se_01_01, R.raw.kettei, R.raw.kettei2, R.raw.cancel,
		R.raw.tec_se_01_02, R.raw.tec_se_01_03, R.raw.tec_se_01_04, R.raw.tec_se_01_05,
		R.raw.tec_se_01_06, R.raw.tec_se_01_07, R.raw.tec_se_01_08,
	};

	private Context mContext;
	private SoundPool mSoundPool;
	private int[] mSoundId = new int[SE_RES.length];

	public SoundEffect(Context context) {
		mContext = context;
	}

	/** 読み込み（やり直すときは前の SoundPool を解放する） */
	public synchronized void load() {
		if (mSoundPool != null) {
			mSoundPool.release();
		}
		// Allows SE_RES.length (11) streams at once, so each effect can sound alongside all the
		// others.
		mSoundPool = new SoundPool(SE_RES.length, AudioManager.STREAM_MUSIC, 0);
		for (int i = 0; i < SE_RES.length; i++) {
			mSoundId[i] = mSoundPool.load(mContext, SE_RES[i], 1);
		}
	}

	public synchronized void play(int id) {
		if (mSoundPool == null || !Global.mParent.mSaveData.mbSound) {
			return;
		}
		// Plays at full volume on both sides, priority 0, no loop and normal rate; id must be in
		// 0..10 or the array index throws.
		mSoundPool.play(mSoundId[id], 1.0f, 1.0f, 0, 0, 1.0f);
	}
}
