/*
 * Stand-in for the Chartboost SDK, which is not served here. cacheInterstitial(location) makes
 * an interstitial available at once; showInterstitial logs it (tag "Chartboost"), tells the
 * delegate it was displayed and uses it up (an uncached location reports
 * didFailToLoadInterstitial with NO_AD_FOUND instead). There is no page of other apps:
 * showMoreApps always answers didFailToLoadMoreApps with NO_AD_FOUND. Lifecycle calls do
 * nothing.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    private static final String TAG = "Chartboost";

    private static final Set<String> cachedInterstitials = new HashSet<>();
    private static ChartboostDelegate delegate;

    private Chartboost() {
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /** No Chartboost view is ever on screen, so the back press is never consumed. */
    public static boolean onBackPressed() {
        return false;
    }

    public static synchronized void cacheInterstitial(String location) {
        cachedInterstitials.add(location);
    }

    public static synchronized boolean hasInterstitial(String location) {
        return cachedInterstitials.contains(location);
    }

    public static void showInterstitial(String location) {
        boolean available;
        synchronized (Chartboost.class) {
            available = cachedInterstitials.remove(location);
        }
        ChartboostDelegate current = delegate;
        if (!available) {
            if (current != null) {
                current.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
            }
            return;
        }
        Log.i(TAG, "interstitial shown (location " + location + ")");
        if (current != null) {
            current.didDisplayInterstitial(location);
        }
    }

    /** There is no page of other apps here: the delegate is always told none was found. */
    public static void showMoreApps(String location) {
        ChartboostDelegate current = delegate;
        if (current != null) {
            current.didFailToLoadMoreApps(location, CBError.CBImpressionError.NO_AD_FOUND);
        }
    }
}
