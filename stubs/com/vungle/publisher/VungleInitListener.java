/*
 * Stand-in for the Vungle SDK, which is not served here: told by VunglePub.init how
 * initialization went (always onSuccess here).
 */
package com.vungle.publisher;

public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable throwable);
}
