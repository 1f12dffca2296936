// Stand-in for AppLovin's native ad service: a load answers with plain ads, precaching has
// nothing to fetch.
package com.applovin.nativeAds;


import java.util.ArrayList;
import java.util.List;

import adstub.StubAds;

public class AppLovinNativeAdService {
    public void loadNativeAds(int count, AppLovinNativeAdLoadListener listener) {
        StubAds.load("applovin", () -> {
            List<AppLovinNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new AppLovinNativeAd());
            }
            listener.onNativeAdsLoaded(ads);
        }, () -> listener.onNativeAdsFailedToLoad(204 /* no fill */));
    }

    public void precacheResources(AppLovinNativeAd ad, AppLovinNativeAdPrecacheListener listener) {
        StubAds.post(() -> listener.onNativeAdImagesPrecached(ad));
    }
}
