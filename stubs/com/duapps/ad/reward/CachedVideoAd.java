// Stand-in for the DU video SDK's CachedVideoAd: a video ad and the state of its cached video file.
package com.duapps.ad.reward;

import com.duapps.ad.entity.strategy.NativeAd;

public class CachedVideoAd {
    public enum CacheState {
        INIT, DOWNLOADING, READY, ERROR, STARTED, COMPLETED
    }

    public final int placementId;
    private final String key;
    public String logId;
    public long id;
    public String url;
    public String localPath;
    public CacheState state = CacheState.INIT;
    public int retryCount;
    public boolean clicked;

    public CachedVideoAd(NativeAd ad, int placementId) {
        this.placementId = placementId;
        key = placementId + ":" + ad.getId();
    }

    public String getKey() {
        return key;
    }
}
