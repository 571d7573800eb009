/*
 * Stand-in for the AdColony SDK, which is not served here: a filled interstitial for one zone.
 * show() logs it (tag "AdColony"), ends at once and hands the reward listener a successful
 * reward. Each interstitial shows once; later calls do nothing.
 */
package com.adcolony.sdk;

import android.util.Log;

public class AdColonyInterstitial {
    private static final String TAG = "AdColony";

    private final String zoneId;
    private boolean shown;

    AdColonyInterstitial(String zoneId) {
        this.zoneId = zoneId;
    }

    public void show() {
        synchronized (this) {
            if (shown) {
                return;
            }
            shown = true;
        }
        Log.i(TAG, "video shown (zone " + zoneId + ")");
        AdColonyRewardListener rewardListener = AdColony.getRewardListener();
        if (rewardListener != null) {
            rewardListener.onReward(new AdColonyReward(true));
        }
    }
}
