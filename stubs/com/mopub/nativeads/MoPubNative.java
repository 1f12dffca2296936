// Stand-in for MoPub's MoPubNative: a request answers with a plain native ad.
package com.mopub.nativeads;

import android.content.Context;

import adstub.StubAds;

/**
 * 814: Ignores the renderer; AdapterHelper draws the ad into the ViewBinder's layout instead.
 */
public class MoPubNative {
    private final MoPubNativeNetworkListener listener;

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
    }

    public void makeRequest() {
        StubAds.load("mopub", () -> listener.onNativeLoad(new NativeAd()),
                () -> listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL));
    }

    public void destroy() {
    }
}
