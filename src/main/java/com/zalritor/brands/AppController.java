/*
 * Application subclass that serves as the process-wide access point: onCreate stores the instance,
 * loads two asset fonts, fills fallback price tables for the hint packs and starts cross-promotion
 * and ad settings updates. Managers live in static fields and are built lazily on first access,
 * with the cross loader built around the cross manager and the settings loader around the ad
 * manager. Other code reaches them through getInstance(), which returns null until onCreate has
 * run. Sound, rating and already-rated flags are kept in the "GlobalPrefs" shared preferences.
 */
package com.zalritor.brands;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.zalritor.core.AdManager;
import com.zalritor.core.CrossAdLoader;
import com.zalritor.core.CrossAdManager;
import com.zalritor.core.SettingsLoader;
import com.zalritor.core.SoundPlayer;
import com.zalritor.core.Utils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class AppController extends MultiDexApplication {
    public static Typeface mFont;
    public static Typeface mFontHelvetica;
	private static AppController mInstance;
	private static GameManager mGameManager;
	private static PurchaseHelper mPurchaseHelper;
	private static SoundPlayer mSoundPlayer;
    private static CrossAdManager crossAdManager;
    private static CrossAdLoader crossAdLoader;
    private static AdManager adManager;
    private static EventBus eventBus;

    private static SettingsLoader settingsLoader;
    private int mnLevelsPlayedSincerRatingQuestion;
    private HashMap<String, String> mInAppPurchaseOptionsReveal, mInAppPurchaseOptionsRemove;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }

    /**
     * Kept in a static field, so every caller shares one instance for the life of the process.
     */
    public CrossAdManager crossAdManager() {
        if (crossAdManager == null) {
            crossAdManager = new CrossAdManager(this);
        }
        return crossAdManager;
    }

    public CrossAdLoader crossAdLoader() {
        if (crossAdLoader == null) {
            // The loader gets the package name with its fixed prefix removed, plus the shared
            // cross manager, which crossAdManager() creates if needed.
            String packageName_ = this.getPackageName().replace("com.zalritor.", "");
            crossAdLoader = new CrossAdLoader(packageName_, crossAdManager());
        }
        return crossAdLoader;
    }

    public AdManager adManager() {
        if (adManager == null) {
            adManager = new AdManager(this);
        }
        return adManager;
    }

    public SettingsLoader settingsLoader() {
        if (settingsLoader == null) {
            String packageName_ = this.getPackageName().replace("com.zalritor.", "");
            // Same prefix removal as crossAdLoader; calling adManager() here ensures the loader
            // receives the shared AdManager.
            settingsLoader = new SettingsLoader(packageName_, adManager());
        }
        return settingsLoader;
    }

    public static EventBus eventBus() {
        if (eventBus == null) {
            eventBus = new EventBus();
        }
        return eventBus;
    }

	/**
	 * Maps a pack index 0 to 4 to its reveal count; any other index returns -1. Index 2, for
	 * example, gives 40, matching SKU "hints_reveal_40" in getBuyOptionCostReveal.
	 */
	public int getBuyOptionNReveal(int index) {
        int nReveal = -1;
		
		switch(index) {
			case 0:	
				nReveal = 6;
				break;
			case 1:		
				nReveal = 18;
				break;
			case 2:
				nReveal = 40;
				break;
			case 3:
				nReveal = 100;
				break;
			case 4:
				nReveal = 300;
				break;
		}
		return nReveal;
	}
	
	/**
	 * Same index scheme as getBuyOptionNReveal, for remove hints: index 3 gives 80, matching
	 * "hints_remove_80"; outside 0 to 4 returns -1.
	 */
	public int getBuyOptionNRemove(int index) {
        int nRemove = -1;

        switch(index) {
            case 0:
                nRemove = 4;
                break;
            case 1:
                nRemove = 12;
                break;
            case 2:
                nRemove = 30;
                break;
            case 3:
                nRemove = 80;
                break;
            case 4:
                nRemove = 200;
                break;
        }
		return nRemove;
	}
	
	/**
	 * Returns the displayed price of a reveal pack. The store price from PurchaseHelper wins when
	 * non-null; otherwise the local table value is used, which starts as the fallback set in
	 * onCreate and can be replaced by setInAppPurchasePriceReveal. Requires onCreate to have
	 * created the table.
	 */
	public String getBuyOptionCostReveal(int index) {
		String strCost = null;
		String strSku = "";
		
		switch(index) {
			case 0:	
				strSku = "hints_reveal_6";
				strCost = mInAppPurchaseOptionsReveal.get(strSku);
				break;
			case 1:		
				strSku = "hints_reveal_18";
				strCost = mInAppPurchaseOptionsReveal.get(strSku);
				break;
			case 2:
				strSku = "hints_reveal_40";
				strCost = mInAppPurchaseOptionsReveal.get(strSku);
				break;
			case 3:
				strSku = "hints_reveal_100";
				strCost = mInAppPurchaseOptionsReveal.get(strSku);
				break;
			case 4:
				strSku = "hints_reveal_300";
				strCost = mInAppPurchaseOptionsReveal.get(strSku);
				break;
		}
		
		// For an index outside 0 to 4 the SKU stays empty and the table value null, so the result
		// is whatever realPriceForSKU returns for an empty SKU.
		String strRealCost = getPurchaseHelper().realPriceForSKU(strSku);
		if (strRealCost != null) {
			return strRealCost;
		} else {
			return strCost;
		}
	}

    /**
     * Mirrors getBuyOptionCostReveal using the remove-pack SKUs and table.
     */
    public String getBuyOptionCostRemove(int index) {
        String strCost = null;
        String strSku = "";

        switch(index) {
            case 0:
                strSku = "hints_remove_4";
                strCost = mInAppPurchaseOptionsRemove.get(strSku);
                break;
            case 1:
                strSku = "hints_remove_12";
                strCost = mInAppPurchaseOptionsRemove.get(strSku);
                break;
            case 2:
                strSku = "hints_remove_30";
                strCost = mInAppPurchaseOptionsRemove.get(strSku);
                break;
            case 3:
                strSku = "hints_remove_80";
                strCost = mInAppPurchaseOptionsRemove.get(strSku);
                break;
            case 4:
                strSku = "hints_remove_200";
                strCost = mInAppPurchaseOptionsRemove.get(strSku);
                break;
        }

        String strRealCost = getPurchaseHelper().realPriceForSKU(strSku);
        if (strRealCost != null) {
            return strRealCost;
        } else {
            return strCost;
        }
    }

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so the managers built below, and anything they call, can reach the application
		// through getInstance().
		mInstance = this;
		
		mFont = Typeface.createFromAsset(getAssets(), "fonts/MuseoSans_500.otf");
        mFontHelvetica = Typeface.createFromAsset(getAssets(), "fonts/Helvetica_Bold.otf");

        // The rating counter is held in memory only, so it restarts at zero each time the process
        // starts.
        mnLevelsPlayedSincerRatingQuestion = 0;

        // Fallback prices keyed by SKU, returned until the store reports a real price for that
        // SKU.
        mInAppPurchaseOptionsReveal = new HashMap<String, String>();
        mInAppPurchaseOptionsReveal.put("hints_reveal_6", "€1.89");
        mInAppPurchaseOptionsReveal.put("hints_reveal_18", "€4.69");
        mInAppPurchaseOptionsReveal.put("hints_reveal_40", "€9.29");
        mInAppPurchaseOptionsReveal.put("hints_reveal_100", "€18.49");
        mInAppPurchaseOptionsReveal.put("hints_reveal_300", "€36.89");

        mInAppPurchaseOptionsRemove = new HashMap<String, String>();
        mInAppPurchaseOptionsRemove.put("hints_remove_4", "€1.89");
        mInAppPurchaseOptionsRemove.put("hints_remove_12", "€4.69");
        mInAppPurchaseOptionsRemove.put("hints_remove_30", "€9.29");
        mInAppPurchaseOptionsRemove.put("hints_remove_80", "€18.49");
        mInAppPurchaseOptionsRemove.put("hints_remove_200", "€29.50");

        // Cross settings are requested before ad settings; each init first creates its manager so
        // the loader is built around it.
        initCrossAdManager();
        initAdManager();
	}

    private void initCrossAdManager() {
        crossAdManager();
        crossAdLoader().updateCrossSettings();
    }

    private void initAdManager() {
        adManager();
        settingsLoader().updateAdSettings();
    }
	
	public static synchronized AppController getInstance() {
		return mInstance;
	}
	
	public Context getContext() {
		return this;
	}
	
	public GameManager getGameManager() {
		if (mGameManager == null) {
			// Created once, with the value of GlobalDefines.isHacked() fixed at that moment.
			mGameManager = new GameManager(this, GlobalDefines.isHacked());
		}
		return mGameManager;
	}
	
	public PurchaseHelper getPurchaseHelper() {
		if (mPurchaseHelper == null) {
			mPurchaseHelper = new PurchaseHelper(this);
		}
		return mPurchaseHelper;
	}

    public SoundPlayer getSoundPlayer(Context c) {
        if (mSoundPlayer == null) {
            mSoundPlayer = new SoundPlayer();
            // Sounds are loaded only on the first call, using the context passed then; later
            // contexts are ignored.
            SoundPlayer.initSounds(c);
        }
        return mSoundPlayer;
    }

    public boolean isSoundEnbled() {
        SharedPreferences prefs = this.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
        // Sound counts as enabled until the preference is first written.
        boolean bEnabled = prefs.getBoolean("SoundEnabled", true);
        return bEnabled;
    }

    public void toggleSound() {
        SharedPreferences prefs = this.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
        boolean bEnabled = prefs.getBoolean("SoundEnabled", true);

        // Writes the inverse of the current value (default true); commit() writes synchronously
        // before returning.
        prefs.edit().putBoolean("SoundEnabled", !bEnabled).commit();
    }

    public static Typeface getFont() {
        return mFont;
    }

    public static Typeface getFontHelvetica() {
        return mFontHelvetica;
    }

    /**
     * Returns 1, 0 or -1. Each call counts one level; when the count reaches
     * Utils.nRatingMessageAfterXLevels it resets and returns 1, or -1 if the user already rated.
     * Below the threshold it returns 0 unless levelIndex_ is above 5 and one more than a multiple
     * of 5: level 11 gives -1, level 12 gives 0.
     */
    public int shouldDisplayRating(int levelIndex_) {
        //every 5 played levels returns 1 (ask for a rating) unless the app was already rated
        int rating = -1;
        mnLevelsPlayedSincerRatingQuestion++;
        if (mnLevelsPlayedSincerRatingQuestion >= Utils.nRatingMessageAfterXLevels) {
            mnLevelsPlayedSincerRatingQuestion = 0;
            SharedPreferences prefs = this.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
            boolean bAlreadyRated = prefs.getBoolean("userRatedApp", false);
            if (!bAlreadyRated) {
                rating = 1;
            }
        } else {
            if (levelIndex_ <= 5 || (levelIndex_-1) % 5 != 0) {
                rating = 0;
            }
        }
        return rating;
    }

    /**
     * Sets the flag that makes shouldDisplayRating return -1 instead of 1 at the threshold.
     */
    public void saveUserRatedApp() {
        SharedPreferences prefs = this.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("userRatedApp", true).commit();
    }

    /**
     * Adds or overwrites a price in the table read by getBuyOptionCostReveal; the table exists
     * only after onCreate.
     */
    public void setInAppPurchasePriceReveal(String strSku, String strPrice) {
        mInAppPurchaseOptionsReveal.put(strSku, strPrice);
    }

    public void setInAppPurchasePriceRemove(String strSku, String strPrice) {
        mInAppPurchaseOptionsRemove.put(strSku, strPrice);
    }
}
