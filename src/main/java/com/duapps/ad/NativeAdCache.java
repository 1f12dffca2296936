/*
 * Holds one process-wide map of native ads keyed by sid. popAd hands out each stored ad at most
 * once.
 */
package com.duapps.ad;

import android.util.SparseArray;

import com.duapps.ad.entity.strategy.NativeAd;

public class NativeAdCache {
    private static NativeAdCache instance;

    public SparseArray<NativeAd> ads = new SparseArray<NativeAd>();

    private NativeAdCache() {

    }

    public static NativeAdCache getInstance() {
        if (instance == null) {
            synchronized (NativeAdCache.class) {
                if (instance == null) {
                    instance = new NativeAdCache();
                }
            }
        }
        return instance;
    }

    /**
     * Reads and removes the entry under the class lock, so two popAd callers cannot both get the
     * same ad. A sid with no entry gives null.
     */
    public final NativeAd popAd(int sid) {
        NativeAd nativeAd;
        synchronized (NativeAdCache.class) {
            nativeAd = ads.get(sid);
            ads.remove(sid);
        }
        return nativeAd;
    }
}
