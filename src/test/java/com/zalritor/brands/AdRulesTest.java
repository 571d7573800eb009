/*
 * Tests drive AdManager and CrossAdManager through the Robolectric application. They compare the
 * shared instances from AppController with new ones built on the same app, to check which values
 * survive a restart. serverSettings gives them settings in which only cross ads are enabled.
 */
package com.zalritor.brands;

import android.preference.PreferenceManager;

import com.zalritor.core.AdManager;
import com.zalritor.core.AdType;
import com.zalritor.core.CrossAdManager;
import com.zalritor.core.util.AdSettings;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The ad rules: the ad pipeline and its settings, when a game ad shows, cross-promotion rewards and list, videos per hint. */
public class AdRulesTest extends AppTestBase {

	/**
	 * Prefix of every cross-promotion URL the tests expect; each app name from the list is
	 * appended to it.
	 */
	private static final String MARKET = "market://details?id=com.zalritor.";

	private static AppController app() {
		return (AppController) RuntimeEnvironment.getApplication();
	}

	/** As SettingsLoader parses "cross=1;startapp=0;admob=0;chartboost=0;applovin=0;vungle=0;defaultad=admob;adsfreq=3;hints=..;crosslimit=..;videohints=..". */
	private static AdSettings serverSettings(int crossHints, int crossLimit, int videoHints) {
		AdSettings settings = AdSettings.emptySettings();
		settings.setFrequency(AdType.AD_CROSS, 1);
		for (AdType other : Arrays.asList(AdType.AD_START_APP, AdType.AD_MOB, AdType.AD_CHARTBOOST, AdType.AD_APP_LOVIN, AdType.AD_VUNGLE)) {
			settings.setFrequency(other, 0);
		}
		settings.setDefaultAdType("admob");
		settings.setAdFrequency(3);
		settings.setCrossHints(crossHints);
		settings.setCrossLimit(crossLimit);
		settings.setVideoHints(videoHints);
		return settings;
	}

	@Test
	public void adPipelineSkipsFirstRunThenFollowsSettings() {
		AppController app = app();
		// The test expects null from the first call on the app's manager, while a second manager
		// on the same app starts at AD_START_APP.
		assertNull(app.adManager().getNextAdType());
		AdManager ads = new AdManager(app);
		// Without server settings, the five networks rotate in order and wrap back to AD_START_APP
		// on the sixth call.
		for (AdType expected : Arrays.asList(AdType.AD_START_APP, AdType.AD_MOB, AdType.AD_CHARTBOOST, AdType.AD_APP_LOVIN, AdType.AD_VUNGLE, AdType.AD_START_APP)) {
			assertEquals(expected, ads.getNextAdType());
		}
		assertEquals(AdType.AD_CROSS, ads.getFallbackAdType());
		assertFalse(ads.areCrossAdsEnabled());

		// Cross ads at frequency 1 and every other network at 0 leave only AD_CROSS, and
		// defaultad=admob makes AD_MOB the fallback.
		ads.setAdSettings(serverSettings(2, 1, 3));
		assertEquals(AdType.AD_CROSS, ads.getNextAdType());
		assertEquals(AdType.AD_CROSS, ads.getNextAdType());
		assertEquals(AdType.AD_MOB, ads.getFallbackAdType());

		// A new manager on the same app keeps these settings and the enabled cross ads.
		AdManager restarted = new AdManager(app);
		assertEquals(AdType.AD_CROSS, restarted.getNextAdType());
		assertEquals(AdType.AD_CROSS, restarted.getNextAdType());
		assertEquals(AdType.AD_MOB, restarted.getFallbackAdType());
		assertTrue(restarted.areCrossAdsEnabled());
	}

	@Test
	public void gameAdShowsAfterAdFrequencyLevelsUnlessSkipped() {
		AdManager ads = app().adManager();
		// Without settings, the test expects six completed levels before each game ad, and a shown
		// ad restarts the count.
		for (int round = 0; round < 2; round++) {
			for (int i = 0; i < 6; i++) {
				assertFalse("round " + round + ", level " + i, ads.shouldDisplayAdOnGame());
				ads.addNoAdCompletedGame();
			}
			assertTrue("round " + round, ads.shouldDisplayAdOnGame());
		}
		assertFalse(ads.shouldDisplayAdOnGame());

		ads.setAdSettings(serverSettings(0, 0, 0));
		for (int i = 0; i < 3; i++) {
			ads.addNoAdCompletedGame();
		}
		// With adsfreq=3 the count is already reached; setSkipAd swallows the next check, the one
		// after shows the ad, and the count then starts over.
		ads.setSkipAd(true);
		assertFalse(ads.shouldDisplayAdOnGame());
		assertTrue(ads.shouldDisplayAdOnGame());
		assertFalse(ads.shouldDisplayAdOnGame());
	}

