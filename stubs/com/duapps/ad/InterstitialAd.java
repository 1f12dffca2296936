// Stand-in for the DU ad SDK's InterstitialAd: a load answers with a plain ad, show() reports it
// presented and dismissed.
package com.duapps.ad;

import android.content.Context;

import adstub.StubAds;

public class InterstitialAd {
    private InterstitialListener listener;

    public enum Type {
        SCREEN
    }

    public InterstitialAd(Context context, int placementId, Type type) {
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        StubAds.load("du", listener::onAdReceive, () -> listener.onAdFail(1001));
    }

    public void show() {
        StubAds.show("du", listener::onAdPresent, listener::onAdDismissed);
    }

    public void destroy() {
    }
}
