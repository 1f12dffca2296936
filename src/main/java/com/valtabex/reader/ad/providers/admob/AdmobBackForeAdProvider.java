/*
 * Keeps one interstitial ad for the whole process in the enum singleton, built from
 * CommonUtil.context rather than from an activity. reload fetches a fresh ad in the background,
 * and show displays the ad if it has loaded or starts a load that shows itself once it arrives.
 * Closing an ad starts the next load, so one is normally ready for the following show.
 */
package com.valtabex.reader.ad.providers.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

public enum AdmobBackForeAdProvider {
    INSTANCE;

    /**
     * Replaced on every loadAd call; stays null until the first reload or show.
     */
    private InterstitialAd interstitialAd;

    public void reload() {
        loadAd(false);
    }

    private void loadAd(final boolean showWhenLoaded) {
        interstitialAd = new InterstitialAd(CommonUtil.context);
        interstitialAd.setAdUnitId("YOUR_BACK_FORE_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                KLog.d("wefunad", "BackForeAdProvider onAdClosed");
                // Preloads the next ad as soon as this one is dismissed, with showWhenLoaded false
                // so it waits for a later show call.
                reload();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                KLog.d("wefunad", "BackForeAdProvider onAdFailedToLoad : " + i);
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
                // True only for loads started by a show that found no ready ad. Passing false
                // means an ad that is still not loaded here is not requested again, so this cannot
                // loop.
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

    public void show() {
        showOrLoad(true);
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
