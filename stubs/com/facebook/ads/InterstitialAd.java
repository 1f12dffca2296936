// Stand-in for Facebook Audience Network's InterstitialAd: a load answers with a plain ad, show()
// reports it displayed and dismissed.
package com.facebook.ads;

import android.content.Context;

import adstub.StubAds;

public class InterstitialAd extends PlainAd<InterstitialAdListener> {

    /**
     * Both arguments are ignored here, unlike in the SDK.
     */
    public InterstitialAd(Context context, String placementId) {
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
