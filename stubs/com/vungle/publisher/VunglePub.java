/*
 * Stand-in for the Vungle SDK, which is not served here. init succeeds at once and makes every
 * placement it names playable, as does loadAd(placement); playAd logs the video (tag "Vungle"),
 * tells the added listeners it started and then ended as a successful view, and uses the
 * placement up until it is loaded again. Playing a placement that is not playable reports
 * onUnableToPlayAd instead. onResume/onPause do nothing.
 */
package com.vungle.publisher;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class VunglePub {
    private static final String TAG = "Vungle";
    private static final VunglePub INSTANCE = new VunglePub();

    private final Set<String> playablePlacements = Collections.synchronizedSet(new HashSet<String>());
    private final List<VungleAdEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final AdConfig globalAdConfig = new AdConfig();

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String[] placements, VungleInitListener initListener) {
        if (placements != null) {
            for (String placement : placements) {
                if (placement != null) {
                    playablePlacements.add(placement);
                }
            }
        }
        if (initListener != null) {
            initListener.onSuccess();
        }
    }

    public void loadAd(String placementReferenceId) {
        if (placementReferenceId != null) {
            playablePlacements.add(placementReferenceId);
        }
    }

    public boolean isAdPlayable(String placementReferenceId) {
        return placementReferenceId != null && playablePlacements.contains(placementReferenceId);
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void playAd(String placementReferenceId, AdConfig adConfig) {
        if (placementReferenceId == null || !playablePlacements.remove(placementReferenceId)) {
            for (VungleAdEventListener listener : eventListeners) {
                listener.onUnableToPlayAd("no ad playable for this placement", placementReferenceId);
            }
            return;
        }
        Log.i(TAG, "video shown (placement " + placementReferenceId + ")");
        for (VungleAdEventListener listener : eventListeners) {
            listener.onAdStart(placementReferenceId);
        }
        for (VungleAdEventListener listener : eventListeners) {
            listener.onAdEnd(placementReferenceId, true, false);
        }
    }

    public void addEventListeners(VungleAdEventListener... listeners) {
        if (listeners == null) {
            return;
        }
        for (VungleAdEventListener listener : listeners) {
            if (listener != null) {
                eventListeners.add(listener);
            }
        }
    }

    public void clearEventListeners() {
        eventListeners.clear();
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
