// Stand-in for Facebook Audience Network's InterstitialAd: a load answers with a plain ad, show()
// reports it displayed and dismissed.
package com.facebook.ads;

import android.content.Context;

import adstub.StubAds;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StubAds.load("facebook", () -> {
            loaded = true;
            listener.onAdLoaded(this);
        }, () -> listener.onError(this, AdError.NO_FILL));
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        StubAds.show("facebook", () -> listener.onInterstitialDisplayed(this),
                () -> listener.onLoggingImpression(this), () -> listener.onInterstitialDismissed(this));
        return true;
    }
}
