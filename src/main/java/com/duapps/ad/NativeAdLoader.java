/*
 * Loads offer wall ads for one page from two sources and reports them to an OfferWallCallback. One
 * source is a paged list fetched through OfferWallAdManager and AdLoader2. The other, present only
 * when built with a positive nativeIndex, is one native ad from DuNativeAd that is handed over
 * through onAdsRefresh. The two listeners and a Handler share the flags loading, needFill,
 * nativeError and dlError to decide whether ads, a timeout, a failure or a native fallback is
 * reported. Call load() first, loadAds() with a type above 1 for later pages, and destroy() when
 * done.
 */
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.duapps.ad.entity.strategy.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader implements Handler.Callback {
    public boolean canFill = true;
    public int loadType;
    private static final String TAG = "ee";
    /**
     * Set when a list arrival had valid ads and cleared by deliverAds; while set, loadAds hands
     * over the cached ads instead of requesting new ones.
     */
    private boolean hasAdsReady;
    private OfferWallCallback callback;
    private Context context;
    private Handler handler;
    private DuNativeAd duNativeAd;
    private boolean loading;
    private long requestStartTime;
    /**
     * Only the constructor sets this true, and every fill clears it, so each loader passes at most
     * one native ad to onAdsRefresh.
     */
    private boolean needFill;
    private NativeAd nativeAd;
    /**
     * nativeError and dlError record which source failed in the current attempt, so whichever
     * listener fails second can report the combined failure.
     */
    private boolean nativeError;
    private boolean dlError;
    private OfferWallAdManager adsManager;
    private int pageIndex;
    private DuAdListener nativeAdListener = new DuAdListener() {
        @Override
        public void onError(DuNativeAd ad, AdError error) {
            String message = "offerwall native ad onError ErrorCode : " + error.getErrorCode() + ", ErrorMessage : " + error.getErrorMessage();
            nativeError = true;
            // The list already failed as well, so neither source can deliver: cancel the timeout
            // and report result 3.
            if (dlError) {
                handler.removeMessages(MSG_LOAD);
                loading = false;
                reportResult(3);
            }
        }

        @Override
        public void onAdLoaded(DuNativeAd ad) {
            nativeAd = ad.getRealSource();
            String message = "offerwall native ad onAdLoaded isLoading : " + loading + ", isDLError : " + dlError + ", getAdSource : " + nativeAd.getAdSource();
            // While the list request is pending and has not failed, nothing happens here; the ad
            // waits in nativeAd for onAdsArrival or onAdsError.
            if (loading) {
                // The list has failed, so this native ad ends the load: the timeout is cancelled
                // and impression 5 is reported with the time since requestStartTime.
                if (dlError) {
                    handler.removeMessages(MSG_LOAD);
                    loading = false;
                    if (nativeAd != null && TextUtils.equals("fb", nativeAd.getAdSource()) && needFill) {
                        needFill = false;
                        handler.removeMessages(MSG_LOAD);
                        List<NativeAd> ads = new ArrayList<NativeAd>();
                        ads.add(nativeAd);
                        callback.onAdsRefresh(ads);
                    }
                    long loadDuration = System.currentTimeMillis() - requestStartTime;
                    callback.onAdImpression(5, loadDuration);
                }
            } else {
                if (nativeAd != null && TextUtils.equals("fb", nativeAd.getAdSource()) && needFill) {
                    needFill = false;
                    handler.removeMessages(MSG_LOAD);
                    List<NativeAd> ads = new ArrayList<NativeAd>();
                    ads.add(nativeAd);
                    callback.onAdsRefresh(ads);
                }
            }
        }

        @Override
        public void onClick(DuNativeAd ad) {
        }
    };
    private AdsCallback adsListener = new AdsCallback() {
        @Override
        public void onAdsError() {
            String message = "offerwall adlist onAdsError isNativeError : " + nativeError + ", isNativeNeedFill : " + needFill;
            dlError = true;
            // Failure 4 is reported when the native ad also failed or no native fill was wanted.
            if (nativeError || !needFill) {
                handler.removeMessages(MSG_LOAD);
                loading = false;
                reportResult(4);
            }
            // A native ad that already arrived rescues the load: it is refreshed in when its
            // source is "fb", and impression 6 is reported.
            if (needFill && nativeAd != null) {
                handler.removeMessages(MSG_LOAD);
                loading = false;
                if (nativeAd != null && TextUtils.equals("fb", nativeAd.getAdSource()) && needFill) {
                    needFill = false;
                    handler.removeMessages(MSG_LOAD);
                    List<NativeAd> ads = new ArrayList<NativeAd>();
                    ads.add(nativeAd);
                    callback.onAdsRefresh(ads);
                }
                long loadDuration = System.currentTimeMillis() - requestStartTime;
                callback.onAdImpression(6, loadDuration);
            }
        }

        @Override
        public void onAdsArrival() {
            String message = "offerwall adlist onAdsArrival mDLAdsManager.getValidCount() : " + adsManager.countValidAds();
            handler.removeMessages(MSG_LOAD);
            loading = false;
            // hasAdsReady is set and then cleared again at once by deliverAds, since the ads are
            // delivered immediately.
            if (adsManager.countValidAds() > 0) {
                hasAdsReady = true;
                List<NativeAd> ads = adsManager.collectAds();
                deliverAds(ads);
            }
            if (nativeAd != null && TextUtils.equals("fb", nativeAd.getAdSource()) && needFill) {
                needFill = false;
                handler.removeMessages(MSG_LOAD);
                List<NativeAd> ads = new ArrayList<NativeAd>();
                ads.add(nativeAd);
                callback.onAdsRefresh(ads);
            }
            long loadDuration = System.currentTimeMillis() - requestStartTime;
            callback.onLoaded(canFill, loadDuration);
        }
    };
    private int nativeIndex;

    /**
     * Passes nativeIndex -1, so no DuNativeAd is created and needFill stays false.
     */
    public NativeAdLoader(int pageIndex, OfferWallCallback callback, Context context) {
        this(pageIndex, -1, callback, context);
    }

    public NativeAdLoader(int pageIndex, int nativeIndex, OfferWallCallback callback, Context context) {
        this.pageIndex = pageIndex;
        this.nativeIndex = nativeIndex;
        this.context = context;
        this.callback = callback;
        handler = new Handler(this);
        if (nativeIndex > 0) {
            needFill = true;
            List<String> priority = new ArrayList<String>(1);
            priority.add(AdapterFactory.getInstance(context.getApplicationContext()).priorityByPid.get(this.nativeIndex));
            duNativeAd = new DuNativeAd(context, this.nativeIndex, priority, 1, "offerwall");
            duNativeAd.setMobulaAdListener(nativeAdListener);
        }
    }

    public void load() {
        canFill = true;
        callback.onLoading(canFill);
        // loadAds(1) runs first, so the timeout armed below replaces any it set, and both sources
        // share one 10 second window starting here.
        loadAds(1);
        if (needFill) {
            nativeError = false;
            duNativeAd.load();
            handler.removeMessages(MSG_LOAD);
            handler.sendEmptyMessageDelayed(MSG_LOAD, LOAD_TIMEOUT);
        }
    }

    public void loadAds(int loadType) {
        // Reset on every call, so each duration reported later counts from the latest loadAds
        // call.
        requestStartTime = System.currentTimeMillis();
        if (!CommonUtils.isNetworkAvailable(context.getApplicationContext())) {
            // Without network nothing is requested; after 1000 ms handleMessage reports result 1.
            handler.sendEmptyMessageDelayed(MSG_NO_NETWORK, NO_NETWORK_DELAY);
            return;
        }
        if (loading) {
            return;
        }
        if (adsManager == null) {
            adsManager = new OfferWallAdManager(pageIndex, context, adsListener);
        }
        // More pages remain unless the last page info says the current page is the final one.
        boolean canLoadMore = true;
        if (adsManager.pageData != null) {
            // Page count is total divided by pageSize, rounded up, with a non-positive total or
            // zero pageSize treated as 1. For example, total 45 and pageSize 20 give 3 pages, so
            // currentPage 2 may load more and currentPage 3 may not.
            int total = adsManager.pageData.total <= 0 ? 1 : adsManager.pageData.total;
            int pageSize = adsManager.pageData.pageSize == 0 ? 1 : adsManager.pageData.pageSize;
            int pageCount = total / pageSize;
            if (total % pageSize != 0) {
                pageCount++;
            }
            canLoadMore = adsManager.pageData.currentPage + 1 <= pageCount;
        }
        // Only follow-up loads with a type above 1 stop at the last page; type 1 always proceeds.
        if (!canLoadMore && loadType > 1) {
            callback.onNoMoreData();
        } else {
            if (hasAdsReady && adsManager.countValidAds() > 0) {
                List<NativeAd> ads = adsManager.collectAds();
                deliverAds(ads);
            } else {
                callback.onLoading(canFill);
                loading = true;
                this.loadType = loadType;
                // If the manager is already fetching, this call only marks the loader as loading
                // and arms no new timeout.
                if (!adsManager.loading) {
                    dlError = false;
                    adsManager.initialized = false;
                    adsManager.ads.clear();
                    // Clears the previous list state before requesting 20 ads for this load type.
                    AdLoader2.getInstance(adsManager.context.getApplicationContext()).loadAds(adsManager.adType,
                            "offerwall", loadType, AdLoader2.sourceTag, "native_", adsManager.loadCallback,
                            "normal", 20);
                    handler.removeMessages(MSG_LOAD);
                    handler.sendEmptyMessageDelayed(MSG_LOAD, LOAD_TIMEOUT);
                }
            }
        }
    }

    private void reportResult(int result) {
        long loadDuration = System.currentTimeMillis() - requestStartTime;
        callback.onLoadResult(canFill, result, loadDuration);
    }

    private void deliverAds(List<NativeAd> ads) {
        hasAdsReady = false;
        callback.onAdsLoaded(ads);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_LOAD) {
            loading = false;
            // No listener cancelled the timeout in time, so loading is cleared and result 2 is
            // reported.
            reportResult(2);
        } else if (msg.what == MSG_NO_NETWORK) {
            reportResult(1);
        }
        // Returning false lets the Handler's own handleMessage run after this one.
        return false;
    }

    public void destroy() {
        if (adsManager != null) {
            // Drops the manager's listener and cached ads and unregisters its cache receiver,
            // ignoring any exception from that.
            adsManager.listener = null;
            adsManager.ads.clear();
            try {
                LocalBroadcastManager.getInstance(adsManager.context).unregisterReceiver(adsManager.cacheReceiver);
            } catch (Exception e) {
                // ignore
            }
        }
        if (duNativeAd != null) {
            duNativeAd.destroy();
        }
        // Only MSG_LOAD is removed; a pending MSG_NO_NETWORK still reaches handleMessage and the
        // callback.
        handler.removeMessages(MSG_LOAD);
    }

    private static final int MSG_LOAD = 1;
    private static final int MSG_NO_NETWORK = 2;
    private static final long LOAD_TIMEOUT = 10000;
    private static final long NO_NETWORK_DELAY = 1000;
}
