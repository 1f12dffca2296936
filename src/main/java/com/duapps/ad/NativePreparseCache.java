/*
 * Caches native ads from the SDK's own ad server for one slot, keyed by AdInfo, until a poll
 * drains them. setNotifyErrors requests ads when the network is up, nothing is in flight and the
 * cache is empty. loadCallback filters the response and stores wrappers up to cacheSize. A local
 * broadcast receiver removes ads whose preparse result arrives as unsuccessful, and the cancelled
 * flag marks a request in flight and is cleared on every outcome.
 */
package com.duapps.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.duapps.ad.entity.strategy.NativeAd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NativePreparseCache extends AdLoaderBase {
	private LinkedHashMap<AdInfo, NativeAd> cache = new LinkedHashMap<AdInfo, NativeAd>();
	private final static String logTag = "cr";
	private int cacheSize;
	AdListener2<AdResponse> loadCallback = new AdListener2<AdResponse>() {
		@Override
		public final void onResult(int i, AdResponse adResponse) {
			// A non-200 status ends the request without touching the cache or the ready flag.
			if (i != 200) {
                cancelled = false;
                return;
            }
			AdResponse response = adResponse;
			// keep only available ads whose package is not already installed
			List<AdInfo> keepedList = new ArrayList<AdInfo>();
			for (AdInfo ad : response.adList) {
			    if (!CommonUtils.isPackageInstalled(context, ad.packageName) && ad.isValid()) {
			        keepedList.add(ad);
                }
			}
			List<AdInfo> noRepeatList = AdDispatcher.removeExhausted(context, keepedList);
			synchronized (cache) {
				if (noRepeatList.size() <= 0) {
					StatsReporter.reportNoFill(context, slotId);
					ready = true;
					cancelled = false;
					return;
				}
				// Room left: cacheSize 5 with 2 cached gives 3, so of 4 candidates only the first
				// 3 are stored. getCount re-enters the cache lock, which Java monitors allow.
				int cupCacheNeed = cacheSize - getCount();
				int storeCount = noRepeatList.size() > cupCacheNeed ? cupCacheNeed : noRepeatList.size();
				for (int index = 0; index < storeCount; index++) {
					AdInfo ad = noRepeatList.get(index);
					if (ad != null && ad.isValid()) {
						// Putting an AdInfo that is already cached replaces its wrapper, so the
						// count does not grow.
						cache.put(ad, new AdInstance(context, ad, null, slotTag));
					}
				}
				new StringBuilder("store data into cache list -- list.size = ").append(cache.size());
			}
			cancelled = false;
		}

		@Override
		public final void onStart() {
			cancelled = true;
		}

		@Override
		public final void onError(int i, String errorMessage) {
			ready = true;
			cancelled = false;
		}
	};
	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if ("action_notify_preparse_cache_result".equals(intent.getAction())) {
				// The defaults are -1 for the id and 0 for the result, so a matching ad whose
				// intent has no result extra is removed.
				long adId = intent.getLongExtra("ad_id", -1L);
				int result = intent.getIntExtra("parse_result_type", 0);

				// drop cached ads whose preparse did not succeed
				synchronized (cache) {
					if (cache.size() > 0) {
						Iterator<AdInfo> itr = cache.keySet().iterator();
						while (itr.hasNext()) {
							AdInfo item = itr.next();
							// Only a result of 1 keeps the entry; every other value drops it.
							if (item.adId == adId && result != 1) {
								itr.remove();
							}
						}
					}
				}
			}
		}
	};

	private NativePreparseCache(Context context, int slotId, long refreshTime, int cacheSize) {
		super(context, slotId, refreshTime);
		if (cacheSize <= 10 && cacheSize > 0) {
			this.cacheSize = cacheSize;
		} else {
			this.cacheSize = 10;
		}
		innerCallback = null;
		maxRetries = 2;
		// Registration failures are swallowed, and the cache then gets no preparse updates.
		try {
			LocalBroadcastManager.getInstance(this.context).registerReceiver(resultReceiver, new IntentFilter("action_notify_preparse_cache_result"));
		} catch (Exception e) {
		}
	}

	public NativePreparseCache(Context context, int slotId, long refreshTime, int cacheSize, byte encrypt) {
		this(context, slotId, refreshTime, cacheSize);
	}

	@Override
	public final void setNotifyErrors(boolean notify) {
		super.setNotifyErrors(notify);
		if (!CommonUtils.isNetworkAvailable(context)) {
			new StringBuilder("network error && sid = ").append(slotId);
			return;
		}
		if (cancelled) {
			return;
		}
		// Any cached entry blocks a request, since getCount counts entries without checking
		// validity.
		if (getCount() > 0) {
			return;
		}
		ready = false;
		AdLoader2.getInstance(context).loadAds(Integer.valueOf(slotId), "native",
				1, AdLoader2.sourceTag, "native_", loadCallback, "normal",
				10);
		cancelled = true;
		loading = true;
	}

	@Override
	public final int getCount() {
		synchronized (cache) {
			return cache.size();
		}
	}

	private List<NativeAd> takeCachedAds() {
		List<NativeAd> result = new ArrayList<NativeAd>();
		synchronized (cache) {
			List<AdInfo> removeList = new ArrayList<AdInfo>();
			for (Map.Entry<AdInfo, NativeAd> entry : cache.entrySet()) {
				AdInfo info = entry.getKey();
				NativeAd data = entry.getValue();
				// Type-2 entries are also removed from the AdCacheManager store when handed out.
				if (info != null && info.adType == 2) {
					removeList.add(info);
				}
				if (data != null) {
					result.add(data);
				}
			}
			if (removeList.size() > 0) {
				AdCacheManager.getInstance(context).removeAds(removeList);
			}
			// Cleared so each cached ad is returned at most once.
			cache.clear();
		}
		String status = result.size() == 0 ? "FAIL" : "OK";
		StatsReporter.reportPoll(context, status, slotId);
		return result;
	}

	@Override
	public final void reload() {
		// Drops cached ads without touching AdCacheManager or reporting a poll.
		synchronized (cache) {
			cache.clear();
		}
	}

	@Override
	public final Object getAd() {
		return takeCachedAds();
	}
}
