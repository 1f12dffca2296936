/*
 * Holds one com.duapps.ad full-screen interstitial for the reader in a singleton, with its own
 * numeric id. loadAd creates and loads a fresh instance, and the receive callback publishes it
 * into the ad field. isAdReady becomes true only after that callback has run. showAd displays the
 * ad and clears the field, so each show needs its own load. Clicks call
 * BackForeProviderWrapper.enableBackFore.
 */
package com.valtabex.reader.ad.providers.duapps;

import com.duapps.ad.InterstitialAd;
import com.duapps.ad.InterstitialListener;
import com.valtabex.reader.ad.wrappers.BackForeProviderWrapper;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

public enum  DuappsReaderInterstitialAdProvider {
    INSTANCE;

    private InterstitialAd ad;

    public void loadAd() {
        // A new instance is made on every call, so overlapping loads race: the last instance to
        // report onAdReceive is the one kept.
        final InterstitialAd interstitialAd = new InterstitialAd(CommonUtil.context, 162500, InterstitialAd.Type.SCREEN);
        interstitialAd.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onAdFail(int code) {
                // On failure only a log line is written; an earlier loaded ad is kept.
                KLog.e("DuappsReaderInterstitialAdProvider", "onAdFail code = " + code);
            }

            @Override
            public void onAdReceive() {
                KLog.d("DuappsReaderInterstitialAdProvider", "onAdReceive");
                ad = interstitialAd;
            }

            @Override
            public void onAdDismissed() {
                KLog.d("DuappsReaderInterstitialAdProvider", "onAdDismissed");
            }

            @Override
            public void onAdPresent() {
                KLog.d("DuappsReaderInterstitialAdProvider", "onAdPresent");
            }

            @Override
            public void onAdClicked() {
                KLog.d("DuappsReaderInterstitialAdProvider", "onAdClicked");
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
        // The field is cleared without destroy, so the shown instance is not released through
        // destroyAd.
        ad = null;
    }

    public void destroyAd() {
        // destroyAd does nothing when no ad is held, and a second call after the first is
        // harmless.
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }
}
