/*
 * Loads and shows the reader's interstitial ad, and hands the load result to a caller-supplied
 * AdCallback instead of showing the ad on its own. Each loadAd call builds a new InterstitialAd
 * and replaces the field, so isReady and showAd act on the latest request. showAd displays only an
 * ad that is loaded and not invalidated, and returns whether it did. Dismissal starts no new load
 * here, so the caller must call loadAd again before the next showAd.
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
 * 阅读器插屏广告
 */
public enum FBReaderAdProvider {
    INSTANCE;

    private static final String TAG = "FBReaderAdProvider";

    private InterstitialAd interstitialAd;

    /**
     * Receives the load outcome forwarded from the listener below; loadAd accepts null, in which
     * case outcomes are only logged.
     */
    public interface AdCallback {
        void onAdLoaded(Ad ad);
        void onAdError(Ad ad, AdError error);
    }

    public void loadAd(final AdCallback callback) {
        interstitialAd = new InterstitialAd(CommonUtil.context, "325060355024120_325063291690493");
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
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                KLog.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                if (callback != null) {
                    callback.onAdError(ad, adError);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                KLog.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                if (callback != null) {
                    callback.onAdLoaded(ad);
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

    /**
     * @return 是否已展示广告
     */
    public boolean showAd() {
        // Returns false without starting a load when nothing usable is ready, unlike
        // FBBackForeAdProvider.show, which starts a new load.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            if (interstitialAd.isAdInvalidated()) {
                return false;
            }

            interstitialAd.show();
            return true;
        }
        return false;
    }

}
