/*
 * Holds one shared banner adapter: load fetches an ad into it, attach shows it in a parent
 * FrameLayout, and destroy frees it so the next load or attach starts a fresh adapter.
 */
package com.valtabex.reader.ad.providers.mopub;

import android.content.Context;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.adapter.MoPubBannerAdapter;

public enum MopubReaderAdProvider {
    INSTANCE;

    private MoPubBannerAdapter adView;

    MopubReaderAdProvider(){

    }

    public void load(Context context, FrameLayout parent){
        if(adView == null){
            adView = new MoPubBannerAdapter();
        }
        adView.loadAd("", context, parent);
    }

    public void attach(FrameLayout parent){

        // Creates an adapter if none exists, so attach may be called before load.
        if(adView == null){
            adView = new MoPubBannerAdapter();
        }
        adView.showAd(parent);
    }

    public boolean isReady() {
        return adView != null && adView.isAdLoaded();
    }

    public void destroy() {
        if(adView != null){
            adView.destroy();
            adView = null;
        }
    }
}
