package com.zalritor.brands;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.zalritor.core.util.IabBroadcastReceiver;
import com.zalritor.core.util.IabHelper;
import com.zalritor.core.util.IabResult;
import com.zalritor.core.util.Inventory;
import com.zalritor.core.util.Purchase;
import com.zalritor.core.util.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PurchaseHelper implements IabBroadcastReceiver.IabBroadcastListener {
	static final String TAG = "PurchaseHelper";

	private boolean shouldRestorePurchases = false;

	public static final String strSKURemove4 = "hints_remove_4";
	public static final String strSKURemove12 = "hints_remove_12";
	public static final String strSKURemove30 = "hints_remove_30";
	public static final String strSKURemove80 = "hints_remove_80";
	public static final String strSKURemove200 = "hints_remove_200";
	public static final String strSKUReveal6 = "hints_reveal_6";
	public static final String strSKUReveal18 = "hints_reveal_18";
	public static final String strSKUReveal40 = "hints_reveal_40";
	public static final String strSKUReveal100 = "hints_reveal_100";
	public static final String strSKUReveal300 = "hints_reveal_300";

	IabBroadcastReceiver mBroadcastReceiver;
	private List SKUs;
	private HashMap<String, String> iapDefaultPrices;
	private HashMap<String, String> iapRealPrices;
	private HashMap<String, Double> iapRealPriceValues;
    private static final String EURO = "€";

	IabHelper mHelper;

	private Inventory mInventory;
	private Context context;

	public PurchaseHelper(Context c) {
		context = c;
		// initialize skus
		SKUs = new ArrayList();
		SKUs.add(strSKUReveal6);
		SKUs.add(strSKUReveal18);
		SKUs.add(strSKUReveal40);
		SKUs.add(strSKUReveal100);
		SKUs.add(strSKUReveal300);
		SKUs.add(strSKURemove4);
		SKUs.add(strSKURemove12);
		SKUs.add(strSKURemove30);
		SKUs.add(strSKURemove80);
		SKUs.add(strSKURemove200);

		initIabHelper(c);
		shouldRestorePurchases = true;
	}

	public String realPriceForSKU(String SKU) {
		if (iapRealPrices == null)
			return null;
		else
			return iapRealPrices.get(SKU);
	}

	private void initIabHelper(final Context context) {

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		Log.d(TAG, "Creating IAB helper.");
		mHelper = new IabHelper(context,
				"YOUR_BASE64_ENCODED_PUBLIC_KEY");
		// enable debug logging
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					Log.e(TAG, "Problem setting up in-app billing: " + result);
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
					return;

				// Register for broadcast messages about updated purchases
				// once the helper is set up, before querying the inventory.
				mBroadcastReceiver = new IabBroadcastReceiver(
						PurchaseHelper.this);
				IntentFilter broadcastFilter = new IntentFilter(
						"com.android.vending.billing.PURCHASES_UPDATED");
				context.registerReceiver(mBroadcastReceiver, broadcastFilter);

				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				Log.d(TAG, "Setup successful. Querying inventory.");
				try {
					mHelper.queryInventoryAsync(true, SKUs, null, mGotInventoryListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					Log.e(TAG,
							"Error querying inventory. Another async operation in progress.");
				}
			}
		});
	}

	// Listener that's called when we finish querying the inventory
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				Log.e(TAG, "Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			iapRealPrices = new HashMap<String, String>();
			iapRealPriceValues = new HashMap<String, Double>();

			for (Object skuObject : SKUs) {
				String sku = (String) skuObject;
				SkuDetails details = inventory.getSkuDetails(sku);
				if (details != null) {
					iapRealPrices.put(sku, details.getPrice());
					iapRealPriceValues.put(sku, details.getPriceAmountMicros() / 1000000.);
				}
			}

			mInventory = inventory;
			restorePurchases(inventory);
		}
	};

	// Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);
		}
	};

	// Purchase processing

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			if (result.isFailure()) {
				Log.e(TAG, "Error purchasing: " + result);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				Log.e(TAG,
						"Error purchasing. Authenticity verification failed.");
				return;
			}

			Log.d(TAG, "Purchase successful.");

			String sku = purchase.getSku();

			if (ifIsValidSKU(sku)) {
				// return to core
				consume(sku, true);

				// consume the purchase with the store
				try {
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					Log.e(TAG,
							"Error consuming gas. Another async operation in progress.");
				}
			}
		}
	};

	@Override
	public void receivedBroadcast() {
		// Received a broadcast notification that the inventory of items has
		// changed
		Log.d(TAG,
				"Received broadcast notification. Querying inventory.");
		try {
			mHelper.queryInventoryAsync(mGotInventoryListener);
		} catch (IabHelper.IabAsyncInProgressException e) {
			Log.e(TAG,
					"Error querying inventory. Another async operation in progress.");
		}
	}

	public void buyStuff(String strSKU, int nRequestCode, Activity parentActivity) {
		buyProduct(parentActivity, strSKU, nRequestCode);
	}
	
	private void buyProduct(Activity activity, String SKU, int nRequestCode) {

		String payload = "";

		Log.d(TAG, "Launching purchase flow for gas.");
		try {
			mHelper.launchPurchaseFlow(activity, SKU, nRequestCode,
					mPurchaseFinishedListener, payload);
		} catch (IabHelper.IabAsyncInProgressException e) {
			Log.e(TAG,
					"Error launching purchase flow. Another async operation in progress.");
		}
	}

	/**
	 * Verifies the developer payload of a purchase.
	 * The payload is not checked; every purchase is accepted.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();

		return true;
	}

	private void consume(String sku, boolean b) {
		AppController.eventBus().postSticky(
				new PurchaseFinishedEvent(sku));
	}

	private boolean ifIsValidSKU(String sku) {

		for (Object sku_tmp : SKUs) {
			if (sku_tmp.equals(sku)) {
				return true;
			}
		}
		return false;
	}

	
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	private void restorePurchases(Inventory inventory) {
		for (Object skuObject : SKUs) {
			String sku = (String) skuObject;
			Purchase purchase = inventory.getPurchase(sku);
			consumeExistingItem(purchase);
		}
	}
	
	private void consumeExistingItem(Purchase purchase) {
		if (purchase != null && verifyDeveloperPayload(purchase)) {
			try {
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			} catch (IabHelper.IabAsyncInProgressException ignored) {
			} 
		}
	}	
}
