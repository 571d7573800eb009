/*
 * Stand-in for the AdColony SDK, which is not served here: configure does nothing, and
 * requestInterstitial fills every request at once with a new AdColonyInterstitial for the zone.
 */
package com.adcolony.sdk;

import android.app.Activity;

public final class AdColony {
    private static volatile AdColonyRewardListener rewardListener;

    private AdColony() {
    }

    public static void configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    static AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }

    public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        if (listener != null) {
            listener.onRequestFilled(new AdColonyInterstitial(zoneId));
        }
    }
}
