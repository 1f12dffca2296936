/*
 * Coordinates the reader's chapter ads. loadAds preloads both the interstitial chain and the
 * reward video. showAd picks one kind from a stored chapter counter, reloads that kind for the
 * next time, and records the ad type and the outcome in AdLogEventReader. Every show attempt
 * advances the counter and refreshes the shared interstitial time through BackForeProviderWrapper,
 * whether or not an ad appeared.
 */
package com.valtabex.reader.ad.wrappers;

import android.app.Activity;

import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.config.AdLogEventReader;
import com.valtabex.reader.ad.config.AdPreferences;
import com.valtabex.reader.ad.config.AdRemoteConfig;

public enum ReaderAdWrapper {
    INSTANCE;

    public void loadAds(Activity activity) {
        if (!AdConfig.isEnabled()) {
            return;
        }
        ReaderInterstitialAdWrapper.INSTANCE.reloadInterstitial(activity);
        ReaderVideoAdWrapper.INSTANCE.loadRewardVideo(activity);
    }


    public boolean showAd(Activity activity, boolean back) {
        if (!AdConfig.isEnabled()) {
            return false;
        }
        long chapterCount = AdPreferences.getLong(AdRemoteConfig.readerChapterCountKey, 0);
        boolean shownAd;
        // Counter values 0, 4, 8 and so on select the reward video, and all others select the
        // interstitial. A fresh install therefore starts with a video, followed by three
        // interstitials.
        if (chapterCount % 4 == 0) {
            shownAd = ReaderVideoAdWrapper.INSTANCE.showRewardVideo(activity);
            // Reloads right after the show attempt so the next video slot has a load already
            // requested.
            ReaderVideoAdWrapper.INSTANCE.loadRewardVideo(activity);
            AdLogEventReader.INSTANCE.setAdType("video");
        } else {
            shownAd = ReaderInterstitialAdWrapper.INSTANCE.showInterstitial(activity);
            ReaderInterstitialAdWrapper.INSTANCE.reloadInterstitial(activity);
            AdLogEventReader.INSTANCE.setAdType("interstitial");
        }
        BackForeProviderWrapper.INSTANCE.refreshAdState();
        AdPreferences.putLong(AdRemoteConfig.readerChapterCountKey, chapterCount + 1);
        AdLogEventReader.INSTANCE.setShown(shownAd);
        return shownAd;
    }

    /**
     * loadVideoAd and releaseVideoAd call resume and pause on the mediation video; releaseAds
     * destroys it along with the interstitial providers.
     */
    public void loadVideoAd(Activity activity) {
        ReaderVideoAdWrapper.INSTANCE.loadMediationVideo(activity);
    }

    public void releaseVideoAd(Activity activity) {
        ReaderVideoAdWrapper.INSTANCE.releaseMediationVideo(activity);
    }

    public void releaseAds(Activity activity) {
        ReaderInterstitialAdWrapper.INSTANCE.releaseInterstitial(activity);
        ReaderVideoAdWrapper.INSTANCE.destroyMediationVideo(activity);
    }
}
