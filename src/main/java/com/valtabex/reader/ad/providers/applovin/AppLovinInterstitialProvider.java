/*
 * Keeps at most one loaded AppLovin interstitial in a process-wide singleton and shows it on
 * request. loadAd asks the SDK's ad service for the next interstitial-sized ad, and the load
 * listener stores a successful result in pendingAd. isAdReady only tests that field. showAd builds
 * a dialog for the given activity, renders the stored ad and then drops it, so loadAd must run
 * again before each later show. A click on the shown ad calls
 * BackForeProviderWrapper.enableBackFore; the display and playback listeners do nothing.
 */
package com.valtabex.reader.ad.providers.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.valtabex.reader.ad.wrappers.BackForeProviderWrapper;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

public enum AppLovinInterstitialProvider {
    INSTANCE;

    /**
     * Set only from the load callback, and cleared after a show or by clearAd. A later successful
     * load replaces any ad not yet shown.
     */
    private AppLovinAd pendingAd;

    public void loadAd() {
        // When the SDK reports itself disabled, no request is made and pendingAd keeps whatever it
        // already held.
        if (!AppLovinSdk.getInstance(CommonUtil.context).isEnabled()) {
            return;
        }
        // The result arrives asynchronously through the listener, so isAdReady stays false until
        // adReceived has run.
        AppLovinSdk.getInstance(CommonUtil.context).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                KLog.d("AppLovinBackForeAdProvider", "AppLovinAd");
                pendingAd = appLovinAd;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // A failed load is only logged and leaves pendingAd unchanged.
                KLog.d("AppLovinBackForeAdProvider", "errorCode = " + errorCode);
            }
        });
    }

    public boolean isAdReady() {
        return pendingAd != null;
    }

    public void showAd(Activity context) {
        if (!AppLovinSdk.getInstance(CommonUtil.context).isEnabled()) {
            return;
        }
        // Every early return is silent, so a caller cannot tell a skipped show from one that took
        // place.
        if (context == null || !isAdReady()) {
            return;
        }
        AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
        interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {

            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
            }
        });

        interstitialAd.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                KLog.d("AppLovinBackForeAdProvider", "adClicked");
                BackForeProviderWrapper.INSTANCE.enableBackFore();
            }
        });

        interstitialAd.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {

            @Override
            public void videoPlaybackBegan(AppLovinAd ad) {
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
            }
        });

        interstitialAd.showAndRender(pendingAd);

        // Cleared right after the dialog is handed the ad, so the same ad is never rendered twice.
        pendingAd = null;
    }

    public void clearAd() {
        pendingAd = null;
    }
}
