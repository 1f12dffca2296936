// Stand-in for AppLovin's ad service: a load answers with a plain ad.
package com.applovin.sdk;

import adstub.StubAds;

public class AppLovinAdService {
    public void loadNextAd(AppLovinAdSize adSize, AppLovinAdLoadListener listener) {
        StubAds.load("applovin", () -> listener.adReceived(new AppLovinAd() {
        }), () -> listener.failedToReceiveAd(204 /* no fill */));
    }
}
