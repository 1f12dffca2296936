/*
 * Loads and shows the launch interstitial and tells a StartProviderWrapper.ProviderListener when
 * the shown ad is dismissed. It is a plain class rather than an enum, so each instance holds its
 * own ad and listener. load creates the InterstitialAd only once per instance but attaches a new
 * listener before each request. show refuses when AdConfig.isEnabled() is false, and otherwise
 * displays only a loaded, non-invalidated ad and returns whether it did. The listener reads the
 * callback field when an event arrives, so setCallback or clearCallback after load still takes
 * effect.
 */
package com.valtabex.reader.ad.providers.fb;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.wrappers.BackForeProviderWrapper;
import com.valtabex.reader.ad.wrappers.StartProviderWrapper;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

/**
 * 启动插屏广告
 */
public class StartAdProvider {
    /**
     * May be null. clearCallback sets it to null, so a later dismissal notifies no one.
     */
    private StartProviderWrapper.ProviderListener callback;
    private static final String TAG = "FBStartAdProvider";

    private InterstitialAd interstitialAd;

    public void setCallback(StartProviderWrapper.ProviderListener callback) {
        this.callback = callback;
    }

    public void load() {
        // Created once per instance; a later load re-requests on the same InterstitialAd with a
        // fresh listener.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(CommonUtil.context, "325060355024120_325633734966782");
        }
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                KLog.d(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                KLog.d(TAG, "Interstitial ad dismissed.");
                if (callback != null) {
                    // This is the only place the listener is notified; load errors and successful
                    // loads are just logged.
                    callback.onProviderReady();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                KLog.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                KLog.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                BackForeProviderWrapper.INSTANCE.enableBackFore();
                KLog.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                KLog.d(TAG, "Interstitial ad impression logged!");
            }
        });

        // load a new interstitial.
        interstitialAd.loadAd();
    }

    public boolean isReady() {
        return (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated());
    }

    public boolean show() {
        // Checked first, so a disabled config returns false even when an ad is loaded and valid.
        if (!AdConfig.isEnabled()) {
            return false;
        }

        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            // Do not show an expired or invalidated ad.
            if (interstitialAd.isAdInvalidated()) {
                return false;
            }

            // Show the ad
            interstitialAd.show();
            return true;
        }
        return false;
    }

    public void clearCallback() {
        this.callback = null;
    }

}
