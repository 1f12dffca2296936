/*
 * Keeps one shared native-ad adapter: load requests an ad for the native unit, attach shows it in
 * a FrameLayout, and isReady requires both an adapter and a loaded ad. destroy releases the
 * adapter, and the next load or attach creates another.
 */
package com.valtabex.reader.ad.providers.mopub;

import android.content.Context;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.adapter.MoPubNativeAdapter;

public enum MopubReaderNativeAdProvider {
    INSTANCE;

    private MoPubNativeAdapter nativeAd;

    MopubReaderNativeAdProvider() {

    }

    public void load(Context context) {
        if (nativeAd == null) {
            nativeAd = new MoPubNativeAdapter();
        }
        nativeAd.loadAd("YOUR_MOPUB_NATIVE_AD_UNIT_ID", context);

    }

    public void attach(FrameLayout parent){
        if(nativeAd == null){
            nativeAd = new MoPubNativeAdapter();
        }
        nativeAd.showAd(parent);
    }

    public boolean isReady() {
        return nativeAd != null && nativeAd.isAdLoaded();
    }

    public void destroy() {
        if(nativeAd != null){
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
