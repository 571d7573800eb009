/*
 * Holds parsed ad configuration. Each AdType has a frequency, and a weighted list repeats each
 * type as many times as its frequency. It also holds a default ad type, a default video type, and
 * several integer settings. defaultSettings builds a fixed fallback, while emptySettings gives the
 * parser a blank start. Name-based setters resolve names to enum values and store null for unknown
 * names.
 */
package com.zalritor.core.util;

import com.zalritor.core.AdType;
import com.zalritor.core.VideoAdType;

import java.util.ArrayList;
import java.util.List;

public class AdSettings {
    private int[] frequencies;
    private List<AdType> adList;
    private AdType defaultAd;
    private int adFrequency;
    private int crossHints;
    private VideoAdType videoAdType;
    private int crossLimit;
    private int videoHints;
    /**
     * The array is sized to the number of AdType constants, so every getIndex value must fall
     * within it.
     */
    AdSettings()
    {
        frequencies = new int[AdType.values().length];
        adList = new ArrayList<AdType>();
    }
    public static AdSettings defaultSettings()
    {
    	AdSettings settings = new AdSettings();
    	// These defaults put each of five types in the list once and leave AD_CROSS out.
    	settings.setFrequency(AdType.AD_CROSS, 0); 
    	settings.setFrequency(AdType.AD_START_APP, 1); 
    	settings.setFrequency(AdType.AD_MOB, 1); 
    	settings.setFrequency(AdType.AD_CHARTBOOST, 1); 
    	settings.setFrequency(AdType.AD_APP_LOVIN, 1);
    	settings.setFrequency(AdType.AD_VUNGLE, 1);
        settings.setDefaultAdType("cross");
        settings.setAdFrequency(6);
        settings.setCrossHints(0);
        settings.setDefaultVideoAdType("vungle");
        settings.setVideoHints(2);
        settings.setCrossLimit(0);
        return settings;
    }
    public static AdSettings emptySettings(){
    	AdSettings settings = new AdSettings();
    	return settings;
    }
    public void setFrequency(AdType adType, int value)
    {
        // The array keeps the latest value while the list accumulates: setting a type to 2 and
        // then 3 leaves frequency 3 with five list entries. Zero or negative values add no
        // entries.
        frequencies[adType.getIndex()] = value;
        for (int i = 0; i < value; i++)
        {
            adList.add(adType);
        }
    }
    public int getFrequency(AdType adType)
    {
        if (frequencies == null)
        {
            return 0;
        }
        else
        {
            return frequencies[adType.getIndex()];
        }
    }
    public void setDefaultAdType(String adName)
    {
        // An unrecognised name leaves defaultAd null.
        defaultAd = AdType.getAdTypeWithName(adName);
    }

    public int getAdFrequency() {
        return adFrequency;
    }

    public void setAdFrequency(int adFrequency) {
        this.adFrequency = adFrequency;
    }

    public int getCrossHints() {
        return crossHints;
    }

    public void setCrossHints(int crossHints) {
        this.crossHints = crossHints;
    }

    public int getCrossLimit() {
        return crossLimit;
    }

    public void setCrossLimit(int crossLimit) {
        this.crossLimit = crossLimit;
    }

    public void setDefaultVideoAdType(String name) {
        this.videoAdType = VideoAdType.getAdTypeWithName(name);
    }

    public int getVideoHints() {
        return videoHints;
    }

    public void setVideoHints(int videoHints) {
        this.videoHints = videoHints;
    }
    public AdType getDefaultAd()
    {
        return defaultAd;
    }
    public VideoAdType getDefaultVideoType()
    {
        return this.videoAdType;
    }
    public List<AdType> getAdList()
    {
        // Returns the field itself, so changes made by callers alter these settings.
        return adList;
    }
}