	@Test
	public void crossRewardsStopAtTheDailyLimit() {
		AppController app = app();
		AdManager ads = app.adManager();
		CrossAdManager cross = app.crossAdManager();
		// A crossLimit of 0 gives no reward hints, even with crosshints=3.
		ads.setAdSettings(serverSettings(3, 0, 0));
		assertEquals(0, ads.getCrossRewardTotalHints(cross));

		// With limit 2, the full 3 hints are offered until two rewards are given today, and then
		// none.
		ads.setAdSettings(serverSettings(3, 2, 0));
		assertEquals(3, ads.getCrossRewardTotalHints(cross));
		cross.markAsRewarded();
		assertEquals(3, ads.getCrossRewardTotalHints(cross));
		cross.markAsRewarded();
		assertEquals(2, cross.getGivenRewardsForToday());
		assertEquals(0, ads.getCrossRewardTotalHints(cross));

		// Moving the stored day to yesterday's midnight makes the manager start a new day,
		// dropping the two stored rewards.
		Date yesterday = DateUtils.truncate(DateUtils.addDays(new Date(), -1), Calendar.DATE);
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putLong("todayDate", yesterday.getTime()).putLong("todayRewards", 2).commit();
		assertEquals(0, cross.getGivenRewardsForToday());
		assertEquals(3, ads.getCrossRewardTotalHints(cross));
		cross.markAsRewarded();
		assertEquals(1, cross.getGivenRewardsForToday());
	}

	@Test
	public void crossPromotionSkipsVisitedApps() {
		AppController app = app();
		List<String> apps = Arrays.asList("words", "flags", "logos");
		CrossAdManager cross = app.crossAdManager();
		// Before any list is loaded, the URL is empty rather than null.
		assertEquals("", cross.getCrossURL());
		cross.updateAppsLists(apps);
		assertEquals(MARKET + "words", cross.getCrossURL());
		cross.markAsVisited(MARKET + "words");
		assertEquals(MARKET + "flags", cross.getCrossURL());
		// Loading the same list again does not bring back a visited app.
		cross.updateAppsLists(apps);
		assertEquals(MARKET + "flags", cross.getCrossURL());

		// The visits and the list carry over to a new manager; with every app visited, the URL
		// stays empty even after reloading the list.
		CrossAdManager restarted = new CrossAdManager(app);
		assertEquals(MARKET + "flags", restarted.getCrossURL());
		restarted.markAsVisited(MARKET + "flags");
		restarted.markAsVisited(MARKET + "logos");
		assertEquals("", restarted.getCrossURL());
		restarted.updateAppsLists(apps);
		assertEquals("", restarted.getCrossURL());
	}

	@Test
	public void videosPerHintFollowSettingsAndPersist() {
		AppController app = app();
		AdManager ads = app.adManager();
		// The defaults are 6 and 9, and videohints=3 makes them 3 and 4. The expected remove
		// counts 9, 4 and 7, for reveal counts 6, 3 and 5, are each the reveal count plus half of
		// it rounded down.
		assertEquals(6, ads.getNeededVideosForReveal());
		assertEquals(9, ads.getNeededVideosForRemove());
		ads.setAdSettings(serverSettings(0, 0, 3));
		assertEquals(3, ads.getNeededVideosForReveal());
		assertEquals(4, ads.getNeededVideosForRemove());

		// A countdown that has started keeps its remaining value when settings change: reveal
		// stays at 3 - 1 = 2, while the untouched remove count follows the new setting to 7.
		ads.substractVideosForReveal();
		ads.setAdSettings(serverSettings(0, 0, 5));
		assertEquals(2, ads.getNeededVideosForReveal());
		assertEquals(7, ads.getNeededVideosForRemove());
		ads.substractVideosForRemove();

		// Both remaining counts carry over to a new manager; resetting them takes the current
		// setting of 5 and its remove count of 7.
		AdManager restarted = new AdManager(app);
		assertEquals(2, restarted.getNeededVideosForReveal());
		assertEquals(6, restarted.getNeededVideosForRemove());
		restarted.resetVideosForReveal();
		restarted.resetVideosForRemove();
		assertEquals(5, restarted.getNeededVideosForReveal());
		assertEquals(7, restarted.getNeededVideosForRemove());
		assertEquals(5, new AdManager(app).getNeededVideosForReveal());
	}
}
