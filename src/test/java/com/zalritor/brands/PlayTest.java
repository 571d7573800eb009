/*
 * Robolectric tests that play GameActivity through taps on its letter buttons and solution slots,
 * then check the slot row, hint counts, dialogs and started intents. Small helpers turn the screen
 * into strings: the slot row with '_' for empty slots, and the visible letters sorted. enter taps
 * a whole word and then advances the main looper, so the delayed answer check has run before a
 * test asserts on it. The hint counts live in the shared GameManager, so one test can compare them
 * across several activities.
 */
package com.zalritor.brands;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.brands.ui.ButtonLetter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayTest extends AppTestBase {

	/**
	 * Searches only visible buttons and taps the first whose text is exactly the letter. If none
	 * matches, it throws AssertionError, so a test fails at that tap instead of at a later, less
	 * clear assertion.
	 */
	private static void tapLetter(GameActivity game, char letter) {
		for (ButtonLetter button : game.mButLetters) {
			if (button.getVisibility() == View.VISIBLE && button.getText().equals(String.valueOf(letter))) {
				tap(button.findViewById(R.id.buttonLetter));
				return;
			}
		}
		throw new AssertionError("no letter " + letter + " to tap");
	}

	/** Taps the letters of a word, then lets the delayed answer check run. */
	static void enter(GameActivity game, String word) {
		// Spaces are dropped because only letters have buttons; "NEW YORK" would tap 7 letters.
		for (char letter : word.replace(" ", "").toCharArray()) {
			tapLetter(game, letter);
		}
		// Without these 250 ms of looper time, the congrats dialog would not yet be showing when
		// the caller checks it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
	}

	private static String slots(GameActivity game) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < game.mButSolution.length; i++) {
			// After tapping R into the first slot of a 4-slot answer, this gives "R___".
			result.append(game.mButSolution[i].getVisibility() == View.VISIBLE ? game.mButSolution[i].getText() : "_");
		}
		return result.toString();
	}

	private static String visibleLetters(GameActivity game) {
		List<String> letters = new ArrayList<>();
		for (ButtonLetter button : game.mButLetters) {
			if (button.getVisibility() == View.VISIBLE) {
				letters.add(button.getText());
			}
		}
		// Sorted, so the result can be compared with a sorted copy of the solution's letters,
		// whatever order the buttons are in.
		java.util.Collections.sort(letters);
		return String.join("", letters);
	}

	private static int hints(GameManager gm) {
		// Reveals and removes are summed, so reward checks hold whichever kind of hint grows.
		return gm.getAvailableReveals() + gm.getAvailableRemoves();
	}

	@Test
	public void lettersFillTheSlotsAndTheRightAnswerOpensTheCongrats() {
		GameActivity game = openLevel(0, 0);
		// The 4-letter answer is offered 14 letters.
		assertEquals(14, visibleLetters(game).length());
		assertEquals("____", slots(game));

		tapLetter(game, 'R');
		assertEquals("R___", slots(game));
		// Tapping a filled slot empties it and puts the letter back among the 14.
		tap(game.mButSolution[0].findViewById(R.id.buttonSolution));
		assertEquals("____", slots(game));
		assertEquals(14, visibleLetters(game).length());

		tap(game.findViewById(R.id.imageBut1));
		assertEquals(View.VISIBLE, game.findViewById(R.id.imageViewLarge).getVisibility());
		tap(game.findViewById(R.id.imageViewLarge));
		assertEquals(View.INVISIBLE, game.findViewById(R.id.imageViewLarge).getVisibility());

		enter(game, "ROME");
		assertTrue(game.mCongratsDialog.isShowing());
		assertEquals(List.of("R", "O", "M", "E"), texts(game.mCongratsDialog.findViewById(R.id.layout_dancing1)));
		assertEquals(game.getString(R.string.solved_msg), ((TextView) game.mCongratsDialog.findViewById(R.id.textView1)).getText().toString());
		assertTrue(AppController.getInstance().getGameManager().isLevelCompleted(0, 0));
	}

	@Test
	public void wrongAnswerBlinksAndSendsTheLastFreeLetterBack() throws Exception {
		GameActivity game = openLevel(0, 0);
		tap(game.mButReveal);
		String revealed = slots(game);
		// The index of the single revealed letter; "_O__" gives 1. With any other count it is -1,
		// and the next line fails with an index error.
		int fixed = revealed.replace("_", "").length() == 1 ? revealed.indexOf(revealed.replace("_", "")) : -1;
		assertTrue(game.mButSolutionFixed[fixed]);

		StringBuilder wrong = new StringBuilder();
		// Fills every slot except the fixed one with "XLJF"'s letter at that index. With fixed =
		// 1, the word entered is "XJF".
		for (int i = 0; i < 4; i++) {
			if (i != fixed) {
				wrong.append("XLJF".charAt(i));
			}
		}
		enter(game, wrong.toString());
		assertFalse(game.mCongratsDialog.isShowing());
		// Lets the wrong-answer blink run to its end before the row is checked.
		settle(800);

		// The last slot that was free: 3, or 2 when slot 3 holds the revealed letter.
		int last = fixed == 3 ? 2 : 3;
		String after = slots(game);
		assertEquals('_', after.charAt(last));
		assertEquals(3, after.replace("_", "").length());
		assertEquals(revealed.charAt(fixed), after.charAt(fixed));
		assertTrue(visibleLetters(game).contains(String.valueOf("XLJF".charAt(last))));
		// Once the blink is over, the container is back on its normal bg_solution background.
		assertEquals(R.drawable.bg_solution, shadowOf(game.mSolutionContainer.getBackground()).getCreatedFromResId());
	}

	@Test
	public void hintsRevealAndRemoveSpendOneAndAtZeroOpenTheBuyDialogs() {
		GameActivity game = openLevel(0, 1);
		GameManager gm = game.mGameManager;
		String solution = game.mGameData.getSolution();

		tap(game.mButReveal);
		assertEquals(3, gm.getAvailableReveals());
		assertEquals("3", game.mButReveal.getText().toString());
		String shown = slots(game);
		// Where the one revealed letter sits, found by its character in the shown row.
		int index = shown.indexOf(shown.replace("_", ""));
		assertEquals(1, shown.replace("_", "").length());
		assertEquals(solution.charAt(index), shown.charAt(index));
		tap(game.mButSolution[index].findViewById(R.id.buttonSolution));
		assertEquals(shown, slots(game));

		tap(game.mButRemove);
		assertEquals(3, gm.getAvailableRemoves());
		// The letters still needed are the solution without the revealed one. After a remove,
		// exactly these, sorted, must be visible.
		StringBuilder needed = new StringBuilder(solution);
		needed.deleteCharAt(index);
		char[] sorted = needed.toString().toCharArray();
		java.util.Arrays.sort(sorted);
		assertEquals(new String(sorted), visibleLetters(game));
		assertFalse(game.mButRemove.isEnabled());

		// Brings reveals from 3 to 0, so the next tap opens the buy dialog instead of revealing.
		gm.substractReveals(3);
		tap(game.mButReveal);
		assertTrue(game.mBuyRevealDialog.isShowing());
		assertEquals(0, gm.getAvailableReveals());
	}

	@Test
	public void successRewardsRatingAndNextLevelRunThroughThePacks() {
		GameActivity game = openLevel(0, 0);
		GameManager gm = game.mGameManager;
		// Solves level indexes 0 to 4. No plain solve changes the hint total. The rate button
		// stays hidden until the fifth solve. Next level moves mNLevelIndex on by one, and the
		// title shows index + 1.
		for (int level = 1; level <= 5; level++) {
			int before = hints(gm);
			enter(game, game.mGameData.getSolution());
			assertTrue(game.mCongratsDialog.isShowing());
			assertEquals(before, hints(gm));
			if (level < 5) {
				assertEquals(View.INVISIBLE, game.mButRateApp.getVisibility());
				tap(game.mButNextLevel.findViewById(R.id.buttonHelpBuyCoins));
				assertEquals(level, game.mNLevelIndex);
				assertEquals(Integer.toString(level + 1), ((TextView) game.findViewById(R.id.textViewTitle3)).getText().toString());
			}
		}
		assertEquals(View.VISIBLE, game.mButRateApp.getVisibility());
		assertEquals(game.getString(R.string.rate_this_app), game.mButRateApp.getText());
		tap(game.mButRateApp.findViewById(R.id.buttonHelpBuyCoins));
		Intent rating = shadowOf(game).getNextStartedActivity();
		assertEquals("market://details?id=com.zalritor.music", rating.getDataString());
		assertEquals(5, game.mNLevelIndex);

		// Level index 9, the tenth level, adds one hint and shows the extra congrats line.
		GameActivity tenth = openLevel(0, 9);
		int before = hints(gm);
		enter(tenth, tenth.mGameData.getSolution());
		assertEquals(before + 1, hints(gm));
		assertEquals(View.VISIBLE, tenth.mCongratsDialog.findViewById(R.id.textView2).getVisibility());

		// Index 29 is the last level of pack 1, so next level moves to pack index 1, level 0.
		GameActivity lastOfPack = openLevel(0, 29);
		enter(lastOfPack, lastOfPack.mGameData.getSolution());
		assertEquals("You completed pack 1!", ((TextView) lastOfPack.mCongratsDialog.findViewById(R.id.textView1)).getText().toString());
		tap(lastOfPack.mButNextLevel.findViewById(R.id.buttonHelpBuyCoins));
		assertEquals(1, lastOfPack.mNPackIndex);
		assertEquals(0, lastOfPack.mNLevelIndex);
		assertEquals("Pack 2", ((TextView) lastOfPack.findViewById(R.id.textPack)).getText().toString());

		// Pack index 1, level 4 is the last level. Next is hidden, and rate finishes the activity.
		GameActivity lastOfGame = openLevel(1, 4);
		enter(lastOfGame, lastOfGame.mGameData.getSolution());
		assertEquals(View.GONE, lastOfGame.mButNextLevel.getVisibility());
		assertEquals(View.VISIBLE, lastOfGame.mButRateApp.getVisibility());
		tap(lastOfGame.mButRateApp.findViewById(R.id.buttonHelpBuyCoins));
		assertTrue(lastOfGame.isFinishing());
	}

	@Test
	public void progressAndHintCountsSurviveARestart() throws Exception {
		GameActivity game = openLevel(0, 0);
		tap(game.mButReveal);
		// Enters ROME without the revealed letter; a revealed "O" gives "RME". String.replace
		// removes every copy, which is harmless here because ROME has no repeated letter.
		enter(game, "ROME".replace(String.valueOf(slots(game).replace("_", "")), ""));
		assertTrue(game.mCongratsDialog.isShowing());
		AppController app = AppController.getInstance();
		// Clearing the statics before onCreate makes the app load its state again, as after a
		// restart.
		clearAppControllerStatics();
		app.onCreate();

		MainActivity main = launchMain();
		LinearLayout menu = main.findViewById(R.id.layoutMainMenu);
		assertTrue(texts(menu.getChildAt(0)).contains("3%"));
		GameManager gm = AppController.getInstance().getGameManager();
		// One reveal was spent, and the remove count is untouched.
		assertEquals(3, gm.getAvailableReveals());
		assertEquals(4, gm.getAvailableRemoves());
		assertFalse(gm.isLevelLocked(0, 1));
	}

	@Test
	public void shareAsksForStorageThenSharesThePicture() {
		GameActivity game = openLevel(0, 0);
		// Storage is not yet granted, so the first tap only requests the permission.
		tap(game.findViewById(R.id.buttonFB));
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				shadowOf(game).getLastRequestedPermission().requestedPermissions);
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(game).getNextStartedActivity().getAction());

		// With the permission granted, the same tap now opens a chooser around an ACTION_SEND
		// intent.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		tap(game.findViewById(R.id.buttonFB));
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(picture.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
	}

	@Test
	public void hintButtonsShakeAfterTwentyIdleSeconds() throws Exception {
		Intent level = new Intent().putExtra("packIndex", 0).putExtra("levelIndex", 0);
		// A level activity that is set up and then destroyed; after the idle time it must have no
		// animation.
		GameActivity left = Robolectric.buildActivity(GameActivity.class, level).setup().pause().stop().destroy().get();
		GameActivity game = openLevel(0, 0);
		// At 19 s no shake has started; by 20.5 s the reveal button has a TranslateAnimation.
		settle(19000);
		assertTrue(shadowOf(game.mButReveal).getAnimations().isEmpty());
		settle(1500);
		assertTrue(shadowOf(game.mButReveal).getAnimations().get(0) instanceof TranslateAnimation);
		assertTrue("a left game stays still", shadowOf(left.mButReveal).getAnimations().isEmpty());
	}
}
