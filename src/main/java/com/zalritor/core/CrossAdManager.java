/*
 * Tracks which apps to cross-promote and which have already been promoted, keeping both lists in
 * preferences through CrossAdPersister. The constructor loads the stored lists, updateAppsLists
 * replaces the pending list with fresh entries not yet visited, getCrossURL offers the first
 * pending app as a store link, and markAsVisited moves an app to the promoted list. Daily reward
 * counting is passed on to CrossAdPersister.
 */
package com.zalritor.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CrossAdManager {

	/**
	 * Store link prefix; app entries are the text that follows it, so getCrossURL and
	 * getCrossAppFromURL convert between a URL and an entry.
	 */
	private String MARKET_PREFIX = "market://details?id=com.zalritor.";
	
	private List<String> alreadyPromotedApps;
	private List<String> toBePromotedApps;
	
	private Context context;

	public CrossAdManager(Context context) {
		this.alreadyPromotedApps = new ArrayList<String>();
		this.toBePromotedApps = new ArrayList<String>();
		this.context = context;
		CrossAdPersister.loadPersistedSettings(context, this);
	}

	public void updateAppsLists(List<String> newApps) {
		// Apps already promoted are filtered out, so a visited app is not added back here.
		this.toBePromotedApps.clear();
		for(String app : newApps){
			if(!this.alreadyPromotedApps.contains(app)){
				this.toBePromotedApps.add(app);
			}
		}
		
		CrossAdPersister.persistSettings(context, this);

	}

	public String getCrossURL(){
		String promotedApp = getPromotedApp();
		return StringUtils.isEmpty(promotedApp) ? "" : MARKET_PREFIX + promotedApp;
	}
	
	private String getCrossAppFromURL(String url){
		String app;
		if(url == null){
			app = null;
		}else if(url.contains(MARKET_PREFIX)){
			app = StringUtils.removeStart(url, MARKET_PREFIX);
		}else{
			app = url;
		}
		
		return app;
	}

	private String getPromotedApp() {
		if(toBePromotedApps.size() == 0){
			return "";
		}
	
		String app = toBePromotedApps.get(0);
		// A stored empty entry yields "", which getCrossURL turns into an empty URL.
		return app == null ? "" : app;
	}
	
	public void markAsVisited(String appUrl) {
		String app = getCrossAppFromURL(appUrl);
		if(!StringUtils.isEmpty(app)){
			alreadyPromotedApps.add(app);
			toBePromotedApps.remove(app);
			CrossAdPersister.persistSettings(context, this);
		}
	}

	public void markAsRewarded() {
		CrossAdPersister.addRewardForToday(context);
	}

	public int getGivenRewardsForToday() {
		return CrossAdPersister.getGivenRewardsForToday(context);
	}

	public List<String> getAlreadyPromotedApps() {
		return alreadyPromotedApps;
	}

	public void setAlreadyPromotedApps(List<String> alreadyPromotedApps) {
		this.alreadyPromotedApps = alreadyPromotedApps;
	}

	public List<String> getToBePromotedApps() {
		return toBePromotedApps;
	}

	public void setToBePromotedApps(List<String> toBePromotedApps) {
		this.toBePromotedApps = toBePromotedApps;
	}

}
