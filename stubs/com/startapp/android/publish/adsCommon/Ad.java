/*
 * Stand-in for the StartApp SDK, which is not served here: the ad type that AdDisplayListener
 * methods receive. StartAppAd extends it and passes itself.
 */
package com.startapp.android.publish.adsCommon;

public class Ad {
}
