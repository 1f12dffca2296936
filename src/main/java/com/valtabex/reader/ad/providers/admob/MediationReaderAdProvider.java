/*
 * Shares one mediated native ad adapter for the reader screen. load creates the adapter on first
 * use and requests an ad, and show renders the ad into the given parent only after isReady
 * confirms that it has arrived.
 */
package com.valtabex.reader.ad.providers.admob;

import android.content.Context;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.adapter.AdmobNativeAdapter2;

public enum  MediationReaderAdProvider {
    INSTANCE;

    private AdmobNativeAdapter2 adapter;

    public void load() {
        if (adapter == null)
            adapter = new AdmobNativeAdapter2();
        adapter.loadAd("YOUR_READER_AD_UNIT_ID");
    }

    public boolean isReady() {
        if (adapter != null) {
            return adapter.isAdLoaded();
        }
        return false;
    }

    public void show(Context context, FrameLayout parent, boolean disableCache) {
        // Returns quietly when there is no adapter or no loaded ad.
        if (!isReady()) return;
        adapter.renderAd(context, parent, 4, disableCache);
    }

    public void destroy() {
        if (adapter != null) {
            adapter.destroy();
        }
    }
}
