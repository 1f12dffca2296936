/*
 * Keeps one ApplovinNativeAdapter in a singleton and asks it to load a single native ad. showAd
 * lets the reader place that ad into a given container in day or night style. release clears the
 * adapter's ads but keeps the adapter itself for reuse.
 */
package com.valtabex.reader.ad.providers.applovin;

import android.content.Context;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.adapter.ApplovinNativeAdapter;

public enum ApplovinReaderAdProvider {
    INSTANCE;

    private ApplovinNativeAdapter nativeAds;

    public void loadAd() {
        // The adapter is created lazily and reused across loads, unlike the half-page provider,
        // which replaces its adapter on every load.
        if (nativeAds == null) {
            nativeAds = new ApplovinNativeAdapter();
        }
        nativeAds.loadAds(1);
    }

    public boolean isAdReady() {
        return nativeAds != null && nativeAds.hasAds();
    }

    public void showAd(Context context, FrameLayout adContainer, boolean isDayMode) {
        if (!isAdReady()) {
            return;
        }
        nativeAds.showAd(context, adContainer, 4, isDayMode);
    }

    public void release() {
        if (nativeAds != null) {
            nativeAds.clear();
        }
    }
}
