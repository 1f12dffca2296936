/*
 * Holds a shared interstitial ad for the reader and reports load success or failure to one
 * registered MediationCallback. load stores the callback and starts a background load. release
 * drops both the callback and the ad, so later listener events reach no callback. show reports
 * whether an ad was ready before the attempt, and when none was, it starts a load that shows
 * itself once the ad arrives.
 */
package com.valtabex.reader.ad.providers.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

public enum AdmobReaderInterstitialAdProvider {
    INSTANCE;

    private InterstitialAd interstitialAd;
    /**
     * Read by the listener when each event fires rather than captured, so setting or clearing it
     * also affects a load already in progress.
     */
    private MediationCallback callback;

    public interface MediationCallback {
        void onAdLoad();

        void onError(int code);
    }

    public void reload() {
        loadAd(false);
    }

    public void load(Activity activity, MediationCallback callback) {
        this.callback = callback;
        loadAd(false);
    }

    public void release(Activity activity) {
        callback = null;
        // After this, isReady is false and the next show starts a new load.
        interstitialAd = null;
    }

    private void loadAd(final boolean showWhenLoaded) {
        interstitialAd = new InterstitialAd(CommonUtil.context);
        interstitialAd.setAdUnitId("YOUR_READER_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                KLog.d("wefunad", "BackForeAdProvider onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                KLog.d("wefunad", "BackForeAdProvider onAdFailedToLoad : " + i);
                if (callback != null) {
                    callback.onError(i);
                }
            }

            @Override
            public void onAdLeftApplication() {
                KLog.d("wefunad", "BackForeAdProvider onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                KLog.d("wefunad", "BackForeAdProvider onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                KLog.d("wefunad", "BackForeAdProvider onAdLoaded");
                // The callback is told first, so it sees the ad as loaded before any automatic
                // show.
                if (callback != null) {
                    callback.onAdLoad();
                }
                if (showWhenLoaded) {
                    showOrLoad(false);
                }
            }
        });

        if (!interstitialAd.isLoading()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public boolean show() {
        // Readiness is read before showOrLoad, because showOrLoad may start a load that replaces
        // interstitialAd. The returned value therefore says whether this call showed an ad.
        boolean ready = isReady();
        showOrLoad(true);
        return ready;
    }

    public void showOrLoad(boolean load) {
        if (interstitialAd == null) {
            if (load) {
                loadAd(true);
            }
            return;
        }

        if (!interstitialAd.isLoaded()) {
            if (load && !interstitialAd.isLoading()) {
                loadAd(true);
            }
            return;
        }

        interstitialAd.show();
    }
}
