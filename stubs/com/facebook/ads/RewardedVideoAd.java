// Stand-in for Facebook Audience Network's RewardedVideoAd: a load answers with a plain ad, show()
// reports it shown, watched to the end and closed.
package com.facebook.ads;

import android.content.Context;

import adstub.StubAds;

public class RewardedVideoAd implements Ad {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
    }

    public void setAdListener(RewardedVideoAdListener listener) {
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
        StubAds.show("facebook", () -> listener.onLoggingImpression(this), listener::onRewardedVideoCompleted,
                listener::onRewardedVideoClosed);
        return true;
    }

    public void destroy() {
    }
}
