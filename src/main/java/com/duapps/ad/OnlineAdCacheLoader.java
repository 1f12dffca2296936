/*
 * Keeps a synchronized queue of online ad entries for one slot, topped up toward targetCount by
 * fetches through AdLoader2 and drained from the head by getAd. setNotifyErrors starts a fetch
 * sized to the shortfall, loadCallback filters the returned ads and appends them, and a local
 * broadcast receiver drops entries whose pre-parse result is not type 1. getCount and pollCachedAd
 * both prune stale entries as they go, so counting changes the cache. While NetworkStateUtils
 * reports impressions as not allowed, getCount returns 0 and getAd returns null.
 */
package com.duapps.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 在线广告网络缓存加载器
 */
public class OnlineAdCacheLoader extends AdLoaderBase {
    private static final String TAG = "z";
    private final List<AdInfo> cacheList;
    private int targetCount;

    public OnlineAdCacheLoader(Context context, int slotId, long interval, int targetCount, String slotTag) {
        super(context, slotId, interval, slotTag);
        // A synchronized list guards single calls, but iteration and multi-step edits still need a
        // lock on the list itself, as every loop below takes.
        this.cacheList = Collections.synchronizedList(new ArrayList<AdInfo>());
        this.targetCount = targetCount;
        try {
            // If registration throws, construction still completes and the receiver never runs.
            LocalBroadcastManager.getInstance(this.context).registerReceiver(cacheReceiver, new IntentFilter("action_notify_preparse_cache_result"));
        } catch (Exception e) {
        }
    }

    @Override
    public final Object getAd() {
        return pollCachedAd();
    }

    @Override
    public final void setNotifyErrors(boolean notifyErrors) {
        super.setNotifyErrors(notifyErrors);
        // With no network there is no fetch and no error callback.
        if (!CommonUtils.isNetworkAvailable(this.context)) {
            return;
        }
        // When impressions are blocked, the loader is marked ready and idle and reports
        // IMPRESSION_LIMIT_ERROR instead of fetching.
        if (!NetworkStateUtils.isImpressionAllowed(this.context.getApplicationContext())) {
            this.ready = true;
            this.cancelled = false;
            if (this.innerCallback != null) {
                this.innerCallback.onAdError(AdError.IMPRESSION_LIMIT_ERROR);
            }
        } else if (!this.cancelled) {
            // Requests only the shortfall: with targetCount 5 and getCount() returning 2 after
            // pruning, demand is 3, while a full cache gives 0 or less and nothing is fetched.
            int demand = this.targetCount - getCount();
            if (demand > 0) {
                AdLoader2.getInstance(this.context).fetchOnlineAds(Integer.valueOf(this.slotId), this.loadCallback, demand, AdLoader2.sourceTag);
            }
        }
    }

    AdListener2<AdResponse> loadCallback = new AdListener2<AdResponse>() {
        @Override
        public void onStart() {
            // Setting cancelled here marks a fetch in flight; onError and onResult clear it, which
            // is what lets setNotifyErrors fetch again.
            OnlineAdCacheLoader.this.cancelled = true;
            OnlineAdCacheLoader.this.loading = true;
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            OnlineAdCacheLoader.this.ready = true;
            OnlineAdCacheLoader.this.cancelled = false;
            // The error reaches innerCallback only while loaded is false.
            if (!OnlineAdCacheLoader.this.loaded && OnlineAdCacheLoader.this.innerCallback != null) {
                OnlineAdCacheLoader.this.innerCallback.onAdError(new AdError(errorCode, errorMsg));
            }
        }

        @Override
        public void onResult(int errorCode, AdResponse response) {
            OnlineAdCacheLoader.this.cancelled = false;
            // Any code but 200 ends the fetch silently, with no error callback and no change to
            // the cache.
            if (errorCode != 200) {
                return;
            }
            List<AdInfo> ads = new ArrayList();
            for (AdInfo ad : response.adList) {
                // skip ads for apps that are already installed, unless their status is 2
                if (CommonUtils.isPackageInstalled(OnlineAdCacheLoader.this.context, ad.packageName) && ad.openType != 2) {
                    continue;
                }
                ads.add(ad);
            }

            // If filtering leaves nothing, a no-fill is reported and the cache keeps its current
            // entries.
            List<AdInfo> availableAds = AdDispatcher.removeExhausted(OnlineAdCacheLoader.this.context, ads);
            if (availableAds.size() <= 0) {
                StatsReporter.reportNoFill(OnlineAdCacheLoader.this.context, OnlineAdCacheLoader.this.slotId);
                return;
            }
            synchronized (OnlineAdCacheLoader.this.cacheList) {
                // New ads are appended, so pollCachedAd serves older entries first.
                OnlineAdCacheLoader.this.cacheList.addAll(availableAds);
                String str = "store data into cache list -- list.size = " + OnlineAdCacheLoader.this.cacheList.size();
            }
        }
    };

