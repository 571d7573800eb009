/*
 * Saves ad settings as Gson JSON in the default shared preferences under one key and reads them
 * back, falling back to AdSettings.defaultSettings() when nothing is stored.
 */
package com.zalritor.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.zalritor.core.util.AdSettings;

import org.apache.commons.lang3.StringUtils;

public class AdSettingsPersister {

	private static final String SETTINGS_KEY = "settings_new";
	
	public static void persistSettings(Context context, AdSettings adSettings){
		Gson gson = new Gson();
		String settingsString = gson.toJson(adSettings);
		// Uses the application context, so the same preferences file is reached from any Context.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		settings.edit()
			    .putString(SETTINGS_KEY, settingsString)
			    .commit();	
	}
	
	public static AdSettings loadPersistedSettings(Context context){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		
		String settingsString = settings.getString(SETTINGS_KEY, "");
		AdSettings adSettings;
		if(StringUtils.isEmpty(settingsString)){
			adSettings = AdSettings.defaultSettings();
		}else{
			Gson gson = new Gson();
			adSettings = gson.fromJson(settingsString, AdSettings.class);	
			// A stored value that Gson parses to null also falls back to the defaults.
			if(adSettings == null){
				adSettings = AdSettings.defaultSettings();
			}
		}
		return adSettings;
	}
	
}
