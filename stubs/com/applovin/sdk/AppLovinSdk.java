/*
 * Stand-in for the AppLovin SDK, which is not served here: initialization has nothing to set up.
 */
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk {

    private AppLovinSdk() {
    }

    public static void initializeSdk(Context context) {
    }
}
