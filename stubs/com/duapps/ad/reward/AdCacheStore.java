// Stand-in for the DU video SDK's AdCacheStore: the cached video ads by key.
package com.duapps.ad.reward;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdCacheStore {
    private static final AdCacheStore instance = new AdCacheStore();
    public final Map<String, CachedVideoAd> cacheMap = new ConcurrentHashMap<>();

    public static AdCacheStore getInstance() {
        return instance;
    }
}
