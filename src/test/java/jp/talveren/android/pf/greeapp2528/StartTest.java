/*
 * Checks start-up and the low-level rules it depends on, under Robolectric. It covers the logo and
 * then the title menu with music and the ad view added to the content, settings and won flags
 * carried from one Host to the next, the renderer's texture request handles, power-of-two padding,
 * and sound effects following the sound setting. Each test builds and destroys its own Host.
 */
package jp.talveren.android.pf.greeapp2528;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.media.SoundPool;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start, saving across a restart, and the renderer's and sound's rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startShowsTheLogoThenTheTitleMenuWithMusic() {
		Host host = new Host(false);
		// Any step from CTRL_LOGO on counts, and the title is still in mode 0 then.
		host.until("the logo", 10000, () -> host.task().mCtrl >= MainTask.CTRL_LOGO);
		assertEquals(0, host.activity.mRenderer.mTitle.mMode);
		host.until("the title menu", 30000, () -> host.task().mCtrl == MainTask.CTRL_TITLE + 4);
		Title title = host.activity.mRenderer.mTitle;
		assertEquals(1, title.mMode);
		assertEquals(host.activity.getString(R.string.title_menu_1), Host.text(title.mMenuStr[0]));
		assertEquals(host.activity.getString(R.string.title_menu_2), Host.text(title.mMenuStr[1]));
		assertEquals(host.activity.getString(R.string.title_menu_3), Host.text(title.mMenuStr[2]));
		assertTrue(host.activity.mMenuBgm.isPlaying());
		// the ad banner over the globe
		assertEquals(2, ((ViewGroup) host.activity.findViewById(android.R.id.content)).getChildCount());
		host.destroy();
	}

	@Test
	public void settingsAndWonFlagsSurviveARestart() {
		Host first = new Host(false);
		first.activity.mSaveData.mbSound = false;
		first.activity.mSaveData.mGlobeTex = 1;
		first.activity.mSaveData.mScreenRotate = SaveData.SC_ROTATE_LANDSCAPE;
		first.activity.mSaveData.addUN((short) 392);
		first.activity.mSaveData.mCapitalBest = 900;
		// Destroying the first host must write the save data, since the second host reads it
		// fresh.
		first.destroy();

		Host again = new Host(false);
		SaveData sd = again.activity.mSaveData;
		assertFalse(sd.mbSound);
		assertEquals(1, sd.mGlobeTex);
		assertTrue(sd.isGetUN((short) 392));
		assertEquals(900, sd.mCapitalBest);
		// The saved landscape setting is applied as the activity's requested orientation.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, again.activity.getRequestedOrientation());
		again.destroy();
	}

	@Test
	public void textureRequestsLoadOnTheNextFrameAndToleratePlainNumbers() {
		Host host = new Host(false);
		GLRenderer r = host.activity.mRenderer;
		int res = host.activity.getResources().getIdentifier("f392", "drawable", host.activity.getPackageName());
		// Three requests: a plain one, one given its own bitmap that is freed before any frame
		// runs, and one for resource 0.
		int flag = r.requestLoadTex(res, null);
		int cancelled = r.requestLoadTex(res, r.makeBitmapFromRes(res));
		int missing = r.requestLoadTex(0, null);
		assertFalse(r.is_requestLoadTexComplete(flag));
		r.free_requestLoadTex(cancelled);
		// Freeing handles −1 and 0 must be harmless.
		r.free_requestLoadTex(-1);
		r.free_requestLoadTex(0);
		// Requests are served on the next frame, not when they are made.
		r.onDrawFrame(host.gl);

		assertTrue(r.is_requestLoadTexComplete(flag));
		int[] buf = new int[4];
		r.get_requestLoadTexResult(flag, buf);
		assertNotEquals(0, buf[1]);
		assertEquals(64, buf[2]);
		assertEquals(43, buf[3]);
		// A request freed before its frame never completes.
		assertFalse(r.is_requestLoadTexComplete(cancelled));
		r.get_requestLoadTexResult(missing, buf);
		// A request for resource 0 gives texture 0.
		assertEquals(0, buf[1]);
		r.free_requestLoadTex(flag);
		assertFalse(r.is_requestLoadTexComplete(flag));

		int pending = r.requestLoadTex(res, null);
		// init_requestedTexLoad drops pending requests, so the next frame does not serve this one.
		r.init_requestedTexLoad();
		r.onDrawFrame(host.gl);
		assertFalse(r.is_requestLoadTexComplete(pending));

		// padPow2 rounds up to a power of two: 300 becomes 512 and 100 becomes 128, 64 stays 64,
		// and 0 gives 1.
		assertEquals(512, GLRenderer.padPow2(300));
		assertEquals(128, GLRenderer.padPow2(100));
		assertEquals(64, GLRenderer.padPow2(64));
		assertEquals(1, GLRenderer.padPow2(0));
		host.destroy();
	}

	@Test
	public void soundEffectsFollowTheSoundSetting() {
		Host host = new Host(false);
		// Waits until the task has passed CTRL_INIT, when the sound pool is loaded.
		host.until("the sound effects loaded", 10000, () -> host.task().mCtrl > MainTask.CTRL_INIT);
		SoundPool pool = (SoundPool) Host.field(host.activity.mSE, "mSoundPool");
		host.activity.mSaveData.mbSound = false;
		// Effect 1 plays R.raw.kettei, but only while sound is on.
		host.activity.mSE.play(1);
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.kettei));
		host.activity.mSaveData.mbSound = true;
		host.activity.mSE.play(1);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.kettei));

		// CTRL_INIT loads again after a restart: a new pool replaces the old one
		host.activity.mSE.load();
		// Loading again must replace the pool with a new one.
		assertNotEquals(pool, Host.field(host.activity.mSE, "mSoundPool"));
		host.destroy();
	}
}
