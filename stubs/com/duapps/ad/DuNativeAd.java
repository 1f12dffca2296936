// Stand-in for the DU ad SDK's DuNativeAd: a load answers on the main thread with one plain DU ad
// (getRealSource), or with no fill when a test asked for it (StubAds.failNextLoad("du")).
package com.duapps.ad;

import android.content.Context;

import com.duapps.ad.entity.strategy.NativeAd;

import java.util.List;

import adstub.StubAds;

public class DuNativeAd {
    private final Context context;
    private DuAdListener listener;
    private NativeAd ad;

    public DuNativeAd(Context context, int pid, List<String> priority, int cacheSize, String tag) {
        this.context = context;
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        StubAds.load("du", () -> {
            AdInfo info = new AdInfo();
            info.title = StubAds.TITLE;
            info.description = StubAds.TEXT;
            info.imageUrl = StubAds.IMAGE_URL;
            ad = new AdInstance(context, info, null, "native");
            listener.onAdLoaded(this);
        }, () -> listener.onError(this, AdError.NO_FILL));
    }

    public NativeAd getRealSource() {
        return ad;
    }

    public void destroy() {
    }
}
