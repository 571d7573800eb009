/*
 * Stand-in for the AdColony SDK, which is not served here: the reward handed to the reward
 * listener after an interstitial was shown (always successful here).
 */
package com.adcolony.sdk;

public class AdColonyReward {
    private final boolean success;

    AdColonyReward(boolean success) {
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}
