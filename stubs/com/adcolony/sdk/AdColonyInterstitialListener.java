/*
 * Stand-in for the AdColony SDK, which is not served here: told when a requested interstitial
 * has been filled (at once, here).
 */
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {
    public abstract void onRequestFilled(AdColonyInterstitial ad);
}
