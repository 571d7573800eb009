/*
 * Stand-in for the StartApp SDK, which is not served here: loadAd() makes the ad ready at once;
 * showAd logs it (tag "StartApp"), reports it displayed and then hidden, and uses it up until
 * the next loadAd(). Showing an ad that is not ready reports adNotDisplayed.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {
    private static final String TAG = "StartApp";

    private boolean ready;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public void loadAd() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(AdDisplayListener listener) {
        if (!ready) {
            if (listener != null) {
                listener.adNotDisplayed(this);
            }
            return;
        }
        ready = false;
        Log.i(TAG, "interstitial shown");
        if (listener != null) {
            listener.adDisplayed(this);
            listener.adHidden(this);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
