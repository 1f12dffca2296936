/*
 * Wraps a loaded Facebook rewarded video for the shared adapter interface: show starts playback
 * and reports play state 0, close destroys the ad and returns false, and the ad counts as ready
 * only when it is loaded and not invalidated.
 */
package com.duapps.ad.reward;

/**
 * Facebook广告的统一接口
 */
public final class FacebookVideoAdapter extends AdPlatformAdapter {
    private final com.facebook.ads.RewardedVideoAd facebookAd;

    public FacebookVideoAdapter(com.facebook.ads.RewardedVideoAd facebookAd) {
        this.facebookAd = facebookAd;
    }

    @Override
    public final String getName() {

        return "facebook";
    }

    @Override
    public final void show(android.content.Context context, int placementId) {

        facebookAd.show();
        com.duapps.ad.reward.AdStatsReporter.reportPlayState(context, placementId, 0);
    }

    @Override
    public final boolean close() {

        facebookAd.destroy();
        return false;
    }

    @Override
    public final boolean isReady() {

        return facebookAd.isAdLoaded() && !facebookAd.isAdInvalidated();
    }
}
