/*
 * Keeps one process-wide ad manager that decides when cached ads are due for a refresh and stores
 * the ads a fetch returns. loadAdIfDue reads the cache interval and the last refresh time from
 * AdPrefs. Once the interval has passed and a network is up, it asks AdLoader2 to fetch for one
 * sid, with a listener that ignores the reply. ResponseHandler is the listener for fetches whose
 * results are kept: it matches each returned ad against positionMap, saves the ads flagged for
 * caching through AdStorage, and reports every ad to StatsReporter. positionMap must be filled
 * before a response arrives, or no ad is saved.
 */
package com.duapps.ad;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 广告管理类
 */
public class AdManager {

    private static final String TAG = "ce";
    private static AdManager instance;

    /**
     * Maps an ad's positionKey to the slot position it is cached for. ResponseHandler reads it
     * while holding a lock on the map itself, so writers that lock the same object stay ordered
     * with those reads.
     */
    public HashMap<String, Integer> positionMap = new HashMap<String, Integer>();

    private AdStorage adStorage;
    public Context context;
    /**
     * Listener handed to background refresh fetches. All three callbacks are empty, so the results
     * of those fetches are dropped here rather than saved.
     */
    private NullListener nullListener = new NullListener();
    
    /**
     * 获取广告管理类实例
     * @param context
     */
    public static AdManager getInstance(Context context) {
        // Double-checked creation: the first test skips the lock once the instance exists. The
        // second test, inside the lock, stops two threads that both saw null from each building
        // one.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    // Only the application context is kept, so the singleton holds no reference to
                    // an Activity or other short-lived context from the first caller. Contexts
                    // passed by later callers are ignored.
                    instance = new AdManager(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private AdManager(Context context) {
        this.context = context;
        adStorage = new AdStorage(context);
    }

    final class NullListener implements AdListener2 {
        @Override
        public void onResult(int errorCode, Object ext) {
        }
        @Override
        public void onError(int errorCode, String message) {
        }
        @Override
        public void onStart() {
        }
    }
    
    /**
     * 加载广告的时间标志
     */
    public final void loadAdIfDue() {
        long adCacheTime = AdPrefs.getCacheInterval(context);
        // An interval of 0 turns caching off, so nothing is reset or fetched.
        if (adCacheTime == 0) {
            //广告缓存时间为0 关闭缓存
            return;
        }
        long lastRelTime = AdPrefs.getLastCacheTime(context);
        // dueTime starts as the elapsed time and is then recoded: -1 when the clock reads earlier
        // than the last refresh, the time still remaining while within the interval, and 0 once
        // due. Example with a 60000 ms interval: 20000 ms elapsed gives 40000 and nothing happens,
        // while exactly 60000 and 70000 both give 0 and count as due.
        long dueTime = System.currentTimeMillis() - lastRelTime;
        if (dueTime < 0) {
            dueTime = -1;
        } else if (dueTime <= adCacheTime) {
            dueTime = (adCacheTime - dueTime);
        } else {
            dueTime = 0;
        }

        // When the cache is due but no network is available, nothing is reset, so the next call
        // tries again.
        if (dueTime == -1) {
            //时间异常，重置缓存时间
            AdPrefs.resetCacheTime(context);
        } else if (dueTime==0 && CommonUtils.isNetworkAvailable(context)) {
            //广告缓存到期，如果有网络，重置缓存时间，请求平台数据
            AdPrefs.resetCacheTime(context);
            // The refresh time is reset before fetching, so a fetch that fails still waits a full
            // interval before the next try. Only the first sid the iterator yields is fetched, and
            // with no sids nothing is requested.
            Iterator<Integer> iterator = NetworkTypeHelper.getInstance(context).getSids().iterator();
            if (iterator.hasNext()) {
                AdLoader2.getInstance(context).fetch(iterator.next(), nullListener,
                        null, 0);
            }
        }
    }

    /**
     * Position 4 maps to ad type 0 and every other position maps to type 1. ResponseHandler uses
     * this type to apply an ad's typeFilter.
     */
    public static int getAdType(int position) {
        if (position == 4) {
            return 0;
        }
        return 1;
    }

    /**
     * Called once for each ad that ResponseHandler saves to storage.
     */
    public interface LoadCallback{
        void onLoaded();
    }

    /**
     * Listener for fetches whose ads should be kept; only onResult does any work.
     */
    public final class ResponseHandler implements AdListener2 {

        private LoadCallback callback;

        public ResponseHandler(LoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onError(int errorCode, String message) {

        }

        @Override
        public void onResult(int code, Object ext) {
            // ext must be an AdResponse; any other object makes this cast throw
            // ClassCastException.
            AdResponse adResponse = (AdResponse)ext ;
            //存储新广告
            List<AdInfo> adInfoList = adResponse.adList;
            // An empty list is not processed; it is reported to StatsReporter as error 999
            // together with the response's logId.
            if (adInfoList.size()>0) {
                int len = adInfoList.size();
                for (int i=0; i< len; i++) {
                    AdInfo adInfo = adInfoList.get(i);
                    boolean hasCache = false;
                    if (!TextUtils.isEmpty(adInfo.positionKey)) {
                        //如果在缓存策略中，就存入本地
                        synchronized (positionMap) {
                            hasCache = positionMap.containsKey(adInfo.positionKey);
                            if (hasCache) {
                                int position = positionMap.get(adInfo.positionKey);
                                int adType = AdManager.getAdType(position);

                                boolean dueSuccess = false;
                                // typeFilter 0 accepts any slot, 1 accepts only slots of type 1
                                // (any position but 4), and any other value rejects the ad.
                                // Example: an ad with typeFilter 1 keyed to position 4 gets type 0
                                // and is not saved.
                                if (adInfo.typeFilter == 0) {
                                    dueSuccess = true;
                                } else if (adInfo.typeFilter == 1) {
                                    if (1 == adType) {
                                        dueSuccess = true;
                                    }
                                }

                                // Saving also requires cacheFlag 1. A new AdItem is built and
                                // prepared, tagged with the slot position, then written through a
                                // new AdStorage. The callback runs while the positionMap lock is
                                // still held.
                                if (adInfo.cacheFlag == 1 && dueSuccess) {
                                    AdItem adItem = new AdItem(adInfo);
                                    adItem.prepare();
                                    adItem.position = position;
                                    AdStorage storage = new AdStorage(context);
                                    storage.save(adItem);
                                    if (callback != null) {
                                        callback.onLoaded();
                                    }
                                }
                            }
                        }
                    }
                    // Every ad is reported as fetched, whether saved or not. hasCache tells only
                    // whether its key was found in positionMap, not whether the ad was stored.
                    AdItem adItem = new AdItem(adInfo);
                    StatsReporter.reportFetched(context, adItem, hasCache);
                }
            } else {
                StatsReporter.reportError(context, "999", adResponse.logId);
            }
        }
    }
}
