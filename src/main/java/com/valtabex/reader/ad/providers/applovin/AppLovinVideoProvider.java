/*
 * Wraps one AppLovin incentivized interstitial in a singleton. preloadAd creates the interstitial
 * object for the given activity and starts a preload. isAdReady asks that object whether an ad can
 * be displayed. showAd plays the ad with reward, playback, display and click listeners, then
 * discards the object, so the next preloadAd creates a fresh one. Apart from logging, only a click
 * has an effect: it calls BackForeProviderWrapper.enableBackFore.
 */
package com.valtabex.reader.ad.providers.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.valtabex.reader.ad.wrappers.BackForeProviderWrapper;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

import java.util.Map;

public enum AppLovinVideoProvider {
    INSTANCE;

    /**
     * Null until the first preloadAd, and null again after each show or clearAd; isAdReady treats
     * null as not ready.
     */
    private AppLovinIncentivizedInterstitial incentivizedAd;


    public void preloadAd(Activity context) {
        if (!AppLovinSdk.getInstance(CommonUtil.context).isEnabled()) {
            return;
        }
        // An existing object is reused, so repeated preloads do not create new interstitials, and
        // the activity passed to a later call is ignored.
        if (incentivizedAd == null) {
            incentivizedAd = AppLovinIncentivizedInterstitial.create(context);
        }
        // With a null listener there is no load callback, so readiness can only be found by
        // polling isAdReady.
        incentivizedAd.preload(null);
    }

    public boolean isAdReady() {
        return incentivizedAd != null && incentivizedAd.isAdReadyToDisplay();
    }

    public void showAd(Activity context) {
        if (!AppLovinSdk.getInstance(CommonUtil.context).isEnabled()) {
            return;
        }
        if (context == null || !isAdReady()) {
            return;
        }

        // The reward callbacks do nothing except log a failed validation request, so callers learn
        // nothing about the reward outcome.
        incentivizedAd.show(context, new AppLovinAdRewardListener() {
            @Override
            public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {

            }

            @Override
            public void userOverQuota(AppLovinAd ad, Map<String, String> response) {

            }

            @Override
            public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {

            }

            @Override
            public void validationRequestFailed(AppLovinAd ad, int errorCode) {
                KLog.d("AppLovinVideoProvider", "validationRequestFailed = " + errorCode);
            }

            @Override
            public void userDeclinedToViewAd(AppLovinAd ad) {

            }
        }, new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd ad) {

            }

            @Override
            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {

            }
        }, new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                KLog.d("AppLovinVideoProvider", "adDisplayed");
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                KLog.d("AppLovinVideoProvider", "adHidden");
            }
        }, new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                KLog.d("AppLovinVideoProvider", "adClicked");
                BackForeProviderWrapper.INSTANCE.enableBackFore();
            }
        });

        // Because the object is dropped after show, isAdReady stays false until preloadAd creates
        // and loads a new one.
        incentivizedAd = null;
    }

    public void clearAd() {
        incentivizedAd = null;
    }
}
