/*
 * Downloads the list of apps to cross-promote and hands it to CrossAdManager. updateCrossSettings
 * starts an AsyncTask that reads the response off the main thread; onPostExecute then splits it on
 * semicolons, drops this app's own package and passes the rest to updateAppsLists.
 */
package com.zalritor.core;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CrossAdLoader {

	private String appPackageName;
	private CrossAdManager crossAdManager;

	public CrossAdLoader(String appPackageName, CrossAdManager crossAdManager) {
		super();
		this.appPackageName = appPackageName;
		this.crossAdManager = crossAdManager;
	}

	public void updateIfNecessary() {
		updateCrossSettings();
	}

	public void updateCrossSettings() {
		// Dots in the package name are sent as %2E in the query.
		new DownloadSettingsTask().execute("http://crossads.example/android/ads/cross.php?app=" + appPackageName.replace(".", "%2E"));
	}

	private class DownloadSettingsTask extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... urls) {
			BufferedReader bufferReader = null;
			try{
				String finalString = "";
				URL location = new URL(urls[0]);
				bufferReader = new BufferedReader(new InputStreamReader(location.openStream()));
				String line;
				while((line = bufferReader.readLine()) != null)
				{
					// Lines are joined without separators, so line breaks in the response vanish.
					finalString += line;
				}
				bufferReader.close();
				
			return finalString;
			} catch (Exception e) {
				// Any failure yields null, which onPostExecute ignores, leaving the stored lists
				// as they were.
				return null;
			} finally {
				try {
					if (bufferReader != null) bufferReader.close();
				} catch (Exception e) {
				}
			}
			
		}

		@Override
		public void onPostExecute(String results) {
			if(!StringUtils.isEmpty(results)){
				List<String> appsList = getAppsList(results);
				crossAdManager.updateAppsLists(appsList);
			}
		}

		private List<String> getAppsList(String results) {
			String[] apps = results.split(";");
			List<String> appsList = new ArrayList<String>();
			for(String app : apps){
				// For "a.b;c.d" with own package "c.d" the result is ["a.b"].
				if(app.compareToIgnoreCase(appPackageName) != 0){
					appsList.add(app);
				}
			}

			return appsList;
		}
	}
}
