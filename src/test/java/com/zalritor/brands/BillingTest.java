/*
 * Exercises the in-app purchase path of GameActivity's buy dialogs at three depths. With no
 * billing service bound, the purchase fails inside PurchaseHelper. With FakeBillingService bound,
 * the flow reaches the store's buy screen, but a result whose signature cannot be verified is
 * rejected. Posting PurchaseFinishedEvent directly credits each product. Credits are checked
 * through GameManager's counts and the sticky event on the bus, and failures through
 * PurchaseHelper's log lines, which logged searches.
 */
package com.zalritor.brands;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BillingTest extends AppTestBase {

	/**
	 * Parallel to AMOUNTS: product i grants AMOUNTS[i] hints. The first five are reveal packs and
	 * the last five remove packs, which is why the tests split at index 5.
	 */
	private static final String[] SKUS = {"hints_reveal_6", "hints_reveal_18", "hints_reveal_40", "hints_reveal_100",
			"hints_reveal_300", "hints_remove_4", "hints_remove_12", "hints_remove_30", "hints_remove_80", "hints_remove_200"};
	private static final int[] AMOUNTS = {6, 18, 40, 100, 300, 4, 12, 30, 80, 200};

	/** A store that supports billing, owns nothing, prices nothing and hands out a buy screen. */
	static class FakeBillingService extends IInAppBillingService.Stub {
		/**
		 * Answers 0, the billing API's success code, so the helper considers billing supported and
		 * finishes its setup.
		 */
		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return 0;
		}

		/**
		 * An empty details list means the store supplies no prices for any product.
		 */
		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			Bundle bundle = ok();
			bundle.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
			return bundle;
		}

		/**
		 * The wrapped Intent is never resolved; it only has to exist so that launching the
		 * purchase shows up as an IntentSender request on the activity.
		 */
		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			Bundle bundle = ok();
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent("buy " + sku), PendingIntent.FLAG_IMMUTABLE));
			return bundle;
		}

		/**
		 * Three empty parallel lists make the inventory query succeed with nothing owned.
		 */
		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle bundle = ok();
			bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
			bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
			return bundle;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			return 0;
		}

		/**
		 * RESPONSE_CODE 0 is the billing API's success code, so every bundle built here reads as a
		 * successful answer.
		 */
		private static Bundle ok() {
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", 0);
			return bundle;
		}
	}

	/**
	 * Zeroes both counts so that tapping either hint button opens its buy dialog and any credit
	 * shows up as a nonzero count.
	 */
	private static GameActivity gameWithoutHints() {
		GameActivity game = openLevel(0, 0);
		game.mGameManager.substractReveals(game.mGameManager.getAvailableReveals());
		game.mGameManager.substractRemoves(game.mGameManager.getAvailableRemoves());
		return game;
	}

	/**
	 * Matches the tag exactly and the message by substring, over all of the test's logs, so a line
	 * logged earlier in the test still counts.
	 */
	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals(tag) && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Row i of layoutBuyButtons is product i of that dialog's kind; its visible texts are returned
	 * in layout order.
	 */
	private static List<String> productRow(Dialog dialog, int index) {
		ViewGroup buttons = dialog.findViewById(R.id.layoutBuyButtons);
		return texts(buttons.getChildAt(index));
	}

	/**
	 * No billing service is bound in this test.
	 */
	@Test
	public void buyDialogsListDefaultPricesAndRefusedPurchaseCreditsNothing() {
		GameActivity game = gameWithoutHints();
		// The prices expected with no store answer; the two kinds differ only at index 4.
		String[] revealPrices = {"€1.89", "€4.69", "€9.29", "€18.49", "€36.89"};
		String[] removePrices = {"€1.89", "€4.69", "€9.29", "€18.49", "€29.50"};

		tap(game.findViewById(R.id.butRemove));
		assertTrue(game.mBuyRemoveDialog.isShowing());
		tap(game.findViewById(R.id.butReveal));
		assertTrue(game.mBuyRevealDialog.isShowing());
		// Row i of the reveal dialog must show AMOUNTS[i] and of the remove dialog AMOUNTS[i + 5];
		// for example, row 4 shows +300 hints at €36.89 and +200 hints at €29.50.
		for (int i = 0; i < 5; i++) {
			List<String> reveal = productRow(game.mBuyRevealDialog, i);
			List<String> remove = productRow(game.mBuyRemoveDialog, i);
			assertTrue(reveal.toString(), reveal.containsAll(Arrays.asList("+" + AMOUNTS[i] + " hints", revealPrices[i])));
			assertTrue(remove.toString(), remove.containsAll(Arrays.asList("+" + AMOUNTS[i + 5] + " hints", removePrices[i])));
		}
		game.mBuyRemoveDialog.cancel();

		ViewGroup buttons = game.mBuyRevealDialog.findViewById(R.id.layoutBuyButtons);
		// Tapping the first reveal product with no store closes the dialog, logs response 3 from
		// the helper, starts no buy screen, credits nothing and posts no sticky event.
		tap(buttons.getChildAt(0).findViewById(R.id.buttonHelper));

		assertFalse(game.mBuyRevealDialog.isShowing());
		assertTrue(logged(PurchaseHelper.TAG, "Error purchasing: IabResult: IAB helper is not set up. (response: 3:Billing Unavailable)"));
		assertNull(shadowOf(game).getLastIntentSenderRequest());
		assertEquals(0, game.mGameManager.getAvailableReveals());
		assertNull(AppController.eventBus().getStickyEvent(PurchaseFinishedEvent.class));
	}

	@Test
	public void purchaseWithBadSignatureCreditsNothing() throws Exception {
		// This action and package match the billing bind that PurchaseHelper makes, so bindService
		// hands back FakeBillingService.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// PurchaseHelper is created, and binds the store, when GameActivity builds its buy dialogs
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "Billing"), new FakeBillingService());
		GameActivity game = gameWithoutHints();
		// The purchase is tapped only after the helper logs a successful inventory query, which
		// waits up to 5 seconds for its asynchronous setup.
		long end = System.currentTimeMillis() + 5000;
		while (!logged(PurchaseHelper.TAG, "Query inventory was successful.") && System.currentTimeMillis() < end) {
			settle(20);
		}

		tap(game.findViewById(R.id.butReveal));
		ViewGroup buttons = game.mBuyRevealDialog.findViewById(R.id.layoutBuyButtons);
		tap(buttons.getChildAt(0).findViewById(R.id.buttonHelper));
		ShadowActivity.IntentSenderRequest request = shadowOf(game).getLastIntentSenderRequest();
		assertNotNull("purchase flow not started", request);
		// 101 is the request code the app launches the purchase with, and the result below is fed
		// back under the same code.
		assertEquals(101, request.requestCode);

		// A well-formed success result for hints_reveal_6 whose signature does not verify; the
		// helper must log the failure and credit nothing.
		Intent data = new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"hints_reveal_6\",\"purchaseToken\":\"t\"}")
				.putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
		game.onActivityResult(101, Activity.RESULT_OK, data);
		idle();

		assertEquals(0, game.mGameManager.getAvailableReveals());
		assertNull(AppController.eventBus().getStickyEvent(PurchaseFinishedEvent.class));
		assertTrue(logged(PurchaseHelper.TAG, "Signature verification failed."));
	}

	@Test
	public void purchaseFinishedEventCreditsEachProduct() {
		GameActivity game = gameWithoutHints();
		String purchased = game.getString(R.string.purchased);
		// Ads are on before any purchase.
		assertTrue(AppController.getInstance().adManager().shouldDisplayAdsGlobal());

		// Posting the sticky event for SKU i adds AMOUNTS[i] reveals when i is below 5 and removes
		// otherwise. For example, hints_remove_12 at index 6 adds 12 removes and no reveals, and a
		// dialog states the amount received.
		for (int i = 0; i < SKUS.length; i++) {
			int reveals = game.mGameManager.getAvailableReveals();
			int removes = game.mGameManager.getAvailableRemoves();
			AppController.eventBus().postSticky(new PurchaseFinishedEvent(SKUS[i]));
			idle();

			assertEquals(SKUS[i], reveals + (i < 5 ? AMOUNTS[i] : 0), game.mGameManager.getAvailableReveals());
			assertEquals(SKUS[i], removes + (i < 5 ? 0 : AMOUNTS[i]), game.mGameManager.getAvailableRemoves());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals(String.format(purchased, AMOUNTS[i]), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
			// Dismissed so the next purchase's dialog is checked on its own.
			dialog.dismiss();
		}
		// Pins the English purchased format: 6 gives "You received 6 hints."
		assertEquals("You received 6 hints.", String.format(purchased, 6));
		// After these purchases, ads are turned off globally.
		assertFalse(AppController.getInstance().adManager().shouldDisplayAdsGlobal());
	}
}
