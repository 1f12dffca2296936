/*
 * Holds a single interstitial ad for the app's back/fore flow and loads a new one each time an ad
 * is dismissed. preload loads without showing. show displays an ad that is loaded and still valid;
 * if there is none, it starts a load whose onAdLoaded callback calls showOrLoad(false) to display
 * the ad once it arrives. Each load replaces the interstitialAd field with a new instance, so
 * isReady and showOrLoad always check the latest request. A click on the ad calls
 * BackForeProviderWrapper.enableBackFore.
 */
package com.valtabex.reader.ad.providers.fb;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.valtabex.reader.ad.wrappers.BackForeProviderWrapper;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

/**
 * 插入广告
 */
public enum FBBackForeAdProvider {
    INSTANCE;

    private static final String TAG = "FacebookBackForeAdProvider";

    /**
     * Null until the first preload or show, then replaced on every loadAd call.
     */
    private InterstitialAd interstitialAd;

    public void preload() {
        loadAd(false);
    }

    /**
     * The listener captures showAdOnLoad: true means show the ad as soon as loading succeeds,
     * false means only keep it ready.
     */
    private void loadAd(final boolean showAdOnLoad) {

        interstitialAd = new InterstitialAd(CommonUtil.context, "325060355024120_325063195023836");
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
                // Starts the next load as soon as an ad closes, so a later show can display at
                // once.
                preload();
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
                if (showAdOnLoad) {
                    // Show the ad
                    showOrLoad(false);
                }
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


    public void show() {
        showOrLoad(true);
    }

    /**
     * isLoad picks the fallback. With true, a missing, unloaded or invalidated ad triggers
     * loadAd(true), which shows the ad when it arrives. With false, the method only shows an ad
     * that is ready and otherwise does nothing.
     */
    public void showOrLoad(boolean isLoad) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            // Do not show an expired or invalidated ad.
            if (interstitialAd.isAdInvalidated()) {
                if (isLoad) {
                    loadAd(true);
                }
                return;
            }

            // Show the ad
            interstitialAd.show();
        } else {
            if (isLoad) {
                loadAd(true);
            }
        }
    }

}
