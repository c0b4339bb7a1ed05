/*
 * Robolectric tests that drive the activity from launch through its real touch path. Each test
 * advances frame by frame through Host until MainTask's mCtrl and the title's state reach a given
 * point, taps at button rectangles read from Title's private fields, and checks the task's flags,
 * the save data, the sounds and the dialogs. The cases cover the help page's drag and flick
 * scrolling, the settings with a landscape restart, the data erase, the gallery carousel and list,
 * and taps that arrive outside waiting states. Every test ends by destroying the activity, which
 * stops the task thread.
 */
package jp.talveren.android.pf.greeapp2528;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Issue 6: touches reach the title, help, settings and gallery, through the activity's own touch
 * path, each from the program's start; erase data and the orientation restart work.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private Host mHost;
	private Title mTitle;
	/**
	 * Set by swipe so that lift's up comes 10 ms after the last move, keeping the gesture's timing
	 * continuous.
	 */
	private long mLastMove;	// event time of swipe()'s last move

	/** The program's start up to the title menu waiting for a tap. */
	private void start() {
		mHost = new Host(false);
		mTitle = mHost.activity.mRenderer.mTitle;
		// CTRL_TITLE + 4 is the state in which the listener accepts a menu tap.
		mHost.until("the title menu", 30000, () -> ctrl() == MainTask.CTRL_TITLE + 4);
	}

	private MainTask task() {
		return mHost.task();
	}

	private int ctrl() {
		return mHost.task().mCtrl;
	}

	private Rect push(int i) {
		// The rectangles are in view coordinates; the touch helpers add the title bar height to
		// reach window coordinates.
		return ((Rect[]) Host.field(mTitle, "mPushRect"))[i];
	}

	private Rect menu(int i) {
		return ((Rect[]) Host.field(mTitle, "mMenuBounds"))[i];
	}

	private void tap(Rect r) {
		mHost.tap(r.exactCenterX(), r.exactCenterY());
	}

	/** Down and up at the centre of r (view coordinates), with no frame after. */
	private void press(Rect r) {
		long t = SystemClock.uptimeMillis();
		float y = r.exactCenterY() + Sphere.mTitleBarSize;
		mHost.touch(MotionEvent.ACTION_DOWN, t, t, r.exactCenterX(), y);
		mHost.touch(MotionEvent.ACTION_UP, t, t + 50, r.exactCenterX(), y);
	}

	/**
	 * A finger from (x0,y0) to (x1,y1) in view coordinates, slow (a frame a step) or a quick flick;
	 * it stays down until lift().
	 */
	private long swipe(float x0, float y0, float x1, float y1, boolean quick) {
		// Six steps. Slow steps run a frame before each move, so the scroll is applied while the
		// finger is still down. Quick steps are 10 ms apart, fast enough to count as a flick on
		// lift.
		int steps = 6;
		long down = SystemClock.uptimeMillis();
		long t = down;
		mHost.touch(MotionEvent.ACTION_DOWN, down, t, x0, y0 + Sphere.mTitleBarSize);
		for (int i = 1; i <= steps; i++) {
			if (quick) {
				t += 10;
			} else {
				mHost.frame();
				// The event time is taken after the frame, so the moves are spaced by the time
				// that actually passed.
				t = SystemClock.uptimeMillis();
			}
			mHost.touch(MotionEvent.ACTION_MOVE, down, t, x0 + (x1 - x0) * i / steps,
					y0 + (y1 - y0) * i / steps + Sphere.mTitleBarSize);
		}
		mLastMove = t;
		return down;
	}

	private void lift(long down, float x, float y) {
		mHost.touch(MotionEvent.ACTION_UP, down, mLastMove + 10, x, y + Sphere.mTitleBarSize);
	}

	private ShadowSoundPool soundPool() {
		// Read by reflection from SoundEffect's private pool, which load replaces, so it is
		// fetched fresh on every call.
		return shadowOf((SoundPool) Host.field(mHost.activity.mSE, "mSoundPool"));
	}

	private boolean menuMusic() {
		return mHost.activity.mMenuBgm != null && mHost.activity.mMenuBgm.isPlaying();
	}

	private void settings() {
		tap(menu(2));
		mHost.until("the settings", 10000,
				() -> ctrl() == MainTask.CTRL_SETTING + 2 && task().mbSetting && mTitle.mMode == 2);
		// 2 is the settings entry's index in the title menu, the entry menu(2) tapped.
		assertEquals(2, task().ibuf[0]);
	}

	private void setting(String what, int idx) {
		tap(push(idx));
		// Waits until the tapped index is in ibuf[0] and the task is back waiting in settings,
		// which means the setting has been applied.
		mHost.until(what, 5000, () -> task().ibuf[0] == idx && ctrl() == MainTask.CTRL_SETTING + 2 && task().mbSetting);
	}

	private AlertDialog dialog(String what, int state, AlertDialog previous) {
		// Passing the previous dialog makes the wait ignore it, since ShadowAlertDialog keeps
		// returning the last dialog shown.
		mHost.until(what, 5000, () -> ctrl() == state && ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog() != previous
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void helpOpensScrollsAndCloses() {
		start();
		tap((Rect) Host.field(mTitle, "mHelpButtonBounds"));
		mHost.until("the help page", 10000, () -> ctrl() == MainTask.CTRL_HELP + 2 && task().mbTitle
				&& mTitle.mbHelpDraw && Host.field(mTitle, "mModoruButtonBounds") != null);
		// 3 is the value the help button leaves in ibuf[0].
		assertEquals(3, task().ibuf[0]);

		// a drag upwards from the foot of the text moves it while the finger is down; a flick keeps it going
		GLTextWS help = (GLTextWS) Host.field(mTitle, "mHelp");
		Rect text = push(Title.CM_PUSH_OFS);
		float x = text.exactCenterX();
		// A slow drag of nearly the text's height upwards must move the offset by more than 100
		// pixels before the finger lifts.
		long down = swipe(x, text.bottom - 10, x, text.top + 20, false);
		assertTrue("the drag did not scroll the help: " + help.mYOfs, help.mYOfs > 100);
		lift(down, x, text.top + 20);
		down = swipe(x, text.exactCenterY(), x, text.top + 20, true);
		lift(down, x, text.top + 20);
		// The offset is noted right after the flick so that five more frames can show it still
		// growing.
		float flicked = help.mYOfs;
		mHost.frames(5);
		assertTrue("the flick did not keep the help scrolling", help.mYOfs > flicked);
		assertEquals(MainTask.CTRL_HELP + 2, ctrl());

		tap((Rect) Host.field(mTitle, "mModoruButtonBounds"));
		mHost.until("the title after the help", 5000, () -> ctrl() == MainTask.CTRL_TITLE + 4 && task().mbTitle);
		assertFalse(mTitle.mbHelpDraw);
		assertEquals(1, mTitle.mMode);
		mHost.destroy();
	}

	@Test
	public void settingsTextureSoundAndLandscapeRestart() {
		start();
		assertTrue("menu music with sound on", menuMusic());
		settings();

		// The played list is cleared so that the check below sees only what this setting played.
		soundPool().clearPlayed();
		setting("photo texture", 2);
		assertEquals(1, mHost.activity.mSaveData.mGlobeTex);
		assertEquals(1, mHost.activity.mRenderer.mSphere.mTexIdx);
		// kettei is effect 1 in SoundEffect's table.
		assertTrue("no sound effect with sound on", soundPool().wasResourcePlayed(R.raw.kettei));

		setting("sound off", 5);
		assertFalse(mHost.activity.mSaveData.mbSound);
		soundPool().clearPlayed();
		setting("landscape", 8);
		assertEquals(SaveData.SC_ROTATE_LANDSCAPE, mHost.activity.mSaveData.mScreenRotate);
		// Index 5 switched sound off, so the landscape setting's tap must play nothing.
		assertFalse("a sound effect with sound off", soundPool().wasResourcePlayed(R.raw.kettei));

		// back: the game restarts and asks for landscape, then waits for the new surface
		tap(push(14));
		// Leaving settings after the orientation change restarts the game: the task returns to
		// CTRL_INIT + 1 and asks for landscape.
		mHost.until("the landscape request", 10000, () -> ctrl() == MainTask.CTRL_INIT + 1
				&& mHost.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		assertTrue(task().mbRestart);
		mHost.frames(5);
		// setRequestedOrientation zeroed the renderer's size, so the task has to hold at CTRL_INIT
		// + 1 until a surface of the new size arrives.
		assertEquals("went on without the new surface", MainTask.CTRL_INIT + 1, ctrl());

		// the host's part of the rotation: configuration, no new activity, a new surface
		RuntimeEnvironment.setQualifiers("+land");
		mHost.controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		// The same activity must survive the change, with onConfigurationChanged updating mCfg.
		assertSame(mHost.activity, mHost.controller.get());
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, mHost.activity.mCfg.orientation);
		// The test delivers the rotated surface itself, in the part the GL thread plays on a
		// device.
		mHost.surface();
		boolean[] logo = { false };
		mHost.until("the title in landscape", 20000, () -> {
			// logo records whether any frame passed through a logo state; the restart must go to
			// the title without showing the logo again.
			logo[0] |= ctrl() >= MainTask.CTRL_LOGO && ctrl() < MainTask.CTRL_TITLE_FADE;
			return ctrl() == MainTask.CTRL_TITLE + 4;
		});
		assertFalse("the logo again", logo[0]);
		assertEquals(1, mTitle.mMode);
		assertTrue(mTitle.mScreenWidth > mTitle.mScreenHeight);
		// Sound was left off, so the menu music must not start after the restart.
		assertFalse("menu music with sound off", menuMusic());
		assertEquals(1, mHost.activity.mSaveData.mGlobeTex);
		mHost.destroy();
	}

	@Test
	public void eraseDataNoKeepsYesClears() {
		start();
		SaveData sd = mHost.activity.mSaveData;
		short un0 = sd.mUNList.get(0);
		short un1 = sd.mUNList.get(1);
		// Two countries are won and a best score is set so that the erase has something to clear.
		sd.addUN(un0);
		sd.addUN(un1);
		sd.mCapitalBest = 1234;
		settings();

		tap(push(15));
		AlertDialog ask = dialog("the erase question", MainTask.CTRL_SETTING_ERASEDATA + 2, null);
		assertEquals(mHost.activity.getString(R.string.dlg_erase_data), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		mHost.until("the settings after no", 5000, () -> ctrl() == MainTask.CTRL_SETTING + 2 && task().mbSetting);
		// Answering no must keep both won entries and the best score.
		assertTrue(sd.isGetUN(un0) && sd.isGetUN(un1));
		assertEquals(1234, sd.mCapitalBest);

		tap(push(15));
		ask = dialog("the erase question again", MainTask.CTRL_SETTING_ERASEDATA + 2, ask);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Answering yes leads to a second dialog in state CTRL_SETTING_ERASEDATA + 4, by which
		// point the data is already cleared.
		AlertDialog done = dialog("the erased dialog", MainTask.CTRL_SETTING_ERASEDATA + 4, ask);
		assertEquals(mHost.activity.getString(R.string.dlg_erase_data_complete), shadowOf(done).getMessage().toString());
		assertFalse(sd.isGetUN(un0) || sd.isGetUN(un1));
		assertEquals(0, sd.mCapitalBest);
		done.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		mHost.until("the settings after the erase", 5000, () -> ctrl() == MainTask.CTRL_SETTING + 2 && task().mbSetting);
		assertEquals(2, mTitle.mMode);
		mHost.destroy();
	}

	@Test
	public void galleryCarouselDetailListAndBack() {
		start();
		SaveData sd = mHost.activity.mSaveData;
		// Winning list entries 0 and 1 gives the carousel a centre flag that can be opened.
		sd.addUN(sd.mUNList.get(0));
		sd.addUN(sd.mUNList.get(1));
		tap(menu(1));
		mHost.until("the flag carousel", 10000, () -> ctrl() == MainTask.CTRL_GALLERY_UN + 2 && mTitle.mMode == 4);
		assertEquals(1, task().ibuf[0]);
		mHost.frames(2);

		// a single tap on the won centre flag opens its page, whose back returns
		tap(push(13));
		mHost.until("the country page", 5000, () -> mTitle.mMode == 5);
		// push(13) is the centre flag; its page shows the code of list entry 0.
		assertEquals((short) sd.mUNList.get(0), mTitle.mUNC_Code);
		tap(push(14));
		mHost.until("the carousel again", 5000, () -> mTitle.mMode == 4 && !mTitle.mbFadeIn);
		assertEquals(MainTask.CTRL_GALLERY_UN + 2, ctrl());

		// turn buttons, then a drag to the left
		Rect centre = push(13);
		// The turn buttons lie outside the centre flag, so tapping them turns the carousel instead
		// of opening a page.
		assertFalse(centre.contains(push(11).centerX(), push(11).centerY()));
		tap(push(11));
		// Waits for the index to change and for the turn speed to settle at 0.
		mHost.until("the next flag", 5000, () -> mTitle.mFlagIdx == 1 && mTitle.mFlagRotSpd == 0);
		assertFalse(centre.contains(push(12).centerX(), push(12).centerY()));
		tap(push(12));
		mHost.until("the first flag", 5000, () -> mTitle.mFlagIdx == 0 && mTitle.mFlagRotSpd == 0);
		long down = swipe(centre.exactCenterX(), centre.exactCenterY(), centre.exactCenterX() - 100, centre.exactCenterY(), false);
		// A slow drag sets mbFling while the finger is still down.
		assertTrue("the drag did not turn the carousel", (Boolean) Host.field(mTitle, "mbFling"));
		lift(down, centre.exactCenterX() - 100, centre.exactCenterY());
		mHost.until("the carousel to stop", 10000, () -> !(Boolean) Host.field(mTitle, "mbFling") && mTitle.mFlagRotSpd == 0);
		// After a drag to the left, the carousel settles on an index past 0.
		assertTrue("the carousel did not move on", mTitle.mFlagIdx > 0);

		// the list: region slides and scrolling
		tap(push(15));
		mHost.until("the flag list", 5000, () -> mTitle.mMode == 6 && (Boolean) Host.field(mTitle, "mbFL_VScroll"));
		int region = (Integer) Host.field(mTitle, "mFL_RgnIdx");
		tap(push(21));
		mHost.until("the next region", 5000, () -> (Boolean) Host.field(mTitle, "mbFL_VScroll"));
		int next = (Integer) Host.field(mTitle, "mFL_RgnIdx");
		assertNotEquals(region, next);
		// More than 9 entries is taken as enough to overflow the list area, so the scroll below
		// can move.
		assertTrue("region " + next + " too short to scroll", sd.mCountryRegion[next].size() > 9);
		int top = (Integer) Host.field(mTitle, "mFL_TopY");
		int h = (Integer) Host.field(mTitle, "mFL_AreaH");
		float x = mTitle.mScreenWidth / 2f;
		// A drag from 80% to 20% of the list height, then a lift; a positive offset shows that the
		// list moved.
		lift(swipe(x, top + h * 0.8f, x, top + h * 0.2f, false), x, top + h * 0.2f);
		mHost.frames(3);
		assertTrue("the list did not scroll", (Float) Host.field(mTitle, "mFL_RotOfs") > 0);
		tap(push(20));
		mHost.until("the region before", 5000, () -> (Boolean) Host.field(mTitle, "mbFL_VScroll"));
		// push(20) goes back one region, to the region shown first.
		assertEquals(region, (int) (Integer) Host.field(mTitle, "mFL_RgnIdx"));

		tap(push(14));
		mHost.until("the title after the gallery", 10000, () -> ctrl() == MainTask.CTRL_TITLE + 4);
		assertEquals(1, mTitle.mMode);
		// Leaving the gallery brings the menu music back.
		assertTrue(menuMusic());
		mHost.destroy();
	}

	@Test
	public void touchesOutsideWaitingStatesMoveNothing() {
		mHost = new Host(false);
		mTitle = mHost.activity.mRenderer.mTitle;

		// during the logo and the title's white fade-in, a tap on a menu entry moves nothing
		mHost.until("the logo", 20000, () -> ctrl() == MainTask.CTRL_LOGO + 3);
		press(menu(1));
		// CTRL_LOGO + 3 is not one of the listener's waiting states, so the press must leave mCtrl
		// as it was.
		assertEquals(MainTask.CTRL_LOGO + 3, ctrl());
		mHost.until("the menu fading in", 20000, () -> ctrl() == MainTask.CTRL_TITLE_FADE + 1 && mTitle.mbWhiteIn);
		press(menu(1));
		// During the title's fade-in the same press must also leave the state unchanged.
		assertEquals(MainTask.CTRL_TITLE_FADE + 1, ctrl());
		mHost.until("the title menu", 5000, () -> ctrl() == MainTask.CTRL_TITLE + 4);
		mHost.frames(10);
		assertEquals(MainTask.CTRL_TITLE + 4, ctrl());
		// The earlier presses wrote nothing: ibuf[0] is still 0 and mbTitle is still true.
		assertEquals(0, task().ibuf[0]);
		assertTrue(task().mbTitle);

		// two quick taps: settings, then the gallery while the first is pushed
		press(menu(2));
		// Checked with no frame in between, because the listener writes ibuf[0] and clears mbTitle
		// on the touch itself.
		assertEquals(2, task().ibuf[0]);
		assertFalse(task().mbTitle);
		mHost.frames(3);
		int ctrl = ctrl();
		// A few frames later the task is between CTRL_TITLE + 4 and CTRL_TITLE + 7, handling the
		// push.
		assertTrue("not in the push: " + ctrl, ctrl > MainTask.CTRL_TITLE + 4 && ctrl <= MainTask.CTRL_TITLE + 7);
		press(menu(1));
		// The second press finds mbTitle false and mCtrl past the waiting state, so ibuf[0] keeps
		// 2.
		assertEquals(2, task().ibuf[0]);
		boolean[] gallery = { false };
		mHost.until("the settings", 10000, () -> {
			// gallery records whether any frame passed through a gallery state on the way to the
			// settings.
			gallery[0] |= ctrl() >= MainTask.CTRL_GALLERY_UN && ctrl() < MainTask.CTRL_GAME_START;
			return ctrl() == MainTask.CTRL_SETTING + 2 && task().mbSetting;
		});
		assertFalse("went to the gallery", gallery[0]);
		assertEquals(2, mTitle.mMode);
		mHost.destroy();
	}
}
