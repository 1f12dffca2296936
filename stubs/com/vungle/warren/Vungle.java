// Stand-in for Vungle's SDK: init succeeds on the main thread, a load readies a plain ad for its
// placement, playAd() reports it started and ended.
package com.vungle.warren;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import adstub.StubAds;

/**
 * 1044: Returns true as soon as init() has run, before its posted onSuccess arrives.
 */
public class Vungle {
    private static final Set<String> loaded = new HashSet<>();
    private static Context context;

    public static void init(String appId, Context appContext, InitCallback callback) {
        context = appContext;
        StubAds.post(callback::onSuccess);
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static Collection<String> getValidPlacements() {
        return new ArrayList<>(loaded);
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        StubAds.load("vungle", () -> {
            loaded.add(placementId);
            callback.onAdLoad(placementId);
        }, () -> callback.onError(placementId, new RuntimeException("No fill")));
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(String placementId, AdConfig settings, PlayAdCallback callback) {
        if (loaded.remove(placementId)) {
            StubAds.show("vungle", () -> callback.onAdStart(placementId),
                    () -> callback.onAdEnd(placementId, true, false));
        }
    }

    public static VungleNativeAd getNativeAd(String placementId, PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            return null;
        }
        StubAds.post(() -> callback.onAdStart(placementId));
        return new VungleNativeAd(StubAds.view(context));
    }
}
