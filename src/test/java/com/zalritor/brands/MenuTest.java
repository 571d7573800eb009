/*
 * Drives MainActivity's menu and SelectLevelActivity by tapping views, following each started
 * activity with follow as the system would. Sound is observed through the ShadowSoundPool of
 * SoundPlayer's static soundPool field, and lock dialogs through ShadowAlertDialog. Locks are
 * lifted by completing levels on the shared GameManager between taps.
 */
package com.zalritor.brands;

import android.app.AlertDialog;
import android.content.Context;
import android.media.SoundPool;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalritor.core.SoundPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppTestBase {

	/**
	 * Reads the private static field by reflection, so the shadow can report which sound resources
	 * were played.
	 */
	private static ShadowSoundPool soundPool() throws Exception {
		Field field = SoundPlayer.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		return shadowOf((SoundPool) field.get(null));
	}

	/**
	 * Each pack row in the menu has its own buttonGames, picked here by the row's index.
	 */
	private static View packButton(MainActivity main, int index) {
		LinearLayout menu = main.findViewById(R.id.layoutMainMenu);
		return menu.getChildAt(index).findViewById(R.id.buttonGames);
	}

	@Test
	public void soundToggleFlipsArtAndSettingAndSilencesTaps() throws Exception {
		MainActivity main = launchMain();
		Button sound = main.findViewById(R.id.buttonSound);
		// The art is checked by the resource the button's background drawable was created from.
		assertEquals(R.drawable.sound_on, shadowOf(sound.getBackground()).getCreatedFromResId());

		// Turning sound off stores false under SoundEnabled in GlobalPrefs, whose default is true.
		tap(sound);
		assertFalse(main.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE).getBoolean("SoundEnabled", true));
		assertEquals(R.drawable.sound_off, shadowOf(sound.getBackground()).getCreatedFromResId());
		// Clearing the played record means only the next tap's sound is checked.
		soundPool().clearPlayed();
		tap(packButton(main, 0));
		assertFalse(soundPool().wasResourcePlayed(R.raw.tap));

		tap(sound);
		assertEquals(R.drawable.sound_on, shadowOf(sound.getBackground()).getCreatedFromResId());
		tap(packButton(main, 0));
		assertTrue(soundPool().wasResourcePlayed(R.raw.tap));
	}

	@Test
	public void secondPackOpensAtEightyPercentOfTheFirst() {
		MainActivity main = launchMain();
		tap(packButton(main, 1));
		AlertDialog locked = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.level_pack_locked), shadowOf(locked).getTitle());
		assertEquals("Solve 80% of the previous pack to unlock this one.", shadowOf(locked).getMessage());
		assertNull(shadowOf(main).getNextStartedActivity());

		GameManager gm = AppController.getInstance().getGameManager();
		// Completing 24 of 30 levels reaches 80%; onResume is then called directly so the menu
		// picks up the new lock state.
		for (int level = 0; level < 24; level++) {
			gm.setLevelCompleted(0, level);
		}
		main.onResume();
		tap(packButton(main, 1));
		SelectLevelActivity select = follow(main, SelectLevelActivity.class);
		assertEquals(1, select.mNPackNumber);
		// Pack 2's five levels fit on one pager page, so the page titles are hidden.
		assertEquals(1, ((ViewPager) select.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals(View.INVISIBLE, select.findViewById(R.id.titles).getVisibility());
	}

	@Test
	public void levelChoiceLocksUntilThePreviousLevelIsSolvedAndBackReturns() {
		MainActivity main = launchMain();
		tap(packButton(main, 0));
		SelectLevelActivity select = follow(main, SelectLevelActivity.class);
		ViewPager pager = select.findViewById(R.id.viewpager);
		// Pack 1's 30 levels take two pages, so the titles are visible.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, select.findViewById(R.id.titles).getVisibility());

		// The view tagged "2" is the second level, which stays locked until level index 0 is
		// completed.
		tap(pager.findViewWithTag("2"));
		AlertDialog locked = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(select.getString(R.string.level_locked), shadowOf(locked).getTitle());
		assertNull(shadowOf(select).getNextStartedActivity());

		AppController.getInstance().getGameManager().setLevelCompleted(0, 0);
		tap(pager.findViewWithTag("2"));
		GameActivity game = follow(select, GameActivity.class);
		// Tag "2" opens level index 1, so the tags count from 1.
		assertEquals(1, game.mNLevelIndex);

		// The back button finishes SelectLevelActivity.
		tap(select.findViewById(R.id.buttonBack));
		assertTrue(select.isFinishing());
	}
}
