// Stand-in for AppLovin's AppLovinNativeAd: the plain ad (title, text, solid image).
package com.applovin.nativeAds;

import android.content.Context;

import com.applovin.sdk.AppLovinPostbackListener;

import adstub.StubAds;

public class AppLovinNativeAd {
    public String getTitle() {
        return StubAds.TITLE;
    }

    public String getDescriptionText() {
        return StubAds.TEXT;
    }

    public String getCtaText() {
        return StubAds.ACTION;
    }

    public String getIconUrl() {
        return StubAds.IMAGE_URL;
    }

    public String getImageUrl() {
        return StubAds.IMAGE_URL;
    }

    /**
     * Empty here, while AppLovin opens the ad's click destination.
     */
    public void launchClickTarget(Context context) {
    }

    public void trackImpression(AppLovinPostbackListener listener) {
        StubAds.post(() -> listener.onPostbackSuccess(""));
    }
}
