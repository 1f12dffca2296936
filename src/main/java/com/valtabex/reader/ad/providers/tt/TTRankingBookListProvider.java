/*
 * Loads and renders the ranking book list native ad through one NativeAdManager held by this enum
 * singleton. The callback set beforehand goes with each load request.
 */
package com.valtabex.reader.ad.providers.tt;

import android.content.Context;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.adapter.NativeAdManager;
import com.valtabex.reader.common.core.base.BaseActivity;

public enum TTRankingBookListProvider {

    INSTANCE;

    private NativeAdManager adHelper;
    private BaseActivity.Callback2 callback;

    public void setCallback(BaseActivity.Callback2 callback) {
        this.callback = callback;
    }

    public void loadAd() {
        if (adHelper == null) {
            adHelper = new NativeAdManager();
        }
        // The callback value is captured here, so setCallback must come before loadAd. Setting it
        // later does not reach a request already in flight.
        adHelper.loadNativeAdWithCallback("YOUR_RANKING_BOOK_LIST_CODE_ID", callback);
    }

    /**
     * This is a no-op before the first loadAd.
     */
    public void showAd(Context activity, FrameLayout adContainer) {
        if (adHelper != null) {
            adHelper.renderNativeAd(activity, adContainer, 0);
        }
    }

}
