/*
 * Downloads ad configuration text for this app and turns it into an AdSettings that is handed to
 * the AdManager. updateAdSettings starts a background task that reads the whole response into one
 * string and yields null on any failure. Back on the main thread, onPostExecute ignores null or
 * empty results and otherwise parses. Parsing splits the text on ';'. Each "name=value" entry
 * either sets a frequency for a matching AdType or one of the named global settings, and
 * unrecognised entries are skipped.
 */
package com.zalritor.core;

import android.os.AsyncTask;
import android.util.Log;

import com.zalritor.core.util.AdSettings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;

public class SettingsLoader {
	private final String appPackageName;
	private AdManager adManager;
	public SettingsLoader(String packageName, AdManager adManager){
		// Dots are percent-encoded for the query string, so "com.a.b" becomes "com%2Ea%2Eb".
		this.appPackageName = packageName.replace(".", "%2E");
		this.adManager = adManager;
	}
	/**
	 * No staleness check is made, so every call starts a fresh download.
	 */
	public void updateIfNecessary(){
		updateAdSettings();
	}
	
	public void updateAdSettings() {
		// A new task object is needed per call because an AsyncTask instance can execute only
		// once.
		new DownloadSettingsTask().execute("http://ads-config.example/android/ads/config2.php?app=" + appPackageName);

	}
	private class DownloadSettingsTask extends AsyncTask<String, Void, String>{
		protected String doInBackground(String... urls) {
			String line = "", settings = "";
			BufferedReader bufferReader = null;

			try {
				URL url = new URL(urls[0]);
				bufferReader = new BufferedReader(new InputStreamReader(url.openStream()));
				// Lines are joined with no separator, so newlines in the response vanish and
				// entries must be delimited by ';'.
				while ((line = bufferReader.readLine()) != null) {
					settings += line;
				}
				bufferReader.close();
			} catch (Exception e) {
				// Any failure, such as a bad URL or an I/O error, returns null, which leaves the
				// manager's current settings untouched.
				settings = null;
			} finally {
				try {
					if (bufferReader != null) bufferReader.close();
				} catch (Exception e) {
				}
			}
			
			return settings;
		}

		// Parses the downloaded settings and hands them to the ad manager.
		@Override
		public void onPostExecute(String settings) {
			// StringUtils.isEmpty covers both null and "", so failed or blank downloads are
			// ignored.
			if (!StringUtils.isEmpty(settings)){
				Log.e("test11", settings);
				AdSettings adSettings = parseSettingsString(settings);
				adManager.setAdSettings(adSettings);
			}
		}
		
		private AdSettings parseSettingsString(String settingsString){
			// Parsing starts from empty settings rather than defaults, so any key missing from the
			// response stays zero or null.
			AdSettings adSettings = AdSettings.emptySettings();
			String[] settingsArray = settingsString.split(";");
			for (String param : settingsArray){
				updateSetting(param, adSettings);
			}
			return adSettings;
		}

		private void updateSetting(String param, AdSettings settings) {
			// An AdType name match takes precedence over the global keys below; a missing or
			// non-numeric value arrives as -1.
			AdType adType = AdType.getAdTypeWithName(getParamName(param));
			if (adType != null) {
				settings.setFrequency(adType, getParamValue(param));
			}else{
				// Global keys match case-insensitively by prefix of the whole entry, so
				// "AdsFreq=6" and "adsfreqX=6" both set the ad frequency.
				String lowerParam = param.toLowerCase();
				if (lowerParam.startsWith("defaultad")){
					settings.setDefaultAdType(getParamString(param));
				} else if (lowerParam.startsWith("adsfreq")){
					settings.setAdFrequency(getParamValue(param));
				} else if (lowerParam.startsWith("hints")){
					settings.setCrossHints(getParamValue(param));
				} else if (lowerParam.startsWith("crosslimit")){
					settings.setCrossLimit(getParamValue(param));
				} else if (lowerParam.startsWith("videoads")){
					settings.setDefaultVideoAdType(getParamString(param));
				} else if (lowerParam.startsWith("videohints")){
					settings.setVideoHints(getParamValue(param));
				}
			}
			
		}
		private String getParamName(String param){
			int pos = param.indexOf('=');
			// With no '=', the whole entry is treated as the name.
			return pos == -1 ? param : param.substring(0, pos);
		}
		private String getParamString(String param){
			int pos = param.indexOf('=');
			// "defaultad=cross" yields "cross" and "defaultad=" yields "". With no '=', pos is -1,
			// so the whole entry is returned.
			return (param.length() == pos + 1) ? "": param.substring(pos + 1);
		}

		/**
		 * -1 marks a missing or unparsable value: "adsfreq=6" gives 6 and "adsfreq=abc" gives -1.
		 * An explicit "-1" cannot be told apart from these cases.
		 */
		private int getParamValue(String param) {
			int pos = param.indexOf('=');
			int value = -1;
			if (param.length() == pos + 1) {
				return -1;
			} else {
				String valueString = param.substring(pos + 1);
				try {
					value = Integer.parseInt(valueString);
				} catch (NumberFormatException e) {
					return -1;
				}
			}
			return value;
		}

	}
}
