/*
 * Holds app-wide settings: a fixed hacked flag, an inactivity delay, and accessors that read
 * ad-network identifiers, in-app identifiers and a category display switch from string resources.
 * Only the ad unit ID from getAdMobId is kept, in a static field filled on the first request that
 * finds one.
 */
package com.zalritor.brands;

import android.content.Context;

import java.util.Random;

public class GlobalDefines {
	private static final boolean bHacked = false;
	private static String strAdMobID = "";
	/**
	 * In milliseconds, so 20 * 1000 is 20 seconds.
	 */
	private static final int inactivityTimer = 20 * 1000;

	public static boolean isHacked() {
		return bHacked;
	}

	public static int getInactivityTimer() {
		return inactivityTimer;
	}

	public static boolean shouldDisplayCategory(Context context) {
		// Boolean.parseBoolean gives true only for the text true, ignoring case, and any other
		// resource value means false.
		return Boolean.parseBoolean(context.getString(R.string.showCategory));
	}

	public static String getChartboostAppID(Context context) {
		return context.getString(R.string.chartboostAppID);
	}

	public static String getChartboostAppSignature(Context context) {
		return context.getString(R.string.chartboostAppSignature);
	}

	public static String getAdMobAppId(Context context) {
		return context.getString(R.string.adMobAppId);
	}

	/**
	 * Uses the configured resource when it is non-empty, otherwise picks one of three
	 * alternatives. The result stays in strAdMobID, so later calls in the same process return the
	 * same ID.
	 */
	public static String getAdMobId(Context context) {
		if (strAdMobID == null || strAdMobID.length() == 0) {
			strAdMobID = context.getString(R.string.adMobId);
			if (strAdMobID == null || strAdMobID.length() == 0) {
				strAdMobID = getRandomAdmobID(context);
			}
		}
		return strAdMobID;
	}

	private static String getRandomAdmobID(Context context) {
		String strAdMobId1 = context.getString(R.string.adMobId1);

		String strAdMobId2 = context.getString(R.string.adMobId2);
		String strAdMobId3 = context.getString(R.string.adMobId3);

		Random rn = new Random();
		// nextInt(10) % 3 maps 0, 3, 6 and 9 to 0 and the other six values evenly to 1 and 2. The
		// first ID is therefore picked 4 times in 10 and each of the others 3 times in 10.
		int nextInt = rn.nextInt(10) % 3;
		switch (nextInt) {
		case 1:
			return strAdMobId2;
		case 2:
			return strAdMobId3;
		default:
			return strAdMobId1;
		}
	}

	public static String getVungleAppID(Context context) {
		return context.getString(R.string.vungleAppID);
	}

	public static String getVunglePlacementID(Context context) {
		return context.getString(R.string.vunglePlacementID);
	}

	public static String getVungleRewardedID(Context context) {
		return context.getString(R.string.vungleRewardedID);
	}

	public static String getInAppDeveloperID(Context context) {
		return context.getString(R.string.inAppAdsDeveloperID);
	}

	public static String getInAppApplicationID(Context context) {
		return context.getString(R.string.inAppAdsAppID);
	}

	public static String getAdColonyAppId(Context context) {
		return context.getString(R.string.adColonyAppId);
	}

	public static String getAdColonyZoneId(Context context) {
		return context.getString(R.string.adColonyZoneId);
	}
}
