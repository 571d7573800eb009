/*
 * Decides which ad type to show and when, from persisted ad settings and flags kept in the
 * "GlobalPrefs" preferences. The constructor loads the global ads flag and the settings, then
 * builds adPipeline, a sequence of ad types that getNextAdType walks in a cycle. In-game ads are
 * paced by a count of levels finished since the last ad, which addNoAdCompletedGame raises and
 * shouldDisplayAdOnGame resets. Cross-promotion rewards are sized from the settings' limits and
 * today's count from CrossAdManager, and video hint counters are forwarded to the video ad manager
 * field.
 */
package com.zalritor.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalritor.core.util.AdSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdManager {
	private Context context;
	/**
	 * Position in adPipeline of the next ad to return; it is wrapped to 0 once it reaches the
	 * pipeline size.
	 */
	private int currentIndex;
	private boolean userHasEnteredGame;
	private boolean skipAd;
	private int levelsPlayedSinceAd;
	private boolean firstRun;
	/**
	 * Ad types in the order getNextAdType hands them out; a type may repeat to get a larger share.
	 */
	private List<AdType> adPipeline;
	private VungleAdManager vungleAdManager;
	private boolean shouldDisplayAdsGlobally;
	private AdSettings adSettings;

	public AdManager(Context context) {
		this.context = context;
		this.currentIndex = 0;
		this.userHasEnteredGame = false;
		this.skipAd = false;
		this.levelsPlayedSinceAd = 0;
		this.vungleAdManager = new VungleAdManager(context);
		this.vungleAdManager.loadSettings();
		loadDisplayAdsGlobal();
		// Settings must be loaded before buildAdPipeline, which reads them.
		adSettings = AdSettingsPersister.loadPersistedSettings(context);
		buildAdPipeline();
		readFirstRun();
		
	}

	private void readFirstRun() {
		SharedPreferences settings = context.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);		
		this.firstRun = settings.getBoolean("FirstRun", true);		
	}
	
	// save a value to inform that the first run has been completed
	private void saveFirstRun() {
		SharedPreferences settings = context.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
		settings.edit()
			    .putBoolean("FirstRun", firstRun)
			    .commit();
	}

	/**
	 * Persists the new settings, resizes the video count and rebuilds the pipeline; currentIndex
	 * is kept, and getNextAdType wraps it if the new pipeline is shorter.
	 */
	public void setAdSettings(AdSettings adSettings) {
		this.adSettings = adSettings;
		AdSettingsPersister.persistSettings(context, adSettings);
		vungleAdManager.setTotalVideos(adSettings.getVideoHints());
		buildAdPipeline();
	}
	
	/**
	 * Written to preferences at once, so the choice survives restarts through
	 * loadDisplayAdsGlobal.
	 */
	public void disableAdsGlobally(){
		shouldDisplayAdsGlobally = false;
		saveDisplayAdsGlobal();
	}

	private void loadDisplayAdsGlobal() {
		SharedPreferences settings = context.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);		
		// Defaults to true, so ads stay on until disableAdsGlobally has saved false.
		this.shouldDisplayAdsGlobally = settings.getBoolean("AdsEnabledGlobaly", true);		
	}

	public void saveDisplayAdsGlobal() {
		SharedPreferences settings = context.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
		settings.edit()
			    .putBoolean("AdsEnabledGlobaly", shouldDisplayAdsGlobally)
			    .commit();
	}

	private void buildAdPipeline() {
		List<AdType> adList =adSettings.getAdList();
		// An explicit ad list in the settings wins; without one the pipeline is built from
		// per-type frequencies.
		if((adList == null || adList.isEmpty())){
			buildAdPipelineOld();
		}else{
			buildAdPipelineNew();			
		}
	}

	private void buildAdPipelineOld() {
		adPipeline = new ArrayList<AdType>();

		// Each type is repeated as often as its frequency, in enum order: frequency 1 for AD_CROSS
		// and 2 for AD_MOB gives [AD_CROSS, AD_MOB, AD_MOB], and types with frequency 0 or less
		// are left out.
		for(AdType adType : AdType.values()){
			int frequency = adSettings.getFrequency(adType);
			if(frequency > 0){
				for(int j =0; j< frequency; j++){
					adPipeline.add(adType);
				}
			}
		}
	}
	
	private void buildAdPipelineNew() {
		List<AdType> adList =adSettings.getAdList();
		this.adPipeline = new ArrayList<AdType>();

		// Copies the list as given, keeping its order and any repeated entries.
		for(int i =0; i < adList.size(); i++){
			AdType entry = adList.get(i);
			this.adPipeline.add(entry);
		}
	}

	public AdType getNextAdType() {
		AdType type = null;
		// The first request after a fresh install returns null, so no ad is shown, and saves that
		// the first run is over.
		if(firstRun){
			firstRun = false;
			saveFirstRun();
		}else if(this.adPipeline == null ||this.adPipeline.size() == 0){
			
		}else{
			// Wrapping here makes the pipeline cycle: with [AD_CROSS, AD_MOB], calls return
			// AD_CROSS, AD_MOB, AD_CROSS and so on; an empty or null pipeline returns null.
			if(currentIndex >= this.adPipeline.size()){
				currentIndex = 0;
			}
			
			type = this.adPipeline.get(currentIndex);
			currentIndex++;
		}
		
		return type;
	}

	public AdType getFallbackAdType() {
		return (adSettings == null) ? null : adSettings.getDefaultAd();
	}
	
	public boolean areCrossAdsEnabled(){
		// Reads the per-type cross frequency, not the ad list, so cross ads count as enabled
		// whenever that frequency is non-zero.
		return adSettings.getFrequency(AdType.AD_CROSS) != 0;
	}

	public boolean shouldDisplayVungle() {
		return adSettings.getVideoHints() != 0;
	}
	
	public VideoAdType getDefaultVideoType(){
		return adSettings.getDefaultVideoType();
	}

	public boolean shouldDisplayAdsGlobal() {
		return shouldDisplayAdsGlobally;
	}

	public void notifyAdShown() {
	}

	public void setHasEnteredGame() {
		userHasEnteredGame = true;
	}

	public boolean shouldDisplayAdOnBack() {
		return userHasEnteredGame;
	}

	public boolean shouldDisplayAdOnGame() {
		// A pending skip consumes this one check and leaves the level counter unchanged.
		if(skipAd){
			skipAd = false;
			return false;
		}
		// With an ad frequency of 3, three addNoAdCompletedGame calls bring the counter to 3, this
		// returns true and restarts the count; a frequency of 0 or less makes every check true.
		if(levelsPlayedSinceAd >= adSettings.getAdFrequency()){
			levelsPlayedSinceAd = 0;
			return true;
		}
		
		return false;
	}

	public void setSkipAd(boolean skipAd) {
		this.skipAd = skipAd;
	}

	public void addNoAdCompletedGame() {
		levelsPlayedSinceAd++;
	}
	
	public int getCrossRewardTotalHints(CrossAdManager manager){
		int givenRewards = manager.getGivenRewardsForToday();
		int availableRewards = adSettings.getCrossLimit();
		
		// Grants the full cross hint amount while fewer rewards than the daily limit were given
		// today; a limit of 0 grants nothing.
		if(availableRewards > givenRewards && availableRewards > 0){
			return adSettings.getCrossHints();
		}
		
		return 0;
	}

	public static CrossReward getCrossReward(int hints) {
		CrossReward reward;
		if(hints == 0){
			reward = new CrossReward(0, 0);
		}else{
			Random rn = new Random();
			// reveals is drawn uniformly from 0 to hints and removes takes the rest, so for 3
			// hints a draw of 1 gives 1 reveal and 2 removes.
			int reveals = Math.abs(rn.nextInt(hints + 1));
			int removes = hints - reveals;
			reward = new CrossReward(reveals, removes);
		}
		return reward;
	}
	
	public String getRatingRedirect() {
		 String baseAddress = "market://details?id=";

		 Context appContext = context.getApplicationContext();
		 // The store link is built from the application's own package name.
		 String packageName = appContext.getPackageName();

		 return baseAddress+packageName;
	}
	
	public int getNeededVideosForReveal(){
		return vungleAdManager.getNeededVideosForReveal();
	}
	public int getNeededVideosForRemove(){
		return vungleAdManager.getNeededVideosForRemove();
	}
	
	public void substractVideosForReveal(){
		vungleAdManager.substractVideosForReveal();
	}
	
	public void substractVideosForRemove(){
		vungleAdManager.substractVideosForRemove();
	}
	
	public void resetVideosForReveal(){
		vungleAdManager.resetVideosForReveal();
	}
	
	public void resetVideosForRemove(){
		vungleAdManager.resetVideosForRemove();
	}
}
