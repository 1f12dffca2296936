/*
 * Same pattern as the full native provider but for the half-size unit: one lazily created adapter,
 * filled by load, shown by attach, checked by isReady and freed by destroy.
 */
package com.valtabex.reader.ad.providers.mopub;

import android.content.Context;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.adapter.MoPubNativeAdapter;

public enum MopubReaderNativeHalfAdProvider {
    INSTANCE;

    private MoPubNativeAdapter nativeAd;

    MopubReaderNativeHalfAdProvider() {

    }

    public void load(Context context) {
        if(nativeAd == null){
            nativeAd = new MoPubNativeAdapter();
        }
        nativeAd.loadAd("YOUR_MOPUB_NATIVE_HALF_AD_UNIT_ID", context);
    }

    public void attach(FrameLayout parent){
        // attach may run before load; it then creates an empty adapter.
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
