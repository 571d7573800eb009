/*
 * Base activity that sets up several interstitial ad networks and tries to show one ad each time
 * the activity resumes. onCreate starts StartApp, AdMob and Vungle; Chartboost is started by
 * initAds2 or initChartBoost, which this class does not call itself, though its lifecycle hooks
 * are always forwarded. On resume AdManager picks the network; if that network has nothing ready,
 * a fallback network or a cross-promotion dialog is tried. The shared ignoreResume flag is set
 * whenever something is shown that leaves the activity, so the resume that follows does not
 * trigger another ad.
 */
package com.zalritor.brands;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.zalritor.core.AdManager;
import com.zalritor.core.AdType;
import com.zalritor.core.CrossAdManager;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import org.apache.commons.lang3.StringUtils;

public class BaseAdActivity extends FragmentActivity{

    private InterstitialAd adMobAd;
    final VunglePub vunglePub = VunglePub.getInstance();
    private StartAppAd startAppAd = new StartAppAd(this);
    private AdDisplayListener startAppListener;
    /**
     * Set when an ad or external app is shown; the next onResume clears it instead of showing
     * another ad.
     */
    protected boolean ignoreResume = false;
    /**
     * Read by the more-apps failure handler so an error dialog appears only for a request the user
     * started.
     */
    protected boolean bUserClickedMoreApps;

    protected ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {
        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            super.didFailToLoadInterstitial(location, error);
            Log.e("Chartboost error", location + " " + error.toString());
        }

        @Override
        public void didDisplayMoreApps(String location) {
            // Clearing the flag on display means a later failure for the same request shows no
            // dialog.
            bUserClickedMoreApps = false;
            super.didDisplayMoreApps(location);
        }

