/*
 * Reads GameManager, GameActivity and AppController from the test application, whose static
 * managers AppTestBase clears after every test, so each test starts from a fresh install with four
 * reveals, four removes and only the first level open. Progress is changed through GameManager
 * calls and read back either directly or from a second GameManager built on the same application.
 * Percentages are checked at exact thresholds, and the rating and line-split rules are checked
 * through traced example values.
 */
package com.zalritor.brands;

import com.zalritor.core.GameData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules of play: the shipped levels, locking, level rewards, hints and progress saving, the rating turn, the solution lines. */
public class GameRulesTest extends AppTestBase {

	/**
	 * The cast holds because the Robolectric test application is AppController.
	 */
	private static AppController app() {
		return (AppController) RuntimeEnvironment.getApplication();
	}

	/**
	 * The two shipped packs hold 30 and 5 levels; pack index 2 is out of range and reports 0.
	 */
	@Test
	public void shippedLevelFileGivesPlayableLevels() {
		AppController app = app();
		GameManager gm = app.getGameManager();
		assertEquals(2, gm.getPacksNumber());
		assertEquals(30, gm.getPackLevelsNumber(0));
		assertEquals(5, gm.getPackLevelsNumber(1));
		assertEquals(0, gm.getPackLevelsNumber(2));
		// For every level, the level number is its index plus one, the mangled letters number 14
		// and include each solution letter with its multiplicity, and a drawable exists under the
		// level's picture name.
		for (int p = 0; p < 2; p++) {
			for (int l = 0; l < gm.getPackLevelsNumber(p); l++) {
				GameData level = gm.getGameData(p, l);
				String where = level.getSolution();
				assertEquals(where, l + 1, level.getLevelNumber());
				List<Character> letters = new ArrayList<>();
				for (char c : level.getMangledLetters(true).toCharArray()) {
					letters.add(c);
				}
				assertEquals(where + " " + letters, 14, letters.size());
				for (char c : level.getSolution().replace(" ", "").toCharArray()) {
					// The Character cast makes this call remove(Object), removing one matching
					// letter, instead of remove(int), which would take the char as an index.
					assertTrue(where + " lacks " + c + " in " + letters, letters.remove((Character) c));
				}
				assertNotEquals(where, 0, app.getResources().getIdentifier(level.getPicName(), "drawable", app.getPackageName()));
			}
		}
		assertEquals("city", gm.getGameData(0, 0).getCategory());
		assertFalse(gm.getGameData(0, 0).shouldDisplayFlag());
		assertEquals("country", gm.getGameData(0, 5).getCategory());
		assertTrue(gm.getGameData(0, 5).shouldDisplayFlag());
		// Picture names are lowercased and stripped of anything but letters: " Pic-Rock & Roll! "
		// becomes "picrockroll".
		GameData named = new GameData();
		named.setStrPicName(" Pic-Rock & Roll! ");
		assertEquals("picrockroll", named.getPicName());
		// A 4-letter solution with 2 extra letters still yields 14 uppercase letters, so padding
		// fills the other 8.
		GameData shortSet = new GameData();
		shortSet.setStrSolution("ROME");
		shortSet.setStrExtraLetters("XY");
		String padded = shortSet.getMangledLetters(true);
		assertTrue(padded, padded.matches("[A-Z]{14}"));
		// Indexes past a pack's end or past the last pack give null.
		assertNull(gm.getGameData(0, 30));
		assertNull(gm.getGameData(1, 5));
		assertNull(gm.getGameData(2, 0));
	}

	/**
	 * Completion is truncated to a whole percent: 1 of 30 gives 3, 23 of 30 (76.67) gives 76, and
	 * 24 of 30 gives exactly 80, which opens pack 2 but only its first level.
	 */
	@Test
	public void levelsOpenInTurnAndPackTwoAtEightyPercent() {
		GameManager gm = app().getGameManager();
		assertFalse(gm.isLevelLocked(0, 0));
		assertTrue(gm.isLevelLocked(0, 1));
		gm.setLevelCompleted(0, 0);
		assertFalse(gm.isLevelLocked(0, 1));
		assertTrue(gm.isLevelLocked(0, 2));
		assertEquals(3, gm.getCompletionRateForPack(0));
		for (int l = 1; l < 23; l++) {
			gm.setLevelCompleted(0, l);
		}
		assertEquals(76, gm.getCompletionRateForPack(0));
		assertTrue(gm.isPackLocked(1));
		assertTrue(gm.isLevelLocked(1, 0));
		gm.setLevelCompleted(0, 23);
		assertEquals(80, gm.getCompletionRateForPack(0));
		assertFalse(gm.isPackLocked(1));
		assertFalse(gm.isLevelLocked(1, 0));
		assertTrue(gm.isLevelLocked(1, 1));
	}

	/**
	 * In the default locale, levels 10, 20 and 30 give one hint each; in Russian, levels 15, 30
	 * and 45 do.
	 */
	@Test
	public void everyTenthLevelGivesOneHintEveryFifteenthInRussian() {
		GameManager gm = app().getGameManager();
		for (int level = 1; level <= 30; level++) {
			assertEquals("level " + level, level % 10 == 0 ? 1 : 0, rewardHints(gm, level));
		}
		Locale before = Locale.getDefault();
		// The locale is restored in finally, so later tests see the original one even if an
		// assertion fails.
		try {
			Locale.setDefault(new Locale("ru"));
			for (int level = 1; level <= 45; level++) {
				assertEquals("ru level " + level, level % 15 == 0 ? 1 : 0, rewardHints(gm, level));
			}
		} finally {
			Locale.setDefault(before);
		}
	}

