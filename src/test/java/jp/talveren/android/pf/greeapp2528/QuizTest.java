/*
 * Plays the capital quiz end to end under Robolectric. Each test builds a new Host, waits for the
 * title menu and then plays by taps, drags and dialog buttons, checking MainTask's control step,
 * the console, effects, globe and save data as it goes. The helpers share the fields that toTitle
 * fills, so every test calls toTitle or startGame before using them, and tearDown destroys the
 * host afterwards. A round follows a fixed call order: asked, then answerAt or result, then
 * roundEnd, then next for the following question. The rule tests call checkResult directly or
 * preset task fields, which lets them reach thresholds without playing every round.
 */
package jp.talveren.android.pf.greeapp2528;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.talveren.android.sdk.Gree;

/** Issue 7: the capital quiz plays through, each test from the program's own start. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
	/**
	 * Null until toTitle runs, and set back to null by the game-over test once it has destroyed
	 * the host itself.
	 */
	private Host host;
	/**
	 * References into the host's renderer and activity, filled by toTitle for each test; the
	 * assertions read them after frames run, so they see the game's state as it changes.
	 */
	private MainTask task;
	private GLRenderer gr;
	private Sphere sphere;
	private Console console;
	private Effects effects;
	private Title title;
	private SaveData save;
	private Resources res;

	@After
	public void tearDown() {
		// Guards both the tests that null the host themselves and any test that fails before
		// toTitle has created one.
		if (host != null) {
			host.destroy();
		}
	}

	// ---- the jobs ----

	@Test
	public void firstMenuEntryStartsTheGameWithAQuestion() {
		toTitle();
		// mMenuBounds is private and is read by reflection; entry 0 is the menu item that starts
		// the game.
		tapRect(((Rect[]) Host.field(title, "mMenuBounds"))[0]);
		// CTRL_GAME_START + 4 is the step where the start window waits for a tap, so its text and
		// the full three lives can be checked before the game goes on.
		host.until("the start window", 20000, () -> task.mCtrl == MainTask.CTRL_GAME_START + 4);
		assertTrue(console.mbStartWin);
		assertEquals(res.getString(R.string.start_capital), Host.text(console.mStartText));
		assertEquals(3, console.mLife);
		// A tap near the corner closes the start window.
		host.tap(5, 5);
		question();

		Country c = asked();
		assertFalse(console.mbStartWin);
		assertTrue(console.mbMainWin);
		assertEquals(res.getString(R.string.q_capital).replace(res.getString(R.string.replace_country), c.mName),
				Host.text(console.mMainWinText));
		assertEquals(9, title.mMode);
		assertTrue(task.mbClick);
		// The pin is already placed at the capital's latitude, but stays hidden until the question
		// is answered.
		assertEquals(c.mCapital.mLat, sphere.mPin.mWLat, 0.001f);
		assertFalse(sphere.mPin.mbDisp);
		assertTrue(console.mbTimerCount);
		// Compares the clock before and after ten frames, which shows that it counts down.
		float t = console.mTimer;
		host.frames(10);
		assertTrue("the timer runs", console.mTimer < t);
		assertTrue("game music", host.activity.mGameBgm != null && host.activity.mGameBgm.isPlaying());
	}

	@Test
	public void answersScoreCombineAndCostLives() {
		startGame();
		// excellent: points, the effect, pin and spot shown
		Country c1 = asked();
		answerAt(c1.mCapital.mLat, c1.mCapital.mLng);
		assertEquals(MainTask.RESULT_EXCELLENT, task.mResult);
		assertEquals(Effects.MODE_EXCELLENT, effects.mMode);
		assertTrue(effects.mbDisp);
		assertTrue(task.mDistance <= res.getInteger(R.integer.distance_excellent));
		assertTrue(sphere.mPin.mbDisp && sphere.mSpot.mbDisp);
		assertEquals(100, task.mPoint);
		roundEnd();
		assertEquals(100, Host.field(console, "mNumberPoint"));
		assertEquals(0, task.mCombo);

		// the "tap" prompt asks the next, another country
		assertEquals(Effects.MODE_CONTINUE, effects.mMode);
		next();
		Country c2 = asked();
		// Two questions in a row must ask about different countries, and the window's text must
		// begin with the new name.
		assertNotEquals(c1.mCode, c2.mCode);
		assertTrue(Host.text(console.mMainWinText).startsWith(c2.mName));
		assertTrue(console.mbTimerCount);

		// a second excellent in a row: combo 2, bonus 2 x score_combo
		answerAt(c2.mCapital.mLat, c2.mCapital.mLng);
		assertEquals(MainTask.RESULT_EXCELLENT, task.mResult);
		roundEnd();
		assertEquals(2, task.mCombo);
		assertEquals(2, task.mComboMax);
		// Worked number: two excellents give 100 + 100, plus a bonus of combo 2 × score_combo, and
		// the console's shown score must match.
		int points = 200 + 2 * res.getInteger(R.integer.score_combo);
		assertEquals(points, task.mPoint);
		assertEquals(points, Host.field(console, "mNumberPoint"));
		assertEquals(3, console.mLife);

		// a far spot: bad, a life, no points, the combo broken
		next();
		Country c3 = asked();
		// Moves the tap 25 degrees of latitude toward the equator, about 2,800 km away, which
		// stays on the visible globe and which the test expects to be judged bad.
		answerAt(c3.mCapital.mLat + (c3.mCapital.mLat > 0 ? -25 : 25), c3.mCapital.mLng);
		assertEquals(MainTask.RESULT_BAD, task.mResult);
		assertEquals(Effects.MODE_BAD, effects.mMode);
		assertEquals(2, console.mLife);
		assertEquals(points, task.mPoint);
		roundEnd();
		// A bad answer wins no flag, even for a member country.
		assertFalse(save.isGetUN(c3.mCode));

		// time out: a life, like a miss
		next();
		// Setting the clock almost to zero makes the next frames time out, instead of waiting for
		// the whole countdown.
		console.mTimer = 0.001f;
		result();
		assertEquals(MainTask.RESULT_TIMEUP, task.mResult);
		assertEquals(Effects.MODE_TIMEOVER, effects.mMode);
		assertFalse(sphere.mSpot.mbDisp);
		assertEquals(1, console.mLife);
		roundEnd();
		// With one life left the round still ends at the tap prompt, not at game over.
		assertEquals(MainTask.CTRL_GAME_LOOP_WAIT_TAP + 1, task.mCtrl);
	}

	@Test
	public void aGoodAnswerOnAUNMemberWinsItsFlagOnce() {
		startGame();
		Country c = asked();
		assertFalse(save.isGetUN(c.mCode));
		// about 600 km off: good
		answerAt(c.mCapital.mLat + (c.mCapital.mLat > 0 ? -5.4 : 5.4), c.mCapital.mLng);
		assertEquals(MainTask.RESULT_GOOD, task.mResult);
		assertEquals(res.getInteger(R.integer.score_good), task.mPoint);
		// CTRL_GAME_GET_FLAG + 3 is the step where the flag effect shows; by then the flag is
		// already recorded in the save data.
		host.until("the flag effect", 15000, () -> task.mCtrl == MainTask.CTRL_GAME_GET_FLAG + 3);
		assertTrue(save.isGetUN(c.mCode));
		assertEquals(Effects.MODE_FLAG_GET, effects.mMode);
		assertTrue(effects.mbDisp);
		int id = res.getIdentifier("f" + c.mCode, "drawable", host.activity.getPackageName());
		// Loads the same flag drawable a second time, so that its size can be compared with the
		// texture size the effect holds.
		Bitmap flag = gr.makeBitmapFromRes(id);
		assertNotEquals(0, effects.mFlagTex);
		assertEquals(flag.getWidth(), effects.mFlagTexW);
		assertEquals(flag.getHeight(), effects.mFlagTexH);
		// mRequests is the renderer's private table of texture requests; once the flag texture is
		// taken, its entry must be gone.
		assertTrue("the request is freed", ((Map<?, ?>) Host.field(gr, "mRequests")).isEmpty());
		// a tap cuts the effect short (it lasts seconds by itself)
		host.tap(5, 5);
		host.until("the tap prompt after a skip", 1500, () -> task.mCtrl == MainTask.CTRL_GAME_LOOP_WAIT_TAP + 1);

		// a country already won gives no flag again
		next();
		Country c2 = asked();
		save.addUN(c2.mCode);
		// Keeps the next handle before answering: if it is unchanged afterwards, no texture
		// request was made for a flag that was already won.
		int handle = (Integer) Host.field(gr, "mNextHandle");
		answerAt(c2.mCapital.mLat, c2.mCapital.mLng);
		assertEquals(MainTask.RESULT_EXCELLENT, task.mResult);
		host.until("the tap prompt", 15000, () -> task.mCtrl == MainTask.CTRL_GAME_LOOP_WAIT_TAP + 1);
		assertEquals("no flag requested", handle, Host.field(gr, "mNextHandle"));
	}

	@Test
	public void helpZoomAndAbortButtons() {
		startGame();
		// zoom flips both ways
		tapRect(rect(16));
		assertTrue(sphere.mbZoom);
		// Compares floats exactly, so the camera must end on exactly mCamPosZ1 (and on mCamPosZ0
		// when zooming out).
		host.until("zoomed in", 5000, () -> sphere.mCamPosZ == sphere.mCamPosZ1);
		tapRect(rect(16));
		assertFalse(sphere.mbZoom);
		host.until("zoomed out", 5000, () -> sphere.mCamPosZ == sphere.mCamPosZ0);

		Country c = asked();
		answerAt(c.mCapital.mLat, c.mCapital.mLng);
		// A scored answer comes first, so that the points are not zero and the help rounds can
		// show that they stay unchanged.
		int points = task.mPoint;
		assertTrue(points > 0);
		roundEnd();

		// three helps: each shows the answer, costs no life and no points
		for (int left = 2; left >= 0; left--) {
			next();
			Country h = asked();
			tapRect(rect(15));
			AlertDialog dlg = dialog(R.string.dlg_help);
			// While the help dialog is open the clock is stopped.
			assertFalse(console.mbTimerCount);
			dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			result();
			assertEquals(MainTask.RESULT_HELP, task.mResult);
			assertEquals(left, task.mHelpRemain);
			assertTrue(sphere.mPin.mbDisp);
			assertTrue(Host.text(console.mMainWinText).contains(h.mCapital.mName));
			assertEquals(3, console.mLife);
			assertEquals(points, task.mPoint);
			roundEnd();
		}
		// none left: no dialog, the clock goes on
		next();
		// With no helps left, tapping help must create no new dialog: the latest dialog stays the
		// old one, already closed, and the clock keeps running.
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		tapRect(rect(15));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == last && !last.isShowing());
		assertTrue(console.mbTimerCount);

		// abort, no: the timer resumes
		tapRect(rect(14));
		AlertDialog abort = dialog(R.string.dlg_abort_game);
		assertFalse(console.mbTimerCount);
		abort.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.frames(3);
		assertTrue(console.mbTimerCount);
		// Saying no returns to the question step with the clock running again.
		assertEquals(MainTask.CTRL_GAME_LOOP_01, task.mCtrl);
		// abort, yes: the title, no best score
		tapRect(rect(14));
		dialog(R.string.dlg_abort_game).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.until("the title", 20000, () -> task.mCtrl == MainTask.CTRL_TITLE + 4);
		assertEquals(1, title.mMode);
		assertTrue(task.mbAbort);
		// An aborted game records no best score.
		assertEquals(0, save.mCapitalBest);
	}

	@Test
	public void dragTurnsAndFlingSpinsTheGlobeWithoutAnswering() {
		startGame();
		// Waits until any spin has stopped, so the measured turn comes from the drag alone.
		host.until("the globe at rest", 5000, () -> sphere.mRotY == 0 && sphere.mRotX == 0);
		float r = (Float) Host.field(sphere, "radius");
		// The globe point (0, 0, r) faces the camera, so this is where the globe's centre shows on
		// screen.
		float[] c = host.screenOf(0, 0, r);
		float y0 = sphere.mAngleY;
		float x0 = sphere.mAngleX;
		// to where the globe's point 30 degrees right of the centre shows
		double d = Math.toRadians(30);
		// The surface point turned 30 degrees about the y axis: x = r·sin 30°, z = r·cos 30°.
		// Dragging the centre to it should turn the globe by 30 degrees.
		float[] to = host.screenOf((float) (r * Math.sin(d)), 0, (float) (r * Math.cos(d)));
		host.drag(c[0], c[1], to[0], to[1]);
		// normalDig wraps the difference into one turn; one degree of tolerance is allowed, and
		// the tilt must not change.
		assertEquals(30, Sphere.normalDig(sphere.mAngleY - y0), 1);
		assertEquals(x0, sphere.mAngleX, 1);
		assertFalse(sphere.mbDrag);
		// A plain drag leaves no spin, which the five extra frames confirm by leaving the angle
		// where it was.
		assertEquals(0, sphere.mRotY, 0);
		host.frames(5);
		assertEquals(30, Sphere.normalDig(sphere.mAngleY - y0), 1);

		// a fling to the left spins it that way, braking
		host.fling(c[0] + 60, c[1], c[0] - 60, c[1]);
		assertTrue("spinning: " + sphere.mRotY, sphere.mRotY < 0);
		float y1 = sphere.mAngleY;
		host.frames(3);
		assertTrue(Sphere.normalDig(sphere.mAngleY - y1) < 0);
		float spin = sphere.mRotY;
		host.frames(5);
		// Braking means mRotY rises toward zero without passing it.
		assertTrue("braking", sphere.mRotY > spin && sphere.mRotY <= 0);

		// Neither the drag nor the fling counts as an answer: no click, no spot, and the clock
		// still runs.
		assertEquals(MainTask.CTRL_GAME_LOOP_01, task.mCtrl);
		assertFalse(task.mbClicked);
		assertFalse(sphere.mSpot.mbDisp);
		assertTrue(console.mbTimerCount);
	}

	@Test
	public void gameOverResultPostsTheScoreAndKeepsTheBest() {
		startGame();
		Country c = asked();
		answerAt(c.mCapital.mLat, c.mCapital.mLng);
		roundEnd();
		// After one excellent answer, three time-outs take the lives from 3 to 2, 1 and 0, and the
		// third ends the game.
		for (int life = 2; life >= 0; life--) {
			next();
			console.mTimer = 0.001f;
			result();
			assertEquals(life, console.mLife);
			roundEnd();
		}
		assertEquals(MainTask.CTRL_GAMEOVER + 2, task.mCtrl);
		int points = task.mPoint;

		host.tap(5, 5);
		host.until("the result window", 5000, () -> task.mCtrl == MainTask.CTRL_RESULT + 1);
		assertEquals(10, title.mMode);
		assertTrue(console.mbResDraw);
		int total = task.mPoint;
		// The score shown on the result screen is above the points scored in play, so the result
		// step adds to it.
		assertTrue(total > points);
		host.frames(3);
		assertFalse(console.mbResEnd);
		// a tap jumps the count-up (about 5 s by itself) to its end
		host.tap(5, 5);
		// The tap sets the skip flag, and the count-up then reaches its end within a second.
		assertTrue(console.mbResSkip);
		host.until("the count-up's end", 1000, () -> task.mCtrl == MainTask.CTRL_RESULT + 2);
		// Result string 16 shows the final total.
		assertEquals(String.valueOf(total), Host.text(console.mResStr[16]));

		// Sets the SDK's recorded score to -1, so that equality afterwards proves a new score was
		// posted.
		Gree.getInstance().mPostedScore = -1;
		host.tap(5, 5);
		host.until("the mood dialog", 5000, () -> task.mCtrl == MainTask.CTRL_RESULT + 4);
		assertEquals(total, Gree.getInstance().mPostedScore);
		AlertDialog mood = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(mood.isShowing());
		// The mood dialog's message holds the total followed by the points unit.
		assertTrue(shadowOf(mood).getMessage().toString().contains(total + " 点"));
		mood.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		host.tap(5, 5);
		host.until("the title", 20000, () -> task.mCtrl == MainTask.CTRL_TITLE + 4);
		assertEquals(total, save.mCapitalBest);
		// Destroys the host and sets it to null so tearDown skips it, then reads savedata.txt into
		// a new SaveData to show the best score reached the file.
		host.destroy();
		host = null;
		SaveData back = new SaveData(RuntimeEnvironment.getApplication(), "savedata.txt");
		back.readFile();
		assertEquals(total, back.mCapitalBest);
	}

	// ---- the rules ----

	@Test
	public void aTextReleasedWhileTypingKeepsItsSizeAndColour() {
		toTitle();
		int color = res.getColor(R.color.str_default);
		GLTextW w = console.mMainWinText;
		w.setSize(200, 100);
		// Starts a typed text with size 31, pauses it, then draws it: the redraw after the pause
		// must keep the size and colour it was given.
		w.setStepString(0, 0, 31, color, "question");
		w.onPause();
		w.draw(host.gl, 1);
		assertEquals(31, w.mPaint.getTextSize(), 0);
		assertEquals(color, w.mPaint.getColor());

		// mHelp is the title's private help text, read by reflection, which shows the same rule
		// for the scrolling text class.
		GLTextWS ws = (GLTextWS) Host.field(title, "mHelp");
		ws.setSize(200, 400, 100);
		ws.setStepString(0, 0, 29, color, "help");
		ws.onPause();
		ws.draw(host.gl, 1);
		assertEquals(29, ws.mPaint.getTextSize(), 0);
		assertEquals(color, ws.mPaint.getColor());
	}

	@Test
	public void checkResultThresholds() {
		toTitle();
		float excellent = res.getInteger(R.integer.distance_excellent);
		float good = res.getInteger(R.integer.distance_good);
		int se = res.getInteger(R.integer.score_excellent);
		int sg = res.getInteger(R.integer.score_good);
		// Three lives and help off, so each judge call starts from a known state.
		console.mLife = 3;
		task.mbHelp = false;
		judge(0, MainTask.RESULT_EXCELLENT, Effects.MODE_EXCELLENT, se, 0);
		// A distance exactly equal to a threshold counts in the better band, and Math.nextUp, the
		// next float above it, drops to the next band.
		judge(excellent, MainTask.RESULT_EXCELLENT, Effects.MODE_EXCELLENT, se, 0);
		judge(Math.nextUp(excellent), MainTask.RESULT_GOOD, Effects.MODE_GOOD, sg, 0);
		judge(good, MainTask.RESULT_GOOD, Effects.MODE_GOOD, sg, 0);
		judge(Math.nextUp(good), MainTask.RESULT_BAD, Effects.MODE_BAD, 0, 1);
		// A distance of -1 is judged as a time-up.
		judge(-1, MainTask.RESULT_TIMEUP, Effects.MODE_TIMEOVER, 0, 1);
		// Only the excellent and good calls add to these counts, two each.
		assertEquals(2, task.mExcellentCount);
		assertEquals(2, task.mGoodCount);
		// help first, whatever the distance: no life, no points, no effect
		task.mbHelp = true;
		for (float d : new float[] { 0, good * 10, -1 }) {
			judge(d, MainTask.RESULT_HELP, Effects.MODE_NONE, 0, 0);
		}
	}

	@Test
	public void comboAndHelpThresholdCounting() {
		startGame();
		int h1 = res.getInteger(R.integer.game_help_up_1);
		int h2 = res.getInteger(R.integer.game_help_up_2);
		int h3 = res.getInteger(R.integer.game_help_up_3);
		int sc = res.getInteger(R.integer.score_combo);
		int helps = task.mHelpRemain;
		// the fifth excellent in a row, with two help thresholds crossed in one answer
		task.mLastResult = MainTask.RESULT_EXCELLENT;
		task.mCombo = 4;
		// mLastPoint starts 100 below h1 and the score 50 below h2; one excellent adds 100 + 5 ×
		// score_combo, which the test expects to cross both thresholds and give two helps.
		task.mLastPoint = h1 - 100;
		task.mPoint = h2 - 50;
		Country c = asked();
		answerAt(c.mCapital.mLat, c.mCapital.mLng);
		roundEnd();
		assertEquals(5, task.mCombo);
		assertEquals(5, task.mComboMax);
		assertEquals(h2 - 50 + 100 + 5 * sc, task.mPoint);
		assertEquals(helps + 2, task.mHelpRemain);

		// good on reaching a threshold exactly: one more help; the combo is broken, its best kept
		next();
		// Both are set to h3 − score_good, so a good answer lands exactly on h3.
		task.mLastPoint = task.mPoint = h3 - res.getInteger(R.integer.score_good);
		Country c2 = asked();
		answerAt(c2.mCapital.mLat + (c2.mCapital.mLat > 0 ? -5.4 : 5.4), c2.mCapital.mLng);
		assertEquals(MainTask.RESULT_GOOD, task.mResult);
		roundEnd();
		assertEquals(h3, task.mPoint);
		// One more help for reaching h3, three in all since the test began.
		assertEquals(helps + 3, task.mHelpRemain);
		assertEquals(0, task.mCombo);
		assertEquals(5, task.mComboMax);
	}

	@Test
	public void firstQuestionsStayWithinTheRankLimit() {
		startGame();
		int start = res.getInteger(R.integer.game_rank_start);
		// the quickest ways through a question: three helps, then a time-out
		for (int q = 1; q < res.getInteger(R.integer.game_rankup_count); q++) {
			Country c = asked();
			assertEquals(start, Host.field(task, "mRankLimit"));
			assertTrue("question " + q + ": " + c.mName + " rank " + c.mCapital.mRank, c.mCapital.mRank <= start);
			if (task.mHelpRemain > 0) {
				tapRect(rect(15));
				dialog(R.string.dlg_help).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			} else {
				console.mTimer = 0.001f;
			}
			result();
			roundEnd();
			next();
		}
		// After those questions the limit rises by game_rank_step.
		int limit = start + res.getInteger(R.integer.game_rank_step);
		assertEquals(limit, Host.field(task, "mRankLimit"));
		assertTrue(asked().mCapital.mRank <= limit);
	}

	// ---- helpers ----

	private void toTitle() {
		host = new Host(false);
		task = host.task();
		gr = host.activity.mRenderer;
		sphere = gr.mSphere;
		console = gr.mConsole;
		effects = gr.mEffects;
		title = gr.mTitle;
		save = host.activity.mSaveData;
		res = host.activity.getResources();
		// Waits up to 30 s for CTRL_TITLE + 4, the title menu.
		host.until("the title menu", 30000, () -> task.mCtrl == MainTask.CTRL_TITLE + 4);
	}

	/** The title, the first menu entry, the start window, a tap: the first question. */
	private void startGame() {
		toTitle();
		tapRect(((Rect[]) Host.field(title, "mMenuBounds"))[0]);
		host.until("the start window", 20000, () -> task.mCtrl == MainTask.CTRL_GAME_START + 4);
		host.tap(5, 5);
		question();
	}

	private void question() {
		host.until("a question", 20000, () -> task.mCtrl == MainTask.CTRL_GAME_LOOP_01);
	}

	/** At the "tap" prompt: a tap off the globe, then the next question. */
	private void next() {
		// Only valid at the tap prompt; it fails at once if called from any other step.
		assertEquals(MainTask.CTRL_GAME_LOOP_WAIT_TAP + 1, task.mCtrl);
		host.tap(5, 5);
		question();
	}

	private Country asked() {
		// mCapitalIdx indexes the save data's country list.
		return save.mCountryList.get(task.mCapitalIdx);
	}

	private Rect rect(int i) {
		// mPushRect is the title's private array of button rectangles, read by reflection.
		return ((Rect[]) Host.field(title, "mPushRect"))[i];
	}

	private void tapRect(Rect r) {
		host.tap(r.exactCenterX(), r.exactCenterY());
	}

	private AlertDialog dialog(int msg) {
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dlg);
		assertTrue(dlg.isShowing());
		// Identifies the dialog by its message text and requires it to be showing.
		assertEquals(res.getString(msg), shadowOf(dlg).getMessage().toString());
		return dlg;
	}

	/** Turns the globe by drags from its centre until (lat, lng) faces the player. */
	private void face(double lat, double lng) {
		float r = (Float) Host.field(sphere, "radius");
		float[] c = host.screenOf(0, 0, r);
		for (int i = 0; i < 6; i++) {
			// dy is the yaw still needed, −lng minus the current angle, wrapped into one turn; dx
			// is the tilt still needed toward a latitude clamped to ±40 degrees.
			double dy = Sphere.normalDig((float) (-lng - sphere.mAngleY));
			double dx = Math.max(-40, Math.min(40, lat)) - sphere.mAngleX;
			// Within 10 degrees on both axes is close enough to tap; the loop makes at most six
			// drags.
			if (Math.abs(dy) < 10 && Math.abs(dx) < 10) {
				return;
			}
			// a drag from the centre to the point (dx, dy) away turns the globe by that much
			dy = Math.toRadians(Math.max(-60, Math.min(60, dy)));
			dx = Math.toRadians(Math.max(-40, Math.min(40, dx)));
			// The surface point at those angles: x = r·cos dx·sin dy, y = −r·sin dx, z = r·cos
			// dx·cos dy.
			float[] p = host.screenOf((float) (r * Math.cos(dx) * Math.sin(dy)), (float) (-r * Math.sin(dx)),
					(float) (r * Math.cos(dx) * Math.cos(dy)));
			host.drag(c[0], c[1], p[0], p[1]);
		}
		fail("the globe did not turn to " + lat + "," + lng);
	}

	/** Taps the globe where (lat, lng) shows and waits for the result. */
	private void answerAt(double lat, double lng) {
		face(lat, lng);
		float[] p = host.globePoint(lat, lng);
		// The target must have a screen position, or there is nothing to tap.
		assertNotNull(p);
		host.tap(p[0], p[1]);
		// Either the tap was taken as a click, or the task has already left the question step.
		assertTrue(task.mbClicked || task.mCtrl != MainTask.CTRL_GAME_LOOP_01);
		result();
	}

	private void result() {
		// Waits until the task has left both question steps.
		host.until("the result", 10000, () -> task.mCtrl != MainTask.CTRL_GAME_LOOP_01 && task.mCtrl != MainTask.CTRL_GAME_LOOP_01 + 1);
		// the task sets mCtrl first and judges after: let its step finish
		host.frames(4);
	}

	/** Waits for the "tap" prompt or game over; a flag won on the way is cut short by a tap. */
	private void roundEnd() {
		// A round ends at the tap prompt, at game over, or in the flag effect, which is then
		// skipped.
		host.until("the round's end", 20000, () -> task.mCtrl == MainTask.CTRL_GAME_LOOP_WAIT_TAP + 1
				|| task.mCtrl == MainTask.CTRL_GAMEOVER + 2 || task.mCtrl == MainTask.CTRL_GAME_GET_FLAG + 3);
		if (task.mCtrl == MainTask.CTRL_GAME_GET_FLAG + 3) {
			host.tap(5, 5);
			host.until("the tap prompt", 5000, () -> task.mCtrl == MainTask.CTRL_GAME_LOOP_WAIT_TAP + 1);
		}
	}

	private void judge(float dis, int result, int effect, int points, int lives) {
		// Keeps the points and lives before judging, so the checks compare the changes.
		int p = task.mPoint;
		int l = console.mLife;
		task.checkResult(dis);
		assertEquals("result at " + dis, result, task.mResult);
		assertEquals("effect at " + dis, effect, effects.mMode);
		assertEquals("points at " + dis, p + points, task.mPoint);
		assertEquals("lives at " + dis, l - lives, console.mLife);
	}
}
