/*
 * Checks SaveData against the app's shipped tables and its private save files under Robolectric.
 * It covers table sizes and cross-references, lookups by code in hash sets, a save-and-read round
 * trip, erasing, and how the reader treats comment lines, blank lines, doubled tabs and a missing
 * file. Each test builds its own SaveData on a named file in app storage.
 */
package jp.talveren.android.pf.greeapp2528;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The master tables and the save file, through SaveData on the shipped resources. */
@RunWith(RobolectricTestRunner.class)
public class SaveDataTest {
	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void tablesLoadAndAgree() {
		SaveData sd = new SaveData(mContext, "save.txt");
		// 193 member codes, with one won-flag slot for each.
		assertEquals(193, sd.mUNList.size());
		assertEquals(193, sd.mGetUN.length);
		int regions = 0;
		// Regions 1 to 18 must each be non-empty, and their sizes must add up to 193.
		for (int r = 1; r <= 18; r++) {
			regions += sd.mCountryRegion[r].size();
			assertFalse("region " + r + " is empty", sd.mCountryRegion[r].isEmpty());
		}
		assertEquals(193, regions);
		for (short code : sd.mUNList) {
			// A Country built from the code alone serves as the search key, so equality goes by
			// code.
			int idx = sd.mCountryList.indexOf(new Country(code, null));
			assertTrue("un code " + code + " is not in country", idx >= 0);
			City capital = sd.mCountryList.get(idx).mCapital;
			// A capital at (0, 0) is taken to mean no position was loaded.
			assertTrue("no position for " + code, capital.mLat != 0 || capital.mLng != 0);
			assertTrue(capital.mRank >= 1 && capital.mRank <= 5);
			assertNotEquals(0, mContext.getResources().getIdentifier("f" + code, "drawable", mContext.getPackageName()));
		}
		Country japan = sd.mCountryList.get(sd.mCountryList.indexOf(new Country((short) 392, null)));
		assertEquals("日本", japan.mName);
		assertEquals(35.68f, japan.mCapital.mLat, 0.5f);
		assertEquals(139.69f, japan.mCapital.mLng, 0.5f);
		assertTrue(sd.loadHelp().length() > 0);
	}

	@Test
	public void aCountryAndItsCapitalAreFoundByCodeInAHashSet() {
		SaveData sd = new SaveData(mContext, "save.txt");
		assertTrue(new HashSet<Country>(sd.mCountryList).contains(new Country((short) 392, null)));
		HashSet<City> capitals = new HashSet<City>();
		for (Country c : sd.mCountryList) {
			capitals.add(c.mCapital);
		}
		// A capital's City code is its country's code × CITY_CODE_OFSET, so 392 finds the capital
		// of country 392.
		assertTrue(capitals.contains(new City(392 * Country.CITY_CODE_OFSET, null)));
	}

	@Test
	public void savedProgressComesBackAndEraseClearsIt() {
		SaveData sd = new SaveData(mContext, "save.txt");
		sd.mGlobeTex = 1;
		sd.mbSound = false;
		sd.mScreenRotate = SaveData.SC_ROTATE_LANDSCAPE;
		sd.addUN((short) 392);
		sd.addUN((short) 840);
		sd.mCapitalBest = 4321;
		sd.saveFile();

		SaveData back = new SaveData(mContext, "save.txt");
		back.readFile();
		assertEquals(1, back.mGlobeTex);
		assertFalse(back.mbSound);
		assertEquals(SaveData.SC_ROTATE_LANDSCAPE, back.mScreenRotate);
		assertTrue(back.isGetUN((short) 392) && back.isGetUN((short) 840));
		assertFalse(back.isGetUN((short) 4));
		assertEquals(4321, back.mCapitalBest);

		// Erasing clears the won flags and the best score but keeps the globe texture setting.
		back.initSaveData();
		assertFalse(back.isGetUN((short) 392));
		assertEquals(0, back.mCapitalBest);
		assertEquals(1, back.mGlobeTex);
	}

	@Test
	public void commentAndEmptyLinesAreSkippedAndAMissingFileKeepsTheDefaults() throws Exception {
		// none.txt does not exist, so readFile must leave the preset best score and the default
		// sound setting as they are.
		SaveData none = new SaveData(mContext, "none.txt");
		none.mCapitalBest = 7;
		none.readFile();
		assertEquals(7, none.mCapitalBest);
		assertTrue(none.mbSound);

		String best = mContext.getString(R.string.sv_capital_best);
		try (FileOutputStream out = mContext.openFileOutput("hand.txt", Context.MODE_PRIVATE)) {
			// A commented line holding 99, a blank line, then the key with two tabs before 55:
			// only 55 may be read.
			out.write(("; " + best + "\t99\n\n" + best + "\t\t55\n").getBytes(StandardCharsets.UTF_8));
		}
		SaveData sd = new SaveData(mContext, "hand.txt");
		sd.readFile();
		assertEquals(55, sd.mCapitalBest);
	}
}
