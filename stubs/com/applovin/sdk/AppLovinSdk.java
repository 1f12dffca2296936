// Stand-in for AppLovin's SDK entry point: always enabled, its services serve the plain ad.
package com.applovin.sdk;

import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAdService;

public class AppLovinSdk {
    private static final AppLovinSdk instance = new AppLovinSdk();

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    /**
     * Does nothing here, unlike AppLovin, which starts the SDK.
     */
    public static void initializeSdk(Context context) {
    }

    public boolean isEnabled() {
        return true;
    }

    public AppLovinAdService getAdService() {
        return new AppLovinAdService();
    }

    public AppLovinNativeAdService getNativeAdService() {
        return new AppLovinNativeAdService();
    }
}
