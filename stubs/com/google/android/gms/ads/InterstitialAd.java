// Stand-in for Google Mobile Ads' InterstitialAd: a load answers with a plain ad, show() reports it
// opened and closed.
package com.google.android.gms.ads;

import android.content.Context;

import adstub.StubAds;

public final class InterstitialAd {
    private AdListener listener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * Id ignored: Google Mobile Ads throws when loadAd runs with none set, but this stub loads
     * anyway.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        StubAds.load("admob", () -> {
            loading = false;
            loaded = true;
            listener.onAdLoaded();
        }, () -> {
            loading = false;
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }

    public void show() {
        if (loaded) {
            loaded = false;
            StubAds.show("admob", listener::onAdOpened, listener::onAdClosed);
        }
    }
}
