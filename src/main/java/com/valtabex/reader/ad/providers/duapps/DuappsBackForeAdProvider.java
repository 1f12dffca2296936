/*
 * Loads and shows full-screen interstitials from the com.duapps.ad SDK through a singleton. loadAd
 * builds a new InterstitialAd for a fixed numeric id and starts loading it. The instance becomes
 * the stored ad only when the SDK reports onAdReceive, so isAdReady turns true asynchronously.
 * showAd shows the ad once and forgets it, and a click calls
 * BackForeProviderWrapper.enableBackFore.
 */
package com.valtabex.reader.ad.providers.duapps;

import com.duapps.ad.InterstitialAd;
import com.duapps.ad.InterstitialListener;
import com.valtabex.reader.ad.wrappers.BackForeProviderWrapper;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

public enum DuappsBackForeAdProvider {
    INSTANCE;
    private InterstitialAd ad;

    public void loadAd() {
        // Each call makes a new instance. If loads overlap, whichever onAdReceive fires last
        // decides which instance is stored.
        final InterstitialAd interstitialAd = new InterstitialAd(CommonUtil.context, 162499, InterstitialAd.Type.SCREEN);
        interstitialAd.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onAdFail(int code) {
                // A failure is only logged; any ad stored earlier stays in place.
                KLog.e("DuappsBackForeAdProvider", "onAdFail code = " + code);
            }

            @Override
            public void onAdReceive() {
                KLog.d("DuappsBackForeAdProvider", "onAdReceive");
                ad = interstitialAd;
            }

            @Override
            public void onAdDismissed() {
                KLog.d("DuappsBackForeAdProvider", "onAdDismissed");
            }

            @Override
            public void onAdPresent() {
                KLog.d("DuappsBackForeAdProvider", "onAdPresent");
            }

            @Override
            public void onAdClicked() {
                KLog.d("DuappsBackForeAdProvider", "onAdClicked");
                BackForeProviderWrapper.INSTANCE.enableBackFore();
            }
        });
        interstitialAd.load();
    }

    public boolean isAdReady() {
        return ad != null;
    }

    public void showAd() {
        if (!isAdReady()) {
            return;
        }
        ad.show();
        // The shown ad is dropped here, not destroyed; destroyAd releases only an ad that was
        // loaded but never shown.
        ad = null;
    }

    public void destroyAd() {
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }
}
