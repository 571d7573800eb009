/*
 * Stand-in for the AdColony SDK, which is not served here: receives the reward once an
 * interstitial has been shown.
 */
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
