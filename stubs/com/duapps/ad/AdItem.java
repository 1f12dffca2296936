// Stand-in for the DU ad SDK's AdItem: an ad as the SDK's storage, click handling and reports take it.
package com.duapps.ad;

public class AdItem {
    public final AdInfo adInfo;
    public int position;

    public AdItem(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public AdItem(AdInfo adInfo, String source) {
        this(adInfo);
    }

    /** Readies the ad for storing; the stand-in has nothing to ready. */
    public void prepare() {
    }
}
