/*
 * Gathers static helpers and constants shared across the app. These include the shared-preferences
 * file name, in-app purchase SKU ids, and starting hint counts. It also checks the locale, caches
 * the font, reads the sound preference and checks the tablet resource flag. Title and subtitle
 * text sizes are derived from screen width.
 */
package com.zalritor.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import java.util.Locale;

public class Utils {

	/**
	 * Loaded once from assets and reused for the life of the process.
	 */
	private static Typeface mFont = null;

	public static final String strPrefsKey                        = "GlobalPrefs";
	public static final int pack_locked_description 			  = 80;
	public static final int nRatingMessageAfterXLevels            = 5; 
	//In app purchase skus
	public static final String strSKURemove4 					  = "hints_remove_4";
	public static final String strSKURemove12 					  = "hints_remove_12";
	public static final String strSKURemove30 					  = "hints_remove_30";
	public static final String strSKURemove80 					  = "hints_remove_80";
	public static final String strSKURemove200 					  = "hints_remove_200";
	public static final String strSKUReveal6 					  = "hints_reveal_6";
	public static final String strSKUReveal18 					  = "hints_reveal_18";
	public static final String strSKUReveal40 					  = "hints_reveal_40";
	public static final String strSKUReveal100 					  = "hints_reveal_100";
	public static final String strSKUReveal300 					  = "hints_reveal_300";
	public static final int nStartingReveals 					  = 4;
	public static final int nStartingRemoves 					  = 4;


	
	/**
	 * Always false, so any Arabic-specific branch never runs.
	 */
	public static boolean isArabic() {
		return false;
	}

	public static boolean isRussian() {
		Locale loc = Locale.getDefault();
		// Only the language code is compared, so Russian in any region matches.
		return loc.getLanguage().compareToIgnoreCase("ru") == 0;
	}
	
	public static Typeface getFont(Context context) {
		if (mFont == null) {
			mFont = Typeface.createFromAsset(context.getAssets(),
					"fonts/MuseoSans_500.otf");
		}
		return mFont;
	}

	public static boolean isSoundEnbled(Context context) {

		SharedPreferences prefs = context.getSharedPreferences(strPrefsKey,
				Context.MODE_PRIVATE);
		// Sound counts as enabled until the preference is explicitly stored as false.
		return prefs.getBoolean("SoundEnabled", true);

	}

	public static float getTitleTextSize(Activity act) {
		DisplayMetrics dMetrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		
		final float screenWidth = act.getResources().getDisplayMetrics().widthPixels;
		// Width comes from resources, while scaledDensity comes from the default display. For
		// example, 1080 px at scaledDensity 3 gives 1080/14 = 77.1, then /3 = 25.7, truncated to
		// 25.
		final int valueWide = (int) ((screenWidth / 14) / dMetrics.scaledDensity);

		return valueWide;
	}

	public static float getSubtitleTextSize(Activity act) {
		DisplayMetrics dMetrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		final float screenWidth = act.getResources().getDisplayMetrics().widthPixels;
		// Same derivation with divisor 22: 1080 px at scaledDensity 3 gives 49.1/3 = 16.4,
		// truncated to 16.
		final int valueWide = (int) ((screenWidth / 22) / dMetrics.scaledDensity);
		return valueWide;
	}
	
	public static boolean isTablet(Activity act){
		// The value comes from a boolean resource, so resource qualifiers decide it per device.
		return act.getResources().getBoolean(R.bool.isTablet);
	}

}
