// Stand-in for Google Mobile Ads' RewardedVideoAd: a load answers with a plain video ad, show()
// reports it opened, played, rewarded and closed.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import adstub.StubAds;

/**
 * 146: Ignores the ad unit id and the request; StubAds alone decides the outcome.
 */
public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        StubAds.load("admob", () -> {
            loaded = true;
            listener.onRewardedVideoAdLoaded();
        }, () -> listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            StubAds.show("admob", listener::onRewardedVideoAdOpened, listener::onRewardedVideoStarted,
                    listener::onRewardedVideoCompleted, () -> listener.onRewarded(new RewardItem() {
                    }), listener::onRewardedVideoAdClosed);
        }
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
    }
}
