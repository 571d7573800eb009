/*
 * Static helpers shared by the ad screens: showing an AdMob interstitial and queueing the next
 * one, opening a cross-promotion URL, turning a cross-promotion hint count into a dialog message,
 * and crediting that count as reveal and remove hints to the game manager reached through
 * AppController.
 */
package com.zalritor.brands;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zalritor.core.AdManager;
import com.zalritor.core.CrossReward;

public class AdHelper {
    public static void displayAdMobInterstitial(final InterstitialAd interstitialAdMob) {
        // Showing first and then loading a fresh request lets the same interstitial object be
        // ready for the next show.
        interstitialAdMob.show();
        final AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAdMob.loadAd(adRequest);
    }

    public static void downloadCrossAp(String crossURL_, Context context_) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(crossURL_));
        try {
            // If no installed app can handle the URL, the exception is caught and the call does
            // nothing.
            context_.startActivity(i);
        } catch (ActivityNotFoundException e) {
        }
    }

    public static void giveReward(int rewardHints_) {
        // Zero or negative counts grant nothing; otherwise AdManager splits the total into reveal
        // and remove hints, which are added separately.
        if (rewardHints_ > 0) {
            final CrossReward crossReward = AdManager.getCrossReward(rewardHints_);
            AppController.getInstance().getGameManager().addReveals(crossReward.getRevealHints());
            AppController.getInstance().getGameManager().addRemoves(crossReward.getRemoveHints());
        }
    }

    public static String getCrossMessage(int rewardHints_, Context context_) {
        String msg = context_.getString(R.string.latest_word_game);
        if (rewardHints_ > 0) {
            int resId = 0;
            // Example: 3 gives "<base> (+3 <hints>)", 1 uses the singular string, and 0 leaves the
            // base message unchanged.
            if (rewardHints_ > 1) {
                resId = R.string.hints;
            } else {
                resId = R.string.hint;
            }
            msg = msg + " (+" + Integer.toString(rewardHints_) + " " + context_.getString(resId) + ")";
        }
        return msg;
    }
}
