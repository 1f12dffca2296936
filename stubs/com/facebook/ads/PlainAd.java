// Part of the Audience Network stand-in: what its full-screen and native ads share. A load answers
// through the listener with the one plain ad.
package com.facebook.ads;

import adstub.StubAds;

abstract class PlainAd<L extends AdListener> implements Ad {
    L listener;
    boolean loaded;

    public void setAdListener(L listener) {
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

    /**
     * Never true here; real ads become invalidated once they expire.
     */
    public boolean isAdInvalidated() {
        return false;
    }
}
