/*
 * Shares one interstitial ad for app start, gated on AdConfig.isEnabled: while ads are disabled,
 * loading and showing return at once without touching the ad. A closed ad triggers reload so the
 * next one is prepared in the background. A show with nothing ready starts a load that shows
 * itself when it arrives.
 */
package com.valtabex.reader.ad.providers.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

public enum AdmobStartAdProvider {
    INSTANCE;

    private InterstitialAd interstitialAd;

    public void reload() {
        loadAd(false);
    }

    private void loadAd(final boolean showWhenLoaded) {
        // Placed inside loadAd so that reload and the reload after closing also obey the switch.
        // When disabled, interstitialAd keeps any earlier ad.
        if (!AdConfig.isEnabled()) return;
        interstitialAd = new InterstitialAd(CommonUtil.context);
        interstitialAd.setAdUnitId("YOUR_START_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                KLog.d("wefunad", "BackForeAdProvider onAdClosed");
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
        // Checked again here so an ad loaded before ads were turned off is not shown.
        if (!AdConfig.isEnabled()) return;
        if (interstitialAd == null) {
            if (load) {
                loadAd(true);
            }
            return;
        }

        if (!interstitialAd.isLoaded()) {
            // On a fresh start, show creates the ad and loads it with showWhenLoaded true. The
            // loaded callback then calls showOrLoad(false), which finds the ad loaded and shows
            // it.
            if (load && !interstitialAd.isLoading()) {
                loadAd(true);
            }
            return;
        }

        interstitialAd.show();
    }
}
