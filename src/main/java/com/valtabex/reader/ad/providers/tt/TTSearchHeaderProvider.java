/*
 * Keeps one shared NativeAdManager for the search header slot. loadAd creates it lazily and
 * requests an ad, and showAd renders into the given container.
 */
package com.valtabex.reader.ad.providers.tt;

import android.content.Context;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.adapter.NativeAdManager;

public enum TTSearchHeaderProvider {

    INSTANCE;

    private NativeAdManager adHelper;

    public void loadAd() {
        if (adHelper == null) {
            adHelper = new NativeAdManager();
        }
        adHelper.loadNativeAd("YOUR_SEARCH_HEADER_CODE_ID");
    }

    /**
     * Does nothing until loadAd has created the manager.
     */
    public void showAd(Context activity, FrameLayout adContainer) {
        if (adHelper != null) {
            adHelper.renderNativeAd(activity, adContainer, 0);
        }
    }

}
