// Stand-in for Facebook Audience Network's RewardedVideoAd: a load answers with a plain ad, show()
// reports it shown, watched to the end and closed.
package com.facebook.ads;

import android.content.Context;

import adstub.StubAds;

public class RewardedVideoAd extends PlainAd<RewardedVideoAdListener> {

    public RewardedVideoAd(Context context, String placementId) {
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
