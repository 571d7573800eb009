/*
 * Tracks how many more videos the user must watch to earn a reveal or a remove reward, persisting
 * remaining counts and totals in the shared preferences file. Remaining counts start at their
 * totals, drop by one per watched video, and reset to the totals afterwards. The remove total is
 * always derived as 1.5 times the reveal total. Until loadSettings is called, the constructor
 * defaults of 6 and 9 apply.
 */
package com.zalritor.core;

import android.content.Context;
import android.content.SharedPreferences;

public class VungleAdManager {
	private int nVideosForReveal, nVideosForRemove;
	private int totalVideosForReveal, totalVideosForRemove;
	private Context context;
	
	public VungleAdManager(Context context){
		this.context = context;
		this.totalVideosForReveal = 6;
		this.totalVideosForRemove = 9;
		nVideosForReveal = totalVideosForReveal;
		nVideosForRemove = totalVideosForRemove;
	}
	
	public void setTotalVideos(int n){
		// Progress is detected before the totals change, as a remaining count that differs from
		// its total.
		boolean userStartedWatchingRemove = totalVideosForRemove != nVideosForRemove;
		boolean userStartedWatchingReveal = totalVideosForReveal != nVideosForReveal;
		totalVideosForReveal = n;
		// n = 5 gives 7 (7.5 truncated), and n = 6 gives 9.
		totalVideosForRemove = (int) (n*1.5);
		// Only counters the user has not started follow the new total; a counter in progress keeps
		// its remaining value even if it exceeds the new total.
		if (!userStartedWatchingReveal){
			nVideosForReveal = totalVideosForReveal;
		}
		if (!userStartedWatchingRemove){
			nVideosForRemove = totalVideosForRemove;
		}
		persistSettings();
	}
	
	public void persistSettings(){
        SharedPreferences prefs = context.getSharedPreferences(Utils.strPrefsKey, Context.MODE_PRIVATE);
        // Each value is written with its own synchronous commit.
        prefs.edit().putInt("videosForRemove", nVideosForRemove).commit();
        prefs.edit().putInt("videosForReveal", nVideosForReveal).commit();
        prefs.edit().putInt("totalVideosForRemove", totalVideosForRemove).commit();
        prefs.edit().putInt("totalVideosForReveal", totalVideosForReveal).commit();
	}
	
	public void loadSettings(){
        SharedPreferences prefs = context.getSharedPreferences(Utils.strPrefsKey, Context.MODE_PRIVATE);
        // Totals load first so that missing remaining-count keys fall back to the loaded totals.
        totalVideosForRemove = prefs.getInt("totalVideosForRemove", totalVideosForRemove);
        totalVideosForReveal = prefs.getInt("totalVideosForReveal", totalVideosForReveal);
        nVideosForRemove =  prefs.getInt("videosForRemove", totalVideosForRemove);
        nVideosForReveal = prefs.getInt("videosForReveal", totalVideosForReveal);
	}
	public int getNeededVideosForReveal(){
		return nVideosForReveal;
	}
	public int getNeededVideosForRemove(){
		return nVideosForRemove;
	}	
	public void substractVideosForReveal(){
		// No lower bound is enforced; callers decide when to reset.
		nVideosForReveal--;
		persistSettings();
	}
	public void substractVideosForRemove(){
		nVideosForRemove--;
		persistSettings();
	}
	public void resetVideosForReveal(){
		nVideosForReveal = totalVideosForReveal;
		persistSettings();
	}
	public void resetVideosForRemove(){
		nVideosForRemove = totalVideosForRemove;
		persistSettings();
	}
	
}
