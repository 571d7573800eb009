/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not served here: an ad request
 * carries nothing; it only exists so that InterstitialAd.loadAd can be called.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
