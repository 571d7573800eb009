/*
 * Stand-in for the Chartboost SDK, which is not served here: only the impression error the
 * stand-in reports (no ad found).
 */
package com.chartboost.sdk.Model;

public final class CBError {

    private CBError() {
    }

    public enum CBImpressionError {
        NO_AD_FOUND
    }
}
