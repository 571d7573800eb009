/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not served here: an interstitial is
 * loaded as soon as loadAd is called and stays loaded until it is shown. show() logs the ad
 * (tag "AdMob") and ends it at once by calling the listener's onAdClosed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "AdMob";

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad, if any: logs it, uses it up and reports it closed. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.i(TAG, "interstitial shown (ad unit " + adUnitId + ")");
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
