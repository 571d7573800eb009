/*
 * startSetup binds the service and, through checkBillingSupported, sets mSetupDone; every public
 * operation first checks isReady and otherwise reports notSetUpResult. Inventory queries and
 * consumes take the async flag with flagStartAsync, run on a new thread against a local copy of
 * the binder, and post back to mHandler, which clears the flag before calling the listener. The
 * purchase flow keeps its request code and listener until handleActivityResult receives the store
 * activity's result. verifyPurchase serves both the inventory and the purchase paths, and
 * getResponseCode turns the service's codes into ints that getResponseDesc names for IabResult
 * messages.
 */
package com.zalritor.core.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store's in-app billing service (API version 3, in-app products only): setup,
 * inventory query, purchase flow and consumption. One async operation runs at a time, and its
 * listener is called on the main thread. A purchase counts only when its signature verifies
 * against the public key given to the constructor. Once setup has failed, every call reports a
 * failure to its listener without reaching the service.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * Also used for the helper's own not-set-up and bind failures, so callers see those as the
	 * service's billing-unavailable code.
	 */
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// Errors of the helper itself, below the service's response codes
	public static final int IABHELPER_ERROR_BASE = -1000;
	/**
	 * Each helper code lies below IABHELPER_ERROR_BASE, so it cannot clash with the codes 0 to 8
	 * that getResponseDesc names.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;
	public static final int IABHELPER_UNKNOWN_ERROR = -1008;

	private static final String TAG = "IabHelper";
	/**
	 * Passed on every service call; setup fails unless the service supports this version for
	 * in-app products.
	 */
	private static final int API_VERSION = 3;
	/**
	 * The only item type ever requested, so subscriptions never appear in an Inventory.
	 */
	private static final String ITEM_TYPE_INAPP = "inapp";

	// Keys of the service's bundles and of the purchase activity's result
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Bound to the main looper, so results computed on worker threads reach their listeners on the
	 * main thread.
	 */
	private final Handler mHandler;
	private boolean mDebugLog = false;

	/**
	 * Set on connect and cleared on disconnect; isReady needs it non-null as well as mSetupDone.
	 */
	private IInAppBillingService mService;
	/**
	 * Becomes true only when checkBillingSupported succeeds and is never reset, so after a
	 * reconnect the helper works again without a new setup.
	 */
	private boolean mSetupDone = false;

	/**
	 * Read and written only inside the synchronized flagStartAsync and flagEndAsync;
	 * mAsyncOperation names the running operation for the exception message.
	 */
	private boolean mAsyncInProgress = false;
	private String mAsyncOperation = "";

	// The purchase flow waiting for its activity result
	private int mRequestCode;
	/**
	 * Non-null only while a purchase screen is open; handleActivityResult uses this to tell its
	 * own result from others.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
		mSignatureBase64 = base64PublicKey;
		mHandler = new Handler(Looper.getMainLooper());
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Binds the billing service and checks that it supports in-app products. The listener gets the
	 * outcome once: at once when the service cannot be bound, otherwise when it connects.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		ServiceConnection serviceConn = new ServiceConnection() {
			private boolean reported = false;

			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				// From here isReady is false, and operations report not-set-up until the service
				// reconnects.
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				logDebug("Billing service connected.");
				mService = IInAppBillingService.Stub.asInterface(service);
				// A reconnection only replaces the binder; setup is reported once.
				if (reported)
					return;
				reported = true;
				// checkBillingSupported calls the service on this thread, the main thread where
				// Android delivers connection callbacks.
				listener.onIabSetupFinished(checkBillingSupported());
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Restricting the intent to the store package keeps the bind from reaching another app
		// that declares the same action.
		serviceIntent.setPackage("com.android.vending");
		// When the bind is refused, the listener is called before startSetup returns, and
		// mSetupDone stays false.
		if (!mContext.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	private IabResult checkBillingSupported() {
		try {
			// A non-OK code is passed back as it is, so the listener sees the service's own reason
			// and mSetupDone stays false.
			int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Error checking for billing v3 support.");
			}
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
		}
		mSetupDone = true;
		logDebug("In-app billing version 3 supported for " + mContext.getPackageName());
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		// Queries owned purchases and their product details, with no extra products.
		queryInventoryAsync(true, null, null, listener);
	}

	/**
	 * Reads the owned in-app purchases, and with querySkuDetails the details of those products
	 * and of moreItemSkus, into an Inventory on a worker thread. Purchases whose signature does
	 * not verify are left out. Subscriptions are not supported, so moreSubsSkus is not used.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
			List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
			throws IabAsyncInProgressException {
		// The listener is called on the caller's thread with a null inventory, and no async flag
		// is taken.
		if (!isReady()) {
			listener.onQueryInventoryFinished(notSetUpResult(), null);
			return;
		}
		flagStartAsync("refresh inventory");
		// The worker uses this copy, so a disconnect that nulls mService during the query does not
		// affect it.
		final IInAppBillingService service = mService;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inv = new Inventory();
				// inv is filled in place and may hold partial data after a failure, which is why
				// only a successful result passes it on.
				final IabResult result = queryInventory(service, inv, querySkuDetails, moreItemSkus);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Clearing the flag before the callback lets the listener start the next
						// operation, such as a consume, from inside it.
						flagEndAsync();
						listener.onQueryInventoryFinished(result, result.isSuccess() ? inv : null);
					}
				});
			}
		}).start();
	}

	private IabResult queryInventory(IInAppBillingService service, Inventory inv, boolean querySkuDetails,
			List<String> moreItemSkus) {
		try {
			// Purchases are read first because the details query asks for every owned product.
			int response = queryPurchases(service, inv);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Error refreshing inventory (querying owned items).");
			}
			if (querySkuDetails) {
				response = querySkuDetails(service, inv, moreItemSkus);
				if (response != BILLING_RESPONSE_RESULT_OK) {
					return new IabResult(response, "Error refreshing inventory (querying prices of items).");
				}
			}
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
		} catch (JSONException e) {
			return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
		}
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	private int queryPurchases(IInAppBillingService service, Inventory inv) throws RemoteException, JSONException {
		String continueToken = null;
		// The service pages its answer: each call passes the token from the previous page,
		// starting with null, and the loop ends when no token comes back.
		do {
			Bundle ownedItems = service.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP,
					continueToken);
			int response = getResponseCodeFromBundle(ownedItems);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			ArrayList<String> ownedSkus = ownedItems.getStringArrayList(RESPONSE_INAPP_ITEM_LIST);
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			// The three lists are index-aligned, one entry per purchase, so a missing list or a
			// length mismatch rejects the whole page.
			if (ownedSkus == null || purchaseDataList == null || signatureList == null
					|| ownedSkus.size() != purchaseDataList.size() || signatureList.size() != purchaseDataList.size()) {
				Log.e(TAG, "Bundle returned from getPurchases() doesn't contain the required fields.");
				return IABHELPER_BAD_RESPONSE;
			}
			for (int i = 0; i < purchaseDataList.size(); i++) {
				String purchaseData = purchaseDataList.get(i);
				String signature = signatureList.get(i);
				if (verifyPurchase(mSignatureBase64, purchaseData, signature)) {
					// A JSONException from Purchase parsing fails the whole query, which
					// queryInventory reports as IABHELPER_BAD_RESPONSE.
					inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseData, signature));
				} else {
					Log.w(TAG, "Purchase of " + ownedSkus.get(i) + " left out: signature verification failed.");
				}
			}
			continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
		} while (!TextUtils.isEmpty(continueToken));
		return BILLING_RESPONSE_RESULT_OK;
	}

	private int querySkuDetails(IInAppBillingService service, Inventory inv, List<String> moreSkus)
			throws RemoteException, JSONException {
		// Example: owned [a] and moreSkus [a, b] give [a, b]; the contains check keeps each
		// product once.
		ArrayList<String> skuList = new ArrayList<String>(inv.getAllOwnedSkus());
		if (moreSkus != null) {
			for (String sku : moreSkus) {
				if (!skuList.contains(sku)) {
					skuList.add(sku);
				}
			}
		}
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuList);
		Bundle skuDetails = service.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, querySkus);
		int response = getResponseCodeFromBundle(skuDetails);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return response;
		}
		ArrayList<String> responseList = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
		if (responseList == null) {
			Log.e(TAG, "Bundle returned from getSkuDetails() doesn't contain a details list.");
			return IABHELPER_BAD_RESPONSE;
		}
		for (String thisResponse : responseList) {
			// Details are keyed by product id in the Inventory, so a repeated id keeps the last
			// entry, and a malformed entry fails the query.
			inv.addSkuDetails(new SkuDetails(thisResponse));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Starts the store's purchase screen for sku. The result comes back through
	 * handleActivityResult, which reports it to listener. When the service refuses, the failure
	 * is reported at once.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		if (!isReady()) {
			listener.onIabPurchaseFinished(notSetUpResult(), null);
			return;
		}
		// The flag is taken before the service call and released on each failure path below; after
		// a successful launch it stays set until handleActivityResult.
		flagStartAsync("launchPurchaseFlow");
		IabResult result;
		try {
			logDebug("Constructing buy intent for " + sku);
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
					ITEM_TYPE_INAPP, extraData);
			int response = getResponseCodeFromBundle(buyIntentBundle);
			// The intent is read only for an OK response, so a refused purchase is reported by its
			// code rather than as a missing intent.
			PendingIntent pendingIntent = response == BILLING_RESPONSE_RESULT_OK
					? (PendingIntent) buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT) : null;
			if (response != BILLING_RESPONSE_RESULT_OK) {
				result = new IabResult(response, "Unable to buy item");
			} else if (pendingIntent == null) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "No buy intent returned");
			} else {
				// These are stored before launching because startIntentSenderForResult can throw;
				// the catch below then clears the listener, so a later result with this request
				// code is not taken for this flow.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				// handleActivityResult ends the operation
				return;
			}
		} catch (SendIntentException e) {
			mPurchaseListener = null;
			result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			// getBuyIntent threw before the listener was stored, so there is nothing to clear
			// here.
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
		}
		Log.e(TAG, "Purchase flow not started: " + result);
		flagEndAsync();
		// Failures are reported synchronously on the caller's thread, with a null purchase.
		listener.onIabPurchaseFinished(result, null);
	}

	/**
	 * Call from the activity's onActivityResult. Returns false when the result is not that of the
	 * pending purchase flow; otherwise reports the purchase, or the failure, and returns true.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A different request code, or no flow waiting, leaves the result to the activity's other
		// handlers.
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before reporting, so the same result delivered twice is handled only once, and
		// the listener may start a new purchase.
		mPurchaseListener = null;

		IabResult result;
		Purchase purchase = null;
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK) {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		} else if (data == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB activity result.");
		} else {
			// Missing extras become null, which getResponseCode treats as OK; the purchase data
			// check below then decides.
			int response = getResponseCode(data.getExtras() == null ? null : data.getExtras().get(RESPONSE_CODE));
			String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
			String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				result = new IabResult(response, "Problem purchasing item.");
			} else if (purchaseData == null) {
				result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchase data.");
			} else if (!verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
				result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
			} else {
				try {
					purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, dataSignature);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				}
			}
		}
		logDebug("Purchase result: " + result);
		// The flag set by launchPurchaseFlow is released here for every outcome, before the
		// listener runs.
		flagEndAsync();
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	// Consumes purchase on a worker thread, so that its product can be bought again.
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
			throws IabAsyncInProgressException {
		if (!isReady()) {
			listener.onConsumeFinished(purchase, notSetUpResult());
			return;
		}
		flagStartAsync("consume");
		final IInAppBillingService service = mService;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final IabResult result = consume(service, purchase);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						flagEndAsync();
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	private IabResult consume(IInAppBillingService service, Purchase purchase) {
		String sku = purchase.getSku();
		String token = purchase.getToken();
		// Purchase uses optString, so a missing purchaseToken arrives as an empty string and is
		// stopped here without calling the service.
		if (TextUtils.isEmpty(token)) {
			return new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + sku);
		}
		try {
			int response = service.consumePurchase(API_VERSION, mContext.getPackageName(), token);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Error consuming sku " + sku);
			}
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + sku);
		}
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + sku);
	}

	/**
	 * True only when signature is a valid SHA1withRSA signature of signedData made with the key
	 * whose base64 X.509 form is base64PublicKey. A key that cannot be decoded, an empty signature
	 * or any error while checking gives false.
	 */
	private static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		// These checks return false before any key or signature work; a null dataSignature from an
		// activity result ends here.
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
			Log.e(TAG, "Purchase verification failed: missing data.");
			return false;
		}
		try {
			// Base64.decode throws IllegalArgumentException on bad input, and the catch below
			// turns that, like a bad key, into false.
			byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature covers the exact UTF-8 bytes of the JSON text, so the string as
			// received must be passed, not a re-serialized object.
			sig.update(signedData.getBytes(StandardCharsets.UTF_8));
			if (sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
				return true;
			}
			Log.e(TAG, "Signature verification failed.");
		} catch (Exception e) {
			Log.e(TAG, "Signature could not be verified: " + e);
		}
		return false;
	}

	private boolean isReady() {
		return mSetupDone && mService != null;
	}

	private IabResult notSetUpResult() {
		return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "IAB helper is not set up.");
	}

	/**
	 * Synchronized so the check and the set happen together; a second caller gets
	 * IabAsyncInProgressException instead of starting a parallel operation.
	 */
	private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
		if (mAsyncInProgress) {
			throw new IabAsyncInProgressException("Can't start async operation (" + operation
					+ ") because another async operation (" + mAsyncOperation + ") is in progress.");
		}
		mAsyncOperation = operation;
		mAsyncInProgress = true;
		logDebug("Starting async operation: " + operation);
	}

	private synchronized void flagEndAsync() {
		logDebug("Ending async operation: " + mAsyncOperation);
		mAsyncOperation = "";
		mAsyncInProgress = false;
	}

	private int getResponseCodeFromBundle(Bundle bundle) {
		// A null bundle counts as a bad response, unlike a bundle without a code, which
		// getResponseCode reads as OK.
		if (bundle == null) {
			Log.e(TAG, "Null bundle from billing service.");
			return IABHELPER_BAD_RESPONSE;
		}
		return getResponseCode(bundle.get(RESPONSE_CODE));
	}

	// A response code may come as an Integer or a Long; a missing one means OK.
	private int getResponseCode(Object value) {
		if (value == null) {
			logDebug("Null response code, assuming OK.");
			return BILLING_RESPONSE_RESULT_OK;
		} else if (value instanceof Integer) {
			return ((Integer) value).intValue();
		} else if (value instanceof Long) {
			// The long is narrowed to int, keeping its low 32 bits.
			return (int) ((Long) value).longValue();
		}
		Log.e(TAG, "Unexpected type for response code: " + value.getClass().getName());
		return IABHELPER_BAD_RESPONSE;
	}

	// Short description of a response code, for IabResult messages
	static String getResponseDesc(int code) {
		// Example: new IabResult(7, "Unable to buy item") gets the message "Unable to buy item
		// (response: 7:Item Already Owned)", while code 42 would read "42:Unknown".
		switch (code) {
			case 0: return "0:OK";
			case 1: return "1:User Canceled";
			case 2: return "2:Service Unavailable";
			case 3: return "3:Billing Unavailable";
			case 4: return "4:Item Unavailable";
			case 5: return "5:Developer Error";
			case 6: return "6:Error";
			case 7: return "7:Item Already Owned";
			case 8: return "8:Item Not Owned";
			case IABHELPER_REMOTE_EXCEPTION: return "-1001:Remote exception";
			case IABHELPER_BAD_RESPONSE: return "-1002:Bad response received";
			case IABHELPER_VERIFICATION_FAILED: return "-1003:Purchase signature verification failed";
			case IABHELPER_SEND_INTENT_FAILED: return "-1004:Send intent failed";
			case IABHELPER_USER_CANCELLED: return "-1005:User cancelled";
			case IABHELPER_UNKNOWN_PURCHASE_RESPONSE: return "-1006:Unknown purchase response";
			case IABHELPER_MISSING_TOKEN: return "-1007:Missing token";
			case IABHELPER_UNKNOWN_ERROR: return "-1008:Unknown error";
			default: return code + ":Unknown";
		}
	}

	private void logDebug(String msg) {
		if (mDebugLog)
			Log.d(TAG, msg);
	}

	/**
	 * Checked exception from flagStartAsync, so each async entry point declares it and callers
	 * must handle an overlapping call.
	 */
	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		/**
		 * inv is null whenever the result is a failure.
		 */
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		/**
		 * info is null unless the result is a success.
		 */
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}
}
