/*
 * Stand-in for Google Play services, which is not served here: only the SUCCESS code that
 * GameActivity compares against.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
