// Stand-in for the DU ad SDK's AdCacheManager, which pre-parses ads' landing pages. The stand-in's
// plain ads have none: it keeps nothing.
package com.duapps.ad;

import android.content.Context;

import java.util.List;

public class AdCacheManager {
    private static final AdCacheManager instance = new AdCacheManager();

    public static AdCacheManager getInstance(Context context) {
        return instance;
    }

    public void cacheAds(List<AdInfo> ads) {
    }

    public void removeAds(List<AdInfo> ads) {
    }

    public void markUsed(AdInfo ad) {
    }
}
