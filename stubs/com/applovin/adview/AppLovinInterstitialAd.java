/*
 * Stand-in for the AppLovin SDK, which is not served here: an interstitial is always ready;
 * show() logs it (tag "AppLovin") and it ends at once.
 */
package com.applovin.adview;

import android.content.Context;
import android.util.Log;

public final class AppLovinInterstitialAd {
    private static final String TAG = "AppLovin";

    private AppLovinInterstitialAd() {
    }

    public static boolean isAdReadyToDisplay(Context context) {
        return true;
    }

    public static void show(Context context) {
        Log.i(TAG, "interstitial shown");
    }
}
