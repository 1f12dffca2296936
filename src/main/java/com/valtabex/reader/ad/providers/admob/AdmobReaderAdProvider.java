/*
 * Wraps one shared native ad adapter for the reader screen. load creates the adapter on first use
 * and requests an ad, isReady reports whether the ad has arrived, show passes a parent layout to
 * the adapter, and destroy releases it.
 */
package com.valtabex.reader.ad.providers.admob;

import android.content.Context;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.adapter.AdmobNativeAdapter;

public enum AdmobReaderAdProvider {
    INSTANCE;

    private static final String tag = "AdmobNativeAdAdapter";

    private AdmobNativeAdapter adapter;

    public void load() {
        // Created once and reused by later loads.
        if (adapter == null)
            adapter = new AdmobNativeAdapter();
        adapter.loadAd("YOUR_READER_AD_UNIT_ID");
    }

    public boolean isReady() {
        if (adapter != null) {
            return adapter.isAdLoaded();
        }
        return false;
    }

    public void show(Context context, FrameLayout parent, boolean disableCache) {
        if (adapter != null)
            adapter.showAd(context, parent, 4, disableCache);
    }

    public void destroy() {
        if (adapter != null) {
            adapter.destroy();
        }
    }
}