        @Override
        public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
            // The flag is cleared in every case, so at most one dialog follows each user request.
            if (bUserClickedMoreApps) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(BaseAdActivity.this);
                alertBuilder.setTitle(getString(R.string.app_name));
                alertBuilder.setMessage(getString(R.string.err_more_games));
                alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertBuilder.create().show();
            }
            bUserClickedMoreApps = false;
            super.didFailToLoadMoreApps(location, error);
        }
    };

    BaseAdActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bUserClickedMoreApps = false;
        initStartApp();
        initAdMob();
        initVungle();
    }

    private void initStartApp() {
        StartAppSDK.init(this, GlobalDefines.getInAppApplicationID(this), false);
        StartAppAd.disableSplash();
        // Rebuilt after StartAppSDK.init and preloaded so isReady() can become true before the
        // first showAd.
        startAppAd = new StartAppAd(this);
        startAppAd.loadAd();
    }

    private AdDisplayListener getStartAppAdListener() {
        if (startAppListener == null) {
            startAppListener = new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {

                }

                @Override
                public void adDisplayed(Ad ad) {

                }

                @Override
                public void adClicked(Ad ad) {

                }

                @Override
                public void adNotDisplayed(Ad ad) {

                }
            };
        }
        return startAppListener;
    }

    private void initAdMob() {
        adMobAd = new InterstitialAd(this);
        adMobAd.setAdUnitId(GlobalDefines.getAdMobId(this));
        adMobAd.setAdListener(getAdMobListener());
        requestNewAdMobInterstitial();
    }

    private void requestNewAdMobInterstitial() {
        final AdRequest adRequest = new AdRequest.Builder().build();
        adMobAd.loadAd(adRequest);
    }

    private AdListener getAdMobListener() {
        return new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // AdMob interstitials are single-use, so a new request is needed after each close
                // to have one ready for showAdMobAd.
                requestNewAdMobInterstitial();
            }
        };
    }

    protected void initAds2() {
        initChartBoost();
    }

    protected void initChartBoost() {
        // Registers the delegate built by getChartBoostDelegate, whose display callback sets
        // ignoreResume and notifies AdManager.
        Chartboost.startWithAppId(this, GlobalDefines.getChartboostAppID(this), GlobalDefines.getChartboostAppSignature(this));
        Chartboost.setDelegate(getChartBoostDelegate());
        Chartboost.onCreate(this);
    }

    private ChartboostDelegate getChartBoostDelegate() {
        return new ChartboostDelegate() {
            @Override
            public void didDisplayInterstitial(String location) {
                super.didDisplayInterstitial(location);
                // Marks the coming resume as the return from the ad, and reports the impression to
                // AdManager.
                ignoreResume = true;
                AdManager adManager = AppController.getInstance().adManager();
                adManager.notifyAdShown();
            }
        };
    }

    private boolean chartboostInited = false;
    private void initVungle() {
        // Registers both the interstitial and rewarded placements; the init callbacks do nothing.
        vunglePub.init(this, GlobalDefines.getVungleAppID(this), new String[]{
                GlobalDefines.getVunglePlacementID(this),
                GlobalDefines.getVungleRewardedID(this)
        }, new VungleInitListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                    }
                }
        );
        // Preloads only the interstitial placement, the one showVungleAd checks.
        vunglePub.loadAd(GlobalDefines.getVunglePlacementID(this));
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        Chartboost.onDestroy(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Chartboost.onStart(this);
        // Caching on each start gives hasInterstitial a chance to be true by the time onResume
        // calls showAd.
        Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Chartboost.onStop(this);
    }

    @Override
    protected void onResume() {
        Log.e("resume", "resume");
        super.onResume();
        startAppAd.onResume();
        Chartboost.onResume(this);
        vunglePub.onResume();
        // Each resume tries one ad, except the resume right after an ad or external screen closes,
        // which only clears the flag.
        if (ignoreResume) {
            ignoreResume = false;
        } else {
            showAd();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        startAppAd.onPause();
        Chartboost.onPause(this);
        vunglePub.onPause();
    }

    @Override
    public void onBackPressed() {
        // Chartboost returns true when it consumed the press, for example by closing its own ad;
        // only otherwise does the activity handle back.
        if(!Chartboost.onBackPressed()) {
            super.onBackPressed();
        }
    }

    protected void showAd() {
        AdManager adManager = AppController.getInstance().adManager();
        // When AdManager disallows ads, nothing is shown and no fallback is tried.
        if (adManager.shouldDisplayAdsGlobal()) {
            final AdType adType = adManager.getNextAdType();
            boolean bDisplayedAd = showAd(adType);
            if (!bDisplayedAd) {
                showFallbackAd(adManager, adType);
            }
        }
    }

    /**
     * Returns whether something was shown. A null type counts as shown, so no fallback follows; a
     * type without a case counts as not shown.
     */
    private boolean showAd(AdType adType) {
        boolean bDisplayedAd = true;
        if (adType == null) {
            return bDisplayedAd;
        }
        switch(adType) {
            case AD_CROSS:
                bDisplayedAd = showCrossAd();
                break;
            case AD_START_APP:
                bDisplayedAd = showStartAppAd();
                break;
            case AD_MOB:
                bDisplayedAd = showAdMobAd();
                break;
            case AD_CHARTBOOST:
                bDisplayedAd = showChartboostAd();
                break;
            case AD_VUNGLE:
                bDisplayedAd = showVungleAd();
                break;
            case AD_APP_LOVIN:
                bDisplayedAd = showAppLovinAd();
                break;
            default:
                bDisplayedAd = false;
                break;
        }
        return bDisplayedAd;
    }

    private boolean showStartAppAd() {
        boolean bDisplayedAd = true;
        if (startAppAd.isReady()) {
            // Set before showing so the resume after the ad closes is skipped.
            ignoreResume = true;
            displayInAppInterstitial(startAppAd, getStartAppAdListener());
        } else {
            bDisplayedAd = false;
        }
        return bDisplayedAd;
    }

    public static void displayInAppInterstitial(StartAppAd inAppAd, AdDisplayListener displayListener) {
	    inAppAd.showAd(displayListener);
    }

    private boolean showAdMobAd() {
        boolean bDisplayedAd = true;
        if (adMobAd.isLoaded()) {
            adMobAd.show();
            ignoreResume = true;
        } else {
            bDisplayedAd = false;
        }
        return bDisplayedAd;
    }

    private boolean showChartboostAd() {
        boolean bDisplayedAd = true;
        if (Chartboost.hasInterstitial(CBLocation.LOCATION_DEFAULT)) {
            ignoreResume = true;
            Chartboost.showInterstitial(CBLocation.LOCATION_DEFAULT);
            // Caches in both branches: after a show so the next ad is ready, and after a miss so a
            // later attempt may succeed.
            Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);
        } else {
            Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);
            bDisplayedAd = false;
        }
        return bDisplayedAd;
    }

    private boolean showVungleAd() {
        boolean bDisplayedAd = true;
        final String placementID = GlobalDefines.getVunglePlacementID(this);
        // Only the placement preloaded in initVungle is checked and played, with the SDK's global
        // ad configuration.
        if (vunglePub.isAdPlayable(placementID)) {
            vunglePub.playAd(placementID, vunglePub.getGlobalAdConfig());
            ignoreResume = true;
        } else {
            bDisplayedAd = false;
        }
        return bDisplayedAd;
    }

    private boolean showAppLovinAd() {
        boolean bDisplayedAd = true;
        if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
            ignoreResume = true;
            AppLovinInterstitialAd.show(this);
        } else {
            bDisplayedAd = false;
        }
        return bDisplayedAd;
    }

    private boolean showCrossAd() {
        CrossAdManager crossManager = AppController.getInstance().crossAdManager();
        String crossURL = crossManager.getCrossURL();
        boolean bDisplayedAd = true;
        // isEmpty treats both null and "" as no cross ad, returning false so the caller can fall
        // back.
        if (StringUtils.isEmpty(crossURL)) {
            bDisplayedAd = false;
        } else {
            this.displayCrossAd(crossURL, this);
        }
        return bDisplayedAd;
    }

    /**
     * Shows a dialog offering the cross-promoted app. The hint reward is computed once before the
     * dialog, so the message and the reward granted on OK use the same number. Cancel only
     * dismisses: the URL is not marked visited and nothing is granted.
     */
    public void displayCrossAd(final String crossURL, final Context context) {
        AdManager adManager = AppController.getInstance().adManager();
        final CrossAdManager crossAdManager = AppController.getInstance().crossAdManager();
        final int rewardHints = adManager.getCrossRewardTotalHints(crossAdManager);
        String msg = AdHelper.getCrossMessage(rewardHints, context);

        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(context.getString(R.string.app_name));
        alertBuilder.setMessage(msg);
        alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Opening the URL leaves the activity, so the resume on return must not show an
                // ad.
                ignoreResume = true;
                final CrossAdManager crossAdManager = AppController.getInstance().crossAdManager();
                crossAdManager.markAsVisited(crossURL);
                // Only a non-zero reward marks the cross ad as rewarded; giveReward itself ignores
                // counts of zero or less.
                if (rewardHints > 0) {
                    crossAdManager.markAsRewarded();
                }
                AdHelper.giveReward(rewardHints);
                AdHelper.downloadCrossAp(crossURL, context);
            }
        });
        alertBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertBuilder.create().show();
    }

    /**
     * Tries the configured fallback once when it exists and differs from the failed type, ignoring
     * its result. Otherwise the cross dialog is tried, unless cross was the type that just failed.
     */
    private void showFallbackAd(AdManager adManager, AdType adType) {
        AdType fallbackAdType = adManager.getFallbackAdType();
        if (fallbackAdType != null && fallbackAdType != adType) {
            showAd(fallbackAdType);
        } else {
            if (adType != AdType.AD_CROSS) {
                showCrossAd();
            }
        }
    }
}
