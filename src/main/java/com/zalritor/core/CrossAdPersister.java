/*
 * Stores CrossAdManager's two app lists and a daily reward counter in the default shared
 * preferences. Lists are written as comma-joined strings and read back by splitting on commas. The
 * counter is stored with the midnight of the day it was last raised; reads return it only when
 * that date is today, and addRewardForToday clears a stale count before adding one.
 */
package com.zalritor.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public class CrossAdPersister {

	private static final String TO_BE_PROMOTED_KEY = "toBePromoted";
	private static final String ALREADY_PROMOTED_KEY = "alreadyPromoted";

	private static final String TODAY_REWARDS_KEY = "todayRewards";
	private static final String TODAY_DATE_KEY = "todayDate";

	public static void persistSettings(Context context, CrossAdManager manager) {

		String toBePromotedSring = getToBePromotedString(manager);
		String alreadyPromotedSring = getAlreadyPromotedString(manager);

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// Both lists are written in one commit so they stay in step.
		settings.edit().putString(TO_BE_PROMOTED_KEY, toBePromotedSring)
				.putString(ALREADY_PROMOTED_KEY, alreadyPromotedSring).commit();

	}

	private static String getToBePromotedString(CrossAdManager manager) {
		List<String> toBePromotedList = manager.getToBePromotedApps();
		return getStringFromList(toBePromotedList);
	}

	private static String getAlreadyPromotedString(CrossAdManager manager) {
		List<String> alreadyPromotedList = manager.getAlreadyPromotedApps();
		return getStringFromList(alreadyPromotedList);
	}

	private static String getStringFromList(List<String> list) {
		// For [a, b] the loop builds "a,b," and the cut below gives "a,b"; an empty list gives "".
		String result = "";
		for (String app : list) {
			result += app + ",";
		}
		// Remove trailing comma
		if (result.endsWith(",")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	public static void loadPersistedSettings(Context context,
			CrossAdManager manager) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());

		String toBePromoted = settings.getString(TO_BE_PROMOTED_KEY, "");
		String alreadyPromoted = settings.getString(ALREADY_PROMOTED_KEY, "");

		List<String> toBePromotedList = getListFromString(toBePromoted);
		List<String> alreadyPromotedList = getListFromString(alreadyPromoted);

		manager.setAlreadyPromotedApps(alreadyPromotedList);
		manager.setToBePromotedApps(toBePromotedList);
	}

	private static List<String> getListFromString(String apps) {
		// An empty stored string splits into one empty entry, and the ArrayList copy keeps the
		// result resizable for the manager's add, remove and clear.
		return new ArrayList<String>(Arrays.asList(apps.split(",")));
	}

	public static void addRewardForToday(Context context) {
		// Clearing first means a count left from an earlier day restarts at 1 instead of growing.
		clearOldRewards(context);

		int alreadyAwarded = getGivenRewardsForToday(context);
		alreadyAwarded++;

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Date today = today();

		// For a count of 2 stored yesterday, the clear removes it, the read gives 0 and 1 is
		// written with today's date.
		settings.edit().putLong(TODAY_DATE_KEY, today.getTime())
				.putLong(TODAY_REWARDS_KEY, alreadyAwarded).commit();

	}

	private static void clearOldRewards(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		long millis = settings.getLong(TODAY_DATE_KEY, 0);
		if (millis != 0) {
			Date savedDate = new Date(millis);
			Date today = today();
			// Both dates are truncated to midnight, so any difference means the stored day is not
			// today.
			if (savedDate.compareTo(today) != 0) {
				settings.edit().remove(TODAY_DATE_KEY)
						.remove(TODAY_REWARDS_KEY).commit();
			}
		}
	}

	public static int getGivenRewardsForToday(Context context) {
		int result = 0;

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		long millis = settings.getLong(TODAY_DATE_KEY, 0);

		if (millis != 0) {
			Date savedDate = new Date(millis);
			Date today = today();
			if (savedDate.compareTo(today) == 0) {
				// The count is stored as a long and narrowed to int here.
				long awards = settings.getLong(TODAY_REWARDS_KEY, 0);
				result = (int) awards;
			}
		}

		return result;
	}

	private static Date today() {
		// Truncating to Calendar.DATE drops the time of day in the default time zone, so calls on
		// the same day return the same value.
		return DateUtils.truncate(new Date(), Calendar.DATE);
	}
}
