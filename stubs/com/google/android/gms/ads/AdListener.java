/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not served here: the listener that
 * BaseAdActivity hands to its InterstitialAd. Only onAdClosed is called by the project.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called by {@link InterstitialAd#show()} once the (logged) ad has ended. */
    public void onAdClosed() {
    }
}