	/**
	 * Besides measuring the gain, checks that addLevelReward's return value agrees with it: true
	 * means exactly one hint was added.
	 */
	private static int rewardHints(GameManager gm, int level) {
		int before = gm.getAvailableReveals() + gm.getAvailableRemoves();
		boolean given = gm.addLevelReward(level);
		int gained = gm.getAvailableReveals() + gm.getAvailableRemoves() - before;
		assertEquals("level " + level, given ? 1 : 0, gained);
		return gained;
	}

	/**
	 * Starting from 4 of each, asking for 5 returns false and leaves the counts unchanged. Reveals
	 * go 4 - 4 = 0, then + 1 = 1; removes go 4 + 3 - 2 = 5.
	 */
	@Test
	public void hintsAndProgressAreSavedAcrossRestart() {
		AppController app = app();
		GameManager gm = app.getGameManager();
		assertEquals(4, gm.getAvailableReveals());
		assertEquals(4, gm.getAvailableRemoves());
		assertFalse(gm.substractReveals(5));
		assertFalse(gm.substractRemoves(5));
		assertEquals(4, gm.getAvailableReveals());
		assertEquals(4, gm.getAvailableRemoves());
		assertTrue(gm.substractReveals(4));
		assertFalse(gm.substractReveals(1));
		gm.addRemoves(3);
		assertTrue(gm.substractRemoves(2));
		gm.addReveals(1);
		for (int l = 0; l < 3; l++) {
			gm.setLevelCompleted(0, l);
		}

		// A second GameManager on the same application must read the saved state: levels 0 to 2
		// done gives 3 of 30, or 10%, opening level 3 but not level 4.
		GameManager restarted = new GameManager(app, false);
		assertEquals(1, restarted.getAvailableReveals());
		assertEquals(5, restarted.getAvailableRemoves());
		assertTrue(restarted.isLevelCompleted(0, 2));
		assertFalse(restarted.isLevelCompleted(0, 3));
		assertEquals(10, restarted.getCompletionRateForPack(0));
		assertFalse(restarted.isLevelLocked(0, 3));
		assertTrue(restarted.isLevelLocked(0, 4));
	}

	/**
	 * Results depend on earlier calls, not only on the argument: 6 first returns -1 and later 1.
	 * After saveUserRatedApp, 2 returns -1 once and then 0.
	 */
	@Test
	public void ratingIsAskedEveryFifthLevelUntilRated() {
		AppController app = app();
		assertEquals(0, app.shouldDisplayRating(1));
		assertEquals(-1, app.shouldDisplayRating(6));
		assertEquals(0, app.shouldDisplayRating(7));
		assertEquals(-1, app.shouldDisplayRating(11));
		assertEquals(1, app.shouldDisplayRating(3));
		for (int i = 0; i < 4; i++) {
			assertEquals(0, app.shouldDisplayRating(2));
		}
		assertEquals(1, app.shouldDisplayRating(6));
		for (int i = 0; i < 4; i++) {
			assertEquals(0, app.shouldDisplayRating(2));
		}
		app.saveUserRatedApp();
		assertEquals(-1, app.shouldDisplayRating(2));
		assertEquals(0, app.shouldDisplayRating(2));
	}

	/**
	 * Level 0's solution ROME fits on the first line, which leaves the second empty.
	 */
	@Test
	public void solutionSplitsIntoBalancedLinesAndCategoriesAreNamed() {
		GameActivity game = openLevel(0, 0);
		assertEquals("ROME", game.mStrLine1);
		assertEquals("", game.mStrLine2);
		// A short two-word solution and a long single word stay on one line. BIG RED HOUSE splits
		// after two words and NEW YORK CITY HALL into two pairs, while AB CDEFGHIJKLMN splits at
		// its only space even though the halves are unequal.
		assertLines(game, "ICE CREAM", "ICE CREAM", "");
		assertLines(game, "SUPERCALIFRAGILISTIC", "SUPERCALIFRAGILISTIC", "");
		assertLines(game, "BIG RED HOUSE", "BIG RED", "HOUSE");
		assertLines(game, "AB CDEFGHIJKLMN", "AB", "CDEFGHIJKLMN");
		assertLines(game, "NEW YORK CITY HALL", "NEW YORK", "CITY HALL");

		GameManager gm = app().getGameManager();
		for (int p = 0; p < gm.getPacksNumber(); p++) {
			for (int l = 0; l < gm.getPackLevelsNumber(p); l++) {
				// Every category used by a shipped level has a non-empty translation.
				assertFalse(gm.getGameData(p, l).getCategory(), game.getTranslatedCategory(gm.getGameData(p, l).getCategory()).isEmpty());
			}
		}
		// Lookup ignores case, since COUNTRY matches the country string, and an unknown category
		// gives an empty string.
		assertEquals(game.getString(R.string.country), game.getTranslatedCategory("COUNTRY"));
		assertEquals("", game.getTranslatedCategory("weather"));
	}

	/**
	 * Runs splitSolution on the open game and checks both line fields, labelling failures with the
	 * solution.
	 */
	private static void assertLines(GameActivity game, String solution, String line1, String line2) {
		game.splitSolution(solution);
		assertEquals(solution, line1, game.mStrLine1);
		assertEquals(solution, line2, game.mStrLine2);
	}
}
