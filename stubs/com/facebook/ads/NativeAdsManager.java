// Stand-in for Facebook Audience Network's NativeAdsManager: a load answers on the main thread with
// one plain native ad (nextNativeAd), or with no fill when a test asked for it.
package com.facebook.ads;

import android.content.Context;

import adstub.StubAds;

public class NativeAdsManager {
    private final Context context;
    private final String placementId;
    private Listener listener;
    private int count;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        StubAds.load("facebook", () -> {
            count = 1;
            listener.onAdsLoaded();
        }, () -> listener.onAdError(AdError.NO_FILL));
    }

    public int getUniqueNativeAdCount() {
        return count;
    }

    /**
     * Never null here; the SDK gives null when no ads are loaded.
     */
    public NativeAd nextNativeAd() {
        return new NativeAd(context, placementId);
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }
}
