/*
 * Stand-in for the Chartboost SDK, which is not served here: the one location name the project
 * uses.
 */
package com.chartboost.sdk;

public final class CBLocation {
    public static final String LOCATION_DEFAULT = "Default";

    private CBLocation() {
    }
}
