// Stand-in for the DU video SDK's AdReadyEvent: a video ad whose video is cached and ready to play.
package com.duapps.ad.reward;

public class AdReadyEvent {
    public final CachedVideoAd ad;
    public final int placementId;

    public AdReadyEvent(CachedVideoAd ad, int placementId) {
        this.ad = ad;
        this.placementId = placementId;
    }
}
