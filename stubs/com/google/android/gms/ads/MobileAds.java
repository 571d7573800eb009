/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not served here: initialization has
 * nothing to set up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
