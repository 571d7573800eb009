/*
 * Stand-in for the Vungle SDK, which is not served here: the event listener GameActivity adds
 * before playing a rewarded video. Parameter order follows GameActivity's overrides.
 */
package com.vungle.publisher;

public interface VungleAdEventListener {
    void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onUnableToPlayAd(String reason, String placementReferenceId);

    void onAdStart(String placementReferenceId);

    void onAdAvailabilityUpdate(String placementReferenceId, boolean isAdAvailable);
}
