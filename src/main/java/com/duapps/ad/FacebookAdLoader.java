/*
 * Loads native ads from the Facebook Audience Network manager into a synchronized in-memory list
 * for one slot and hands them out in batches. setNotifyErrors starts a request when the network is
 * up, no request is pending and no valid ad is cached. The manager's listener then fills the list
 * up to cacheSize and reports load timing. getAd drains the list and returns only ads still within
 * their validity window, and the cancelled flag is shared with the listener as an in-flight guard.
 */
package com.duapps.ad;

import android.content.Context;
import android.os.SystemClock;

import com.duapps.ad.entity.strategy.NativeAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FacebookAdLoader extends AdLoaderBase {
	private final static String logTag = "cs";

	com.facebook.ads.NativeAdsManager facebookLoader;
	private String placementId;
	/**
	 * Holds FacebookNativeAd wrappers; every iteration takes the list's own lock, as the
	 * synchronizedList contract requires.
	 */
	private List<NativeAd> adList = Collections.synchronizedList(new ArrayList<NativeAd>());
	private int cacheSize;
	private long requestStartTime;

	@Override
	public final Object getAd() {
		return takeLoadedAds();
	}

	private FacebookAdLoader(Context context, int slotId, long refreshTime, int cacheSize) {
		super(context, slotId, refreshTime);
		innerCallback = null;
		// A cache size outside 1..10 falls back to 10, so 0 and 15 both become 10.
		if (cacheSize <= 10 && cacheSize > 0) {
			this.cacheSize = cacheSize;
		} else {
			this.cacheSize = 10;
		}
		placementId = NetworkTypeHelper.getInstance(this.context).getPlacementId(slotId);
		maxRetries = 1;
	}

	public FacebookAdLoader(Context context, int slotId, long refreshTime, int cacheSize, byte encrypt) {
		this(context, slotId, refreshTime, cacheSize);
	}

	@Override
	public final void setNotifyErrors(boolean notify) {
		super.setNotifyErrors(notify);
		if (!CommonUtils.isNetworkAvailable(context)) {
			new StringBuilder("network error && sid = ").append(slotId);
			return;
		}
		// The manager is created once and reused for later requests, and placementId is fixed at
		// construction.
		if (facebookLoader == null) {
			facebookLoader = new com.facebook.ads.NativeAdsManager(context, placementId, cacheSize);
			facebookLoader.setListener(adsListener);
		}
		if (cancelled) {
			return;
		}

		// A request is only made when no valid ad remains, so expired entries do not block a
		// refresh.
		if (getCount() > 0) {
			return;
		}

		refreshCount++;
		new StringBuilder("refresh in FB :").append(refreshCount);
		ready = false;
		// Elapsed-realtime start mark, which both listener callbacks subtract from to report load
		// duration.
		requestStartTime = SystemClock.elapsedRealtime();
		facebookLoader.loadAds();
		// Set after loadAds so a second call returns early until onAdsLoaded or onAdError clears
		// it.
		cancelled = true;
		loading = true;
	}

	private int refreshCount;

	@Override
	public final int getCount() {
		int readyAds = 0;
		// Counts valid ads only; null entries are pruned here, while expired ones stay until
		// takeLoadedAds.
		if (adList == null || adList.size() <= 0) {
			return readyAds;
		}
		synchronized (adList) {
			Iterator<NativeAd> itr = adList.iterator();
			while (itr.hasNext()) {
				NativeAd cachedAd = itr.next();
				if (cachedAd == null) {
					itr.remove();
					continue;
				}
				if (cachedAd.isValid()) {
					readyAds++;
				}
			}
		}

		return readyAds;
	}

	private List<NativeAd> takeLoadedAds() {
		List<NativeAd> result = new ArrayList<NativeAd>();
		synchronized (adList) {
			Iterator<NativeAd> itr = adList.iterator();
			while (itr.hasNext()) {
				NativeAd cachedAd = itr.next();
				if (cachedAd == null) {
					itr.remove();
					continue;
				}
				if (cachedAd.isValid()) {
					result.add(cachedAd);
				} else {
					itr.remove();
				}
			}
			// Emptying the list means each ad is handed out at most once.
			adList.clear();
		}
		// A poll with nothing valid reports FAIL, otherwise OK.
		String status = result.size() == 0 ? "FAIL" : "OK";
		StatsReporter.reportPoll(context, status, slotId);
		return result;
	}

	private com.facebook.ads.NativeAdsManager.Listener adsListener = new com.facebook.ads.NativeAdsManager.Listener() {
		FacebookNativeAd lastAd = null;

		@Override
		public final void onAdsLoaded() {
			int lastReportDate = NetworkStateUtils.getLastReportTime(context);
			Lock lock = new ReentrantLock();
			try {
				lock.lock();
				// report the placement at most once a day
				int now = (int) (System.currentTimeMillis() / 1000);
				if (placementId != null && now > lastReportDate) {
					StatsReporter.reportFbAdsLoaded(context, slotId, placementId, slotTag);
					// Stores the next allowed time in seconds: with now at 1000 it stores 87400,
					// so loads up to that second skip the report.
					NetworkStateUtils.setLastReportTime(context, now + 86400);
				}
			} finally {
				lock.unlock();
			}
			// Wall-clock load time, the same clock FacebookNativeAd.isValid compares against.
			long loadingTime = System.currentTimeMillis();
			int total = facebookLoader.getUniqueNativeAdCount();
			// Free slots: cacheSize 10 with 3 valid ads cached gives 7, and a value of zero or
			// less adds nothing.
			int hold = cacheSize - getCount();
			// Set membership uses the wrapper's title-based equals, so ads with the same title
			// collapse to one.
			Set<NativeAd> fbAds = new HashSet<NativeAd>(total);
			for (int index = 0; index < total; index++) {
				com.facebook.ads.NativeAd nativeAd = facebookLoader.nextNativeAd();
				lastAd = new FacebookNativeAd(nativeAd, context, slotId, loadingTime);
				fbAds.add(lastAd);
			}
			synchronized (adList) {
				Iterator<NativeAd> itr = fbAds.iterator();
				int added = 0;
				while (itr.hasNext()) {
					if (added >= hold) {
						break;
					}
					NativeAd ad = itr.next();
					if (ad == null) {
						itr.remove();
						continue;
					}
					adList.add(ad);
					new StringBuilder().append(ad.getAdTitle()).append("  has arrival.");
					added++;
				}
			}

			long loadingPeriod = SystemClock.elapsedRealtime() - requestStartTime;
			// Success is reported with status 200; onAdError reports the SDK error code instead.
			StatsReporter.reportLoadResult(context, slotId, loadingPeriod, 200);
			new StringBuilder("FB on ads loaded:").append(refreshCount);
			cancelled = false;
		}

		@Override
		public final void onAdError(com.facebook.ads.AdError adError) {
			// An error marks the loader ready and clears the in-flight flag so a later call can
			// request again.
			ready = true;
			cancelled = false;
			long loadingPeriod = SystemClock.elapsedRealtime() - requestStartTime;
			StatsReporter.reportLoadResult(context, slotId, loadingPeriod, adError.getErrorCode());
		}
	};
}
