/*
 * Fetches a page of offer-wall ads, keeps the usable ones as AdInstance objects, and tells an
 * AdsCallback on the main thread whether any arrived. loadCallback handles results: it updates
 * loading and initialized, keeps the response in pageData, and replaces the ads list.
 * cacheReceiver removes entries from that list as cache-result broadcasts arrive. The ads list is
 * the lock for every read and write here, since the callback, the receiver and the public methods
 * all touch it. collectAds and countValidAds read the current list.
 */
package com.duapps.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.duapps.ad.entity.strategy.NativeAd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/* Loads and holds the offer wall ads. */
public class OfferWallAdManager {
    static final String TAG = "eg";
    /* The context. */
    public Context context;
    /* The list of ads. */
    public List<NativeAd> ads;
    /* Offerwall listener. */
    public AdsCallback listener;
    /* The ad type. */
    public int adType;
    /* Last successful response. */
    public AdResponse pageData;
    /* Whether a load has finished. */
    public boolean initialized;
    /* Whether it's loading data. */
    public boolean loading;

    /**
     * Bound to the main looper, so listener calls posted here run on the UI thread whichever
     * thread delivered the result.
     */
    Handler mainHandler;

    private OfferWallAdManager(int i, Context context, AdsCallback offerWallListener, byte b) {
        this.ads = new ArrayList();
        this.loading = false;
        this.initialized = false;
        this.loadCallback = new AdListener2<AdResponse>() {
            @Override
            public final void onResult(final int requestId, AdResponse adResponse) {
                List<AdInfo> arrayList;
                List<AdInfo> list;
                final AdResponse adResponse2 = (AdResponse) adResponse;
                // These two flags change for every requestId, even ones the switch ignores.
                OfferWallAdManager.this.initialized = true;
                OfferWallAdManager.this.loading = false;

                switch (requestId) {
                    // Only request id 200 is processed. Both of its branches return, so it never
                    // falls into default.
                    case 200:
                        OfferWallAdManager.this.pageData = adResponse2;

                        // Skip installed apps unless their status is 2
                        arrayList = new ArrayList();
                        for (AdInfo adInfo : adResponse2.adList) {
                            // An ad is kept if its package is not installed, or if its openType is
                            // 2 even when it is installed. countValidAds applies the same rule
                            // later.
                            if (!CommonUtils.isPackageInstalled(OfferWallAdManager.this.context, adInfo.packageName) || adInfo.openType == 2) {
                                arrayList.add(adInfo);
                            }
                        }
                        list = AdDispatcher.removeExhausted(OfferWallAdManager.this.context, arrayList);
                        synchronized (OfferWallAdManager.this.ads) {
                            // The old ads are replaced only when at least one survives filtering.
                            // An empty result keeps the previous list, reports no fill for adType,
                            // and posts onAdsError instead.
                            if (list.size() > 0) {
                                OfferWallAdManager.this.ads.clear();
                                for (AdInfo adInfo2 : list) {
                                    OfferWallAdManager.this.ads.add(new AdInstance(OfferWallAdManager.this.context, adInfo2, null, "offerwall"));
                                }
                                OfferWallAdManager.this.mainHandler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // listener is read when the runnable runs, not when it is
                                        // posted, so a listener set to null in between gets no
                                        // call.
                                        if(listener!=null) {
                                            String tag = TAG;
                                            StringBuilder sb = new StringBuilder("Download ads poll data... , size:");
                                            sb.append(countValidAds());
                                            listener.onAdsArrival();
                                        }
                                    }
                                });
                                return;
                            }
                            StatsReporter.reportNoFill(context, adType);
                            mainHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    if(listener!=null) {
                                        listener.onAdsError();
                                    }
                                }
                            });
                            return;
                        }

                    default:
                        return;
                }
            }

            @Override
            public final void onStart() {
                OfferWallAdManager.this.loading = true;
            }

            @Override
            public final void onError(final int requestId, String str) {
                OfferWallAdManager.this.loading = false;
                OfferWallAdManager.this.mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if(listener!=null)
                            listener.onAdsError();
                    }
                });
            }
        };
        this.cacheReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                if ("action_notify_preparse_cache_result".equals(intent.getAction())) {
                    // Missing extras default to ad id -1 and result type 0.
                    long longExtra = intent.getLongExtra("ad_id", -1);
                    int intExtra = intent.getIntExtra("parse_result_type", 0);
                    synchronized (ads) {
                        // Nothing is removed for result type 1 or an empty list. For any other
                        // type, every ad whose real data has this adId is dropped, through the
                        // iterator so removal is legal during the loop.
                        if (!(ads == null || ads.size() <= 0 || intExtra == 1)) {
                            Iterator it = ads.iterator();
                            while (it.hasNext()) {
                                if (((AdInfo) ((NativeAd) it.next()).getRealData()).adId == longExtra) {
                                    it.remove();
                                }
                            }
                        }
                    }
                }
            }
        };
        this.adType = i;
        this.context = context;
        this.listener = offerWallListener;
        this.mainHandler = new Handler(Looper.getMainLooper());
        try {
            // Any exception from registration is caught, so the manager is still built, only
            // without the receiver.
            LocalBroadcastManager.getInstance(this.context).registerReceiver(this.cacheReceiver, new IntentFilter("action_notify_preparse_cache_result"));
        } catch (Exception e) {
        }
    }



    public OfferWallAdManager(int adTypeVal, Context context, AdsCallback listener) {
        this(adTypeVal, context, listener, (byte) 0);
    }

    public AdListener2<AdResponse> loadCallback;

    /**
     * Count valid ads
     * @return  the number.
     */
    public final int countValidAds() {
        int i;
        // Counts AdInstance entries with an adInfo that pass the installed-package rule at call
        // time. An ad whose app was installed after loading stops counting unless its openType is
        // 2.
        synchronized (this.ads) {
            i = 0;
            for (NativeAd nativeAd : this.ads) {
                if (nativeAd instanceof AdInstance) {
                    AdInfo adInfo = ((AdInstance) nativeAd).adInfo;
                    if (adInfo != null) {
                        String str = adInfo.packageName;
                        if (!CommonUtils.isPackageInstalled(this.context, str) || adInfo.openType == 2) {
                            i++;
                        }
                    }
                }
            }
        }
        return i;
    }

    /**
     * Collect ads to show in the page.
     * @return list of ads to be displayed.
     */
    public final List<NativeAd> collectAds() {
        List<NativeAd> collected = new ArrayList();
        synchronized (this.ads) {
            List<AdInfo> adsToCache = new ArrayList();
            for (NativeAd nativeAd : this.ads) {
                // getRealData() is cast to AdInfo, and entries whose real data is null are left
                // out of the result.
                AdInfo adInfo = (AdInfo) nativeAd.getRealData();
                // Ads with adType 2 are gathered so they can be cached in one batch.
                if (!(adInfo == null || adInfo.adType != 2)) {
                    adsToCache.add(adInfo);
                }
                if (adInfo != null) {
                    collected.add(nativeAd);
                }
            }
            // All adType 2 ads go to AdCacheManager in one cacheAds call, made while the lock is
            // still held. No call is made when there are none.
            if (adsToCache.size() > 0) {
                AdCacheManager.getInstance(this.context).cacheAds(adsToCache);
            }
        }
        // The result is a new list, so callers can change it without touching ads.
        return collected;
    }

    /**
     * Broadcastreceiver for receiving offerwall cache result.
     */
    public BroadcastReceiver cacheReceiver;
}
