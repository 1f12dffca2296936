// Stand-in for MoPub's MoPubInterstitial: a load answers with a plain ad, show() reports it shown
// and dismissed.
package com.mopub.mobileads;

import android.app.Activity;

import adstub.StubAds;

/**
 * 598: Ignores the activity and the ad unit id.
 */
public class MoPubInterstitial {
    private InterstitialAdListener listener;
    private boolean ready;

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        StubAds.load("mopub", () -> {
            ready = true;
            listener.onInterstitialLoaded(this);
        }, () -> listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL));
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        StubAds.show("mopub", () -> listener.onInterstitialShown(this), () -> listener.onInterstitialDismissed(this));
        return true;
    }

    public void destroy() {
        ready = false;
    }
}