    BroadcastReceiver cacheReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_notify_preparse_cache_result".equals(intent.getAction())) {
                long adId = intent.getLongExtra("ad_id", -1);
                // Missing extras default to id -1 and type 0; type 0 falls to the default branch,
                // so a cached ad with a matching id is removed, and only type 1 keeps it.
                int parseType = intent.getIntExtra("parse_result_type", 0);
                if (OnlineAdCacheLoader.this.cacheList != null && OnlineAdCacheLoader.this.cacheList.size() > 0) {
                    synchronized (OnlineAdCacheLoader.this.cacheList) {
                        // Removal goes through the iterator under the list lock; removing through
                        // the list itself mid-loop would throw ConcurrentModificationException.
                        for (Iterator<AdInfo> iter = OnlineAdCacheLoader.this.cacheList.iterator(); iter.hasNext(); ) {
                            AdInfo info = iter.next();
                            if (info.adId == adId) {
                                switch (parseType) {
                                    case 1:
                                        break;
                                    default:
                                        iter.remove();
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public final int getCount() {
        int count = 0;
        // Counting also prunes null entries, ads for installed packages whose openType is not 2,
        // and ads failing isValid, so only surviving entries are counted.
        if (NetworkStateUtils.isImpressionAllowed(this.context.getApplicationContext())) {
            synchronized (this.cacheList) {
                Iterator<AdInfo> i = this.cacheList.iterator();
                while (i.hasNext()) {
                    AdInfo ad = i.next();
                    if (ad == null) {
                        i.remove();
                    } else {
                        String packageName = ad.packageName;
                        if (CommonUtils.isPackageInstalled(this.context, packageName) && ad.openType != 2 || !ad.isValid()) {
                            i.remove();
                        } else {
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    @Override
    public final int getMaxAds() {
        return this.targetCount;
    }

    private AdInstance pollCachedAd() {
        if (NetworkStateUtils.isImpressionAllowed(this.context.getApplicationContext())) {
            AdInfo ad;
            synchronized (this.cacheList) {
                ad = null;
                // Discards null or invalid entries from the head until a valid one is found or the
                // list empties.
                while (this.cacheList.size() > 0) {
                    ad = (AdInfo) this.cacheList.remove(0);
                    if (ad != null && ad.isValid()) {
                        break;
                    }
                }
                // If the list ran out, ad holds the last removed entry, which may be invalid, so
                // it is cleared here.
                if (ad != null && !ad.isValid()) {
                    ad = null;
                }
                String str = "OL poll title-> " + (ad != null ? ad.title : "null");
            }
            // Every poll made while impressions are allowed is reported, as OK or FAIL.
            StatsReporter.reportPoll(this.context, ad != null ? "OK" : "FAIL", this.slotId);
            if (ad != null) {
                // Only adType 2 entries are marked used in AdCacheManager before being wrapped.
                if (ad.adType == 2) {
                    AdCacheManager.getInstance(this.context).markUsed(ad);
                }
                return new AdInstance(this.context, ad, this.innerCallback, this.slotTag);
            }
        }
        return null;
    }

    @Override
    public final void reload() {
        synchronized (this.cacheList) {
            // Only empties the cache; refilling waits for the next setNotifyErrors call.
            this.cacheList.clear();
        }
    }
}
