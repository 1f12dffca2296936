// Stand-in for the DU ad SDK's AdInfo: one ad of the DU ad server's answer (AdLoader2 makes the
// stand-in's plain ads). The stand-in's ads stay valid.
package com.duapps.ad;

public class AdInfo {
    public long adId;
    public String title;
    public String description;
    public String imageUrl;
    public String packageName;
    public String positionKey;
    /** 2: an ad whose landing page the SDK pre-parses and keeps in AdCacheManager. */
    public int adType;
    /** 2: an ad that is shown even when its app is installed. */
    public int openType;
    public int typeFilter;
    public int cacheFlag;
    public int position;
    public int width;
    public int height;

    public boolean isValid() {
        return true;
    }
}
