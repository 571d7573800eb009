/*
 * Drives the app's ad rotation, the cross-promotion dialog fed by server settings and the
 * rewarded-video reveal flow through Robolectric activities. It judges which ad networks ran by
 * the log tags they leave in ShadowLog. Tests that need server settings call startServer, which
 * writes settings files into a temporary folder, serves them with SettingsServer and points the
 * JVM's HTTP proxy at that server. clearSharedState runs before and after every test, so no test
 * inherits another's proxy, server or Vungle listeners. Work in the background is waited for with
 * await, which polls through settle until the app has stored what the test expects.
 */
package com.zalritor.brands;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.vungle.publisher.VunglePub;
import com.zalritor.core.CrossAdLoader;
import com.zalritor.stubserver.SettingsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppTestBase {

	/**
	 * Log tags that count as a shown ad. Their order matters because
	 * backgroundTripsShowTheNetworksInTurn expects the first five in exactly this order.
	 */
	private static final List<String> NETWORKS = Arrays.asList("StartApp", "AdMob", "Chartboost", "AppLovin", "Vungle", "AdColony");

	/**
	 * A fresh directory for each test, which startServer fills and serves as the settings server's
	 * root.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Stays null unless startServer ran, so clearSharedState stops a server only when one was
	 * started.
	 */
	private HttpServer server;

	@Before
	@After
	public void clearSharedState() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (server != null) {
			server.stop(0);
		}
		// a game's video listener outlives it on the shared Vungle instance
		VunglePub.getInstance().clearEventListeners();
	}

	/** Serves the settings of the README and routes the app's HTTP to them. */
	private void startServer() throws Exception {
		Path root = folder.getRoot().toPath();
		Files.createDirectories(root.resolve("config2"));
		Files.createDirectories(root.resolve("cross"));
		// Each setting is a key=value pair ended by a semicolon. The tests expect hints=2 to be
		// stored as "crossHints":2 and videohints=3 to become three needed videos per reveal.
		Files.write(root.resolve("config2/music"), ("startapp=0;admob=0;chartboost=0;applovin=0;vungle=0;cross=1;"
				+ "defaultad=cross;adsfreq=1;hints=2;crosslimit=1;videoads=adcolony;videohints=3").getBytes(StandardCharsets.UTF_8));
		// The cross list for the app name "music". The tests expect its first entry, otherapp, to
		// be stored as toBePromoted.
		Files.write(root.resolve("cross/music"), "otherapp;music".getBytes(StandardCharsets.UTF_8));
		// Port 0 is passed, so the real port is read back from getAddress for the proxy property
		// rather than assumed.
		server = SettingsServer.start(0, root);
		// The standard http.proxyHost and http.proxyPort properties make plain Java HTTP
		// connections go through this local server, so the app's settings requests reach the files
		// without any change to the app.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
	}

	/**
	 * Polls the condition about every 50 ms for up to 15 seconds, and settle keeps draining the
	 * main looper meanwhile. It then asserts the condition once more, so a timeout fails with the
	 * given message instead of passing silently.
	 */
	private static void await(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			settle(50);
		}
		assertTrue(what, condition.getAsBoolean());
	}

	/** The networks whose ads or videos were shown, in order. */
	private static List<String> adsShown() {
		// Every log line whose tag is in NETWORKS is counted, so one ad that logs twice would
		// appear twice in the result.
		List<String> shown = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (NETWORKS.contains(item.tag)) {
				shown.add(item.tag);
			}
		}
		return shown;
	}

	private static void backgroundTrip(ActivityController<?> controller) {
		// The full pause-to-resume trip through restart is what the tests rely on to trigger an ad
		// or the cross-promotion dialog; idle then runs whatever the return posted.
		controller.pause().stop().restart().start().resume();
		idle();
	}

	private static int hints() {
		// Sums both hint kinds, so a cross-promotion award can be checked without depending on
		// which kind it was credited as.
		GameManager gm = AppController.getInstance().getGameManager();
		return gm.getAvailableReveals() + gm.getAvailableRemoves();
	}

	private static void press(AlertDialog dialog, int which) {
		// Clicks the dialog's button for the given DialogInterface constant, then idles so the
		// work posted by its listener finishes before any assertion.
		dialog.getButton(which).performClick();
		idle();
	}

	/**
	 * No server is started here, so the ad order comes from the app's own defaults; launching
	 * alone must show no ad.
	 */
	@Test
	public void backgroundTripsShowTheNetworksInTurn() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		assertEquals(new ArrayList<String>(), adsShown());

		// Each of the five trips should show exactly one ad, advancing through NETWORKS: trip 1
		// shows the first entry and trip 5 the fifth, so the sixth is never reached here.
		for (int i = 0; i < 5; i++) {
			backgroundTrip(controller);
			// on a device the ad covers the screen; coming back from it asks for no ad
			controller.pause().resume();
			idle();
		}
		assertEquals(NETWORKS.subList(0, 5), adsShown());
	}

	/**
	 * startServer runs before the activity is built, so the app's first settings download already
	 * goes through the proxy.
	 */
	@Test
	public void serverSettingsOfferTheOtherAppOnce() throws Exception {
		startServer();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		// Waits until both downloads have landed in preferences: crossHints 2 from hints=2 in
		// settings_new, and otherapp from the cross list in toBePromoted.
		await("settings stored", () -> prefs.getString("settings_new", "").contains("\"crossHints\":2")
				&& prefs.getString("toBePromoted", "").equals("otherapp"));
		// The hint total is taken only after the settings have arrived, so the later +2 is
		// measured against it.
		int before = hints();

		// The first return from the background shows the promotion dialog, whose message is the
		// latest_word_game text plus the hint bonus taken from the settings.
		backgroundTrip(controller);
		AlertDialog cross = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(cross.isShowing());
		assertEquals(main.getString(R.string.latest_word_game) + " (+2 hints)",
				((TextView) cross.findViewById(android.R.id.message)).getText().toString());
		// Accepting opens the store page of the promoted app and credits its 2 hints at once.
		press(cross, DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.zalritor.otherapp", shadowOf(main).getNextStartedActivity().getDataString());
		assertEquals(before + 2, hints());

		// With crosslimit=1, three more trips, one after a 500 ms settle for any timers, must show
		// no new dialog, start nothing and add no hints.
		backgroundTrip(controller); // back from the store
		backgroundTrip(controller);
		settle(500);
		backgroundTrip(controller);
		assertSame(cross, ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(before + 2, hints());
	}

	@Test
	public void ownDottedNameAndEmptySettingsSegmentAreSkipped() throws Exception {
		// The config written by startServer is replaced with one that has an empty segment between
		// two semicolons; hints=4 must still be read, as crossHints 4.
		startServer();
		Path root = folder.getRoot().toPath();
		Files.write(root.resolve("config2/music"), "hints=4;;crosslimit=2".getBytes(StandardCharsets.UTF_8));
		// A cross list under the dotted name music.pro that also names music.pro itself; the test
		// expects only otherapp to be stored.
		Files.write(root.resolve("cross/music.pro"), "otherapp;music.pro".getBytes(StandardCharsets.UTF_8));
		AppController app = AppController.getInstance();
		// Both downloads are triggered directly instead of through an activity, with CrossAdLoader
		// given music.pro as its name.
		app.settingsLoader().updateAdSettings();
		new CrossAdLoader("music.pro", app.crossAdManager()).updateCrossSettings();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		await("settings and list stored", () -> prefs.getString("settings_new", "").contains("\"crossHints\":4")
				&& prefs.getString("toBePromoted", "").equals("otherapp"));
	}

	/** Watches the reveal dialog's videos of an open game with no reveals left, up to the award. */
	private static void watchVideosForReveal(GameActivity game, int videos) {
		// Empties the reveals so that tapping the reveal button opens the buy dialog instead of
		// spending a hint.
		game.mGameManager.substractReveals(game.mGameManager.getAvailableReveals());
		View reveal = game.findViewById(R.id.butReveal);
		tap(reveal);
		ViewGroup buttons = game.mBuyRevealDialog.findViewById(R.id.layoutBuyButtons);
		// The sixth row, index 5, of the buy buttons is the video offer; its amount label shows
		// how many videos remain, for example "6x" with the app's defaults.
		View video = buttons.getChildAt(5);
		assertEquals(videos + "x", ((TextView) video.findViewById(R.id.textAmount)).getText().toString());
		tap(video.findViewById(R.id.buttonHelper));
		// Confirms the first video.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

		// Each further video brings a videoad_another prompt, and reopening the dialog shows the
		// count one lower. With 3 videos the label reads 2x and then 1x, so there are three
		// confirmations in all before the award.
		for (int left = videos - 1; left > 0; left--) {
			AlertDialog another = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(game.getString(R.string.videoad_another), shadowOf(another).getTitle().toString());
			tap(reveal);
			assertEquals(left + "x", ((TextView) video.findViewById(R.id.textAmount)).getText().toString());
			press(another, DialogInterface.BUTTON_POSITIVE);
		}
		// After the last video the award dialog appears and exactly one reveal has been credited.
		assertEquals(game.getString(R.string.videoad_award), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(1, game.mGameManager.getAvailableReveals());

		// The first tap spends the awarded reveal and the second reopens the buy dialog, whose
		// counter must be back to the full number.
		tap(reveal); // spends the awarded reveal
		tap(reveal);
		assertTrue(game.mBuyRevealDialog.isShowing());
		assertEquals(videos + "x", ((TextView) video.findViewById(R.id.textAmount)).getText().toString());
	}

	/**
	 * With no server the app's defaults ask for six videos; each video logs one network tag, and
	 * the first comes from Vungle.
	 */
	@Test
	public void sixVideosEarnARevealWithoutServer() {
		GameActivity game = openLevel(0, 0);
		watchVideosForReveal(game, 6);
		assertEquals(6, adsShown().size());
		assertEquals("Vungle", adsShown().get(0));
	}

	/**
	 * Waits until videohints=3 has reached the ad manager, so the reveal dialog reads 3x, and
	 * videoads=adcolony then sends every video to AdColony.
	 */
	@Test
	public void threeAdColonyVideosEarnARevealWithServerSettings() throws Exception {
		startServer();
		GameActivity game = openLevel(0, 0);
		await("video settings", () -> AppController.getInstance().adManager().getNeededVideosForReveal() == 3);
		watchVideosForReveal(game, 3);
		assertEquals(Arrays.asList("AdColony", "AdColony", "AdColony"), adsShown());
	}

	/**
	 * No cross-promotion list was downloaded here, and the games button answers with the
	 * err_more_games message.
	 */
	@Test
	public void moreGamesSaysNoneCanBeShown() {
		MainActivity main = launchMain();
		tap(main.findViewById(R.id.buttonGames));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.err_more_games), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}
}
