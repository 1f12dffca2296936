// Stand-in for Unity Ads: initialising readies a plain video ad; show() reports it started and
// finished, after which the next ad is ready, as with the real SDK.
package com.unity3d.ads;

import android.app.Activity;

import adstub.StubAds;

public class UnityAds {
    private static IUnityAdsListener listener;
    private static boolean initialized;
    private static boolean ready;

    public enum FinishState {
        /**
         * Only COMPLETED here; the real Unity Ads enum also has SKIPPED and ERROR.
         */
        COMPLETED
    }

    public enum UnityAdsError {
        INTERNAL_ERROR
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener, boolean testMode) {
        listener = adsListener;
        initialized = true;
        cache("video");
    }

    private static void cache(String placementId) {
        StubAds.load("unity", () -> {
            ready = true;
            listener.onUnityAdsReady(placementId);
        }, () -> listener.onUnityAdsError(UnityAdsError.INTERNAL_ERROR, "No fill"));
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity, String placementId) {
        if (ready) {
            ready = false;
            StubAds.show("unity", () -> listener.onUnityAdsStart(placementId), () -> {
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                cache(placementId);
            });
        }
    }
}
