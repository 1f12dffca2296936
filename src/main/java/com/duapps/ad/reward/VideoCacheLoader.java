/*
 * Requests native video ads for one placement, downloads their video files one at a time and tells
 * the listener as each becomes playable. Requests and readiness checks run on a handler thread
 * created in the constructor. init posts the first request and subscribes to playback, statistics
 * and cache-empty events whose ids are offset by placementId. A non-empty ad list fills cacheList
 * and readyAdsByKey. checkReadyAds then marks ads whose files are already cached as ready and
 * queues the rest in pendingDownloads for downloadNext. When the network or config blocks a
 * download, the loader subscribes to events 8 or 9 and resumes from there, while playback events
 * update each ad's state, trigger refills and report results.
 */
package com.duapps.ad.reward;

import android.content.Context;
import android.text.TextUtils;

/**
 * 视频缓存任务：请求视频广告并下载缓存其视频资源
 */
public class VideoCacheLoader extends com.duapps.ad.reward.BaseAdLoader<AdLoadListener> implements android.os.Handler.Callback, com.duapps.ad.reward.EventBus.EventListener {
    private static final String TAG = "bn";

    private static final int MSG_REQUEST_AD = 10;
    private static final int MSG_CHECK_READY_ADS = 152;

    /**
     * Caps how many video ads from one response are kept; any beyond the first ten are dropped.
     */
    private static final int NEED_DOWNLOAD_MAX_SIZE = 10;

    /**
     * Non-null while a download is in flight; downloadNext checks it so that only one download
     * runs at a time.
     */
    private com.duapps.ad.reward.CachedVideoAd downloadingAd;

    /**
     * Counts consecutive responses that yielded no video ads; another request is scheduled 25
     * seconds later while it does not exceed getAdType(), and it resets when a response yields
     * video ads.
     */
    private int noAdsRetryCount = 0;

    /**
     * Counts download failures that left the queue empty; it resets on any successful download,
     * and new requests are posted only while it is below 10.
     */
    private int downloadErrorRetryCount;

    /**
     * True while a request is outstanding, so MSG_REQUEST_AD is ignored meanwhile; both
     * adArrivalListener callbacks clear it.
     */
    private boolean refreshing;

    /**
     * Ads waiting for their video file, taken from the head; an ad whose first download fails is
     * put back at the head so it is tried next.
     */
    private final java.util.List<com.duapps.ad.reward.CachedVideoAd> pendingDownloads = java.util.Collections.synchronizedList(new java.util.LinkedList<com.duapps.ad.reward.CachedVideoAd>());

    /**
     * Maps each ad key to its ad so playback events can update its state; entries are added per
     * response and removed only by that ad's RAD event.
     */
    private final java.util.Map<String, com.duapps.ad.reward.CachedVideoAd> readyAdsByKey = new java.util.concurrent.ConcurrentHashMap<String, com.duapps.ad.reward.CachedVideoAd>();

    /**
     * Ads of the latest response only; it is cleared on each response with video ads, and its size
     * less consumed and failed ads gives the count still usable.
     */
    private final java.util.List<com.duapps.ad.reward.CachedVideoAd> cacheList = java.util.Collections.synchronizedList(new java.util.LinkedList<com.duapps.ad.reward.CachedVideoAd>());
    private final android.os.Handler handler;

    /**
     * Ads started since the latest response, incremented on each RVS event.
     */
    private int consumedCount = 0;

    /**
     * Ads of the latest response whose download failed twice.
     */
    private int failedCount = 0;

    private com.duapps.ad.list.AdListArrivalListener adArrivalListener = new com.duapps.ad.list.AdListArrivalListener() {
        @Override
        public final void onAdError(com.duapps.ad.AdError adError) {
            // Clearing refreshing lets a later MSG_REQUEST_AD start a new request.
            refreshing = false;
            android.util.Log.w("AD_LOAD_ERROR", placementId + "->" + adError.getErrorCode() + " ---> ad load error:" + adError.getErrorMessage());
            new StringBuilder().append(placementId).append("->noAdsLoaded will retry......").append((adError != null) ? adError.getErrorMessage() : "adError null");
            com.duapps.ad.reward.AdLogger.flush();
            // Retries 25 seconds later while the retry count allows it; once the count is
            // exhausted, the error goes to the listener with code 4.
            if (noAdsRetryCount <= getAdType()) {
                requestAdDelayed(25 * 1000L, "--> noAdsLoaded");
                noAdsRetryCount++;
            } else {
                if (adError != null) {
                    notifyListener(4, adError);
                } else {
                    notifyListener(4, new com.duapps.ad.AdError(1001,
                            placementId + "->No video ad available, please check your config."));
                }
            }
        }

        @Override
        public final void onAdLoaded(java.util.List<com.duapps.ad.entity.strategy.NativeAd> adList) {
            // Both the success path and the empty paths below end the outstanding request.
            refreshing = false;
            if (adList != null && adList.size() > 0) {
                String str = TAG;
                new StringBuilder().append(placementId).append("->onAdLoaded: count -> ").append(adList.size());
                java.util.List<com.duapps.ad.reward.CachedVideoAd> cachedVideoAdList = new java.util.ArrayList<>();
                for (com.duapps.ad.entity.strategy.NativeAd ad : adList) {
                    // Only ads carrying a video controller are wrapped and cached.
                    if (ad.getVideoController() != null) {
                        com.duapps.ad.reward.CachedVideoAd videoAd = new com.duapps.ad.reward.CachedVideoAd(ad, placementId);
                        cachedVideoAdList.add(videoAd);
                    }
                }
                int size = cachedVideoAdList.size();
                // For example, 14 video ads keep the first 10, while 3 keep all 3.
                final int needSize = Math.min(NEED_DOWNLOAD_MAX_SIZE, size);
                if (size > 0) {
                    // The batch reset and refill happen under one lock on readyAdsByKey.
                    synchronized (readyAdsByKey) {
                        cacheList.clear();
                        consumedCount = 0;
                        failedCount = 0;
                        noAdsRetryCount = 0;
                        for (int index = 0; index < needSize; index++) {
                            com.duapps.ad.reward.CachedVideoAd videoAd = cachedVideoAdList.get(index);
                            readyAdsByKey.put(videoAd.getKey(), videoAd);
                            // Each kept ad is also published to the shared AdCacheStore map under
                            // the same key.
                            com.duapps.ad.reward.AdCacheStore.getInstance().cacheMap.put(videoAd.getKey(), videoAd);
                            cacheList.add(videoAd);
                        }
                        new StringBuilder().append(placementId).append("->store data into cache list -- list.size = ").append(cacheList.size());
                        com.duapps.ad.reward.AdLogger.flush();
                    }
                    // A successful batch cancels any retry already queued and hands readiness
                    // checking to the handler thread.
                    handler.removeMessages(MSG_REQUEST_AD);
                    handler.sendEmptyMessage(MSG_CHECK_READY_ADS);
                } else {
                    new StringBuilder().append(placementId).append("->noAdsLoaded will retry......").append("adError null");
                    com.duapps.ad.reward.AdLogger.flush();
                    if (noAdsRetryCount <= getAdType()) {
                        requestAdDelayed(25 * 1000L, "--> noAdsLoaded");
                        noAdsRetryCount++;
                    } else {
                        notifyListener(4, new com.duapps.ad.AdError(1001,
                                placementId + "->No video ad available, please check your config."));
                    }
                }
            } else {
                new StringBuilder().append(placementId).append("->noAdsLoaded will retry......").append("adError null");
                com.duapps.ad.reward.AdLogger.flush();
                // A null or empty list follows the same retry rule as an error, ending in error
                // code 1001 once retries run out.
                if (noAdsRetryCount <= getAdType()) {
                    requestAdDelayed(25 * 1000L, "--> noAdsLoaded");
                    noAdsRetryCount++;
                } else {
                    notifyListener(4, new com.duapps.ad.AdError(1001,
                            placementId + "->No video ad available, please check your config."));
                }
            }
        }
    };
    /**
     * Set when a download is blocked by the network; a CW_AVAILABLE event clears it and resumes
     * downloading.
     */
    private boolean waitingForNetwork = false;
    /**
     * Set when a request finds no connectivity; a CN_AVAILABLE event clears it and re-requests
     * ads.
     */
    private boolean waitingForCnNetwork = false;
    /**
     * Set when a download is blocked and the strategy is empty; event 9 clears it and resumes
     * downloading.
     */
    private boolean waitingForConfig = false;


    public VideoCacheLoader(android.content.Context context, int placementId) {
        super(context, placementId, "download");
        // The handler thread exists from construction, so init can post its first request at once.
        final android.os.HandlerThread handlerThread = new android.os.HandlerThread("dlVideo:" + placementId);
        handlerThread.start();
        this.handler = new android.os.Handler(handlerThread.getLooper(), this);
    }

    /**
     * 视频播放行为统计
     */
    private void reportVideoEvent(final int state, com.duapps.ad.reward.CachedVideoAd cachedVideoAd, boolean muted, boolean orientation) {
        // The muted and orientation flags are sent as 1 or 0.
        com.duapps.ad.reward.AdStatsReporter.reportVideo(context, placementId, state, cachedVideoAd.logId, cachedVideoAd.id, muted ? 1 : 0, orientation ? 1 : 0);
    }

    private void requestAdDelayed(long delay, String msg) {
        // The message carries the reason string, which handleMessage reads back from msg.obj.
        handler.sendMessageDelayed(handler.obtainMessage(MSG_REQUEST_AD, msg), delay);
    }

    /**
     * 视频资源下载完成通知广告位
     */
    private void onAdReady(com.duapps.ad.reward.CachedVideoAd cachedVideoAd) {
        new StringBuilder().append(placementId).append("->onAdReady: video res -> ").append(cachedVideoAd.localPath);
        com.duapps.ad.reward.AdLogger.flush();
        // Code 3 with an AdReadyEvent tells the listener this ad's file is on disk.
        notifyListener(3, new com.duapps.ad.reward.AdReadyEvent(cachedVideoAd, placementId));
    }

    /**
     * 当前网络是否满足下载条件
     */
    private boolean canDownload() {
        if (!com.duapps.ad.reward.NetworkUtils.isNetworkAvailable(context)) {
            return false;
        }
        // The strategy is fetched again on every check, replacing any strategy passed to init.
        strategy = com.duapps.ad.reward.AdStrategy.getInstance(placementId);
        if (strategy.isOnlyWifi("download")) {
            // When the strategy limits downloads, only network type 1 allows them.
            return com.duapps.ad.reward.NetworkUtils.getNetworkType(context) == 1;
        }
        return true;
    }

    private void startDownload(final com.duapps.ad.reward.CachedVideoAd cachedVideoAd) {
        if (cachedVideoAd == null) {
            return;
        }
        // Marking the ad as in flight before the download starts keeps downloadNext from starting
        // a second one.
        downloadingAd = cachedVideoAd;
        cachedVideoAd.state = com.duapps.ad.reward.CachedVideoAd.CacheState.DOWNLOADING;
        final long startTime = android.os.SystemClock.elapsedRealtime();
        com.duapps.ad.reward.VideoDownloader.getInstance().download(cachedVideoAd.url, new com.duapps.ad.reward.VideoDownloader.DownloadCallback() {
            @Override
            public final void onProgress(int downloadProgress) {
                // Progress is logged only at multiples of 20, such as 0, 20 and 40.
                if (downloadProgress % 20 == 0) {
                    com.duapps.ad.reward.DebugLog.print("cache res downloading progress: " + downloadProgress);
                }
            }

            @Override
            public final void onError(Object o) {
                downloadingAd = null;
                String str = TAG;
                new StringBuilder().append(placementId).append("->download error : ").append(o);
                com.duapps.ad.reward.AdLogger.flush();
                // A first failure either retries at once or re-queues the ad to wait for network
                // or config events. A second failure marks the ad ERROR.
                if (cachedVideoAd.retryCount <= 0) {
                    cachedVideoAd.retryCount++;
                    if (!canDownload()) {
                        // Inserting at the head makes this ad the next one downloadNext takes.
                        pendingDownloads.add(0, cachedVideoAd);
                        if (strategy.isEmpty) {
                            new StringBuilder().append(placementId).append("->network not satisfy --> config empty");
                            EventBus.instance.subscribe(9, VideoCacheLoader.this);
                            waitingForConfig = true;
                        } else {
                            new StringBuilder().append(placementId).append("->network not satisfy wait for network");
                            EventBus.instance.subscribe(8, VideoCacheLoader.this);
                            waitingForNetwork = true;
                        }
                    } else {
                        startDownload(cachedVideoAd);
                    }
                } else {
                    // The failed ad counts against the batch, which lowers the remaining count
                    // used in RVS handling.
                    failedCount++;
                    cachedVideoAd.state = com.duapps.ad.reward.CachedVideoAd.CacheState.ERROR;
                    if (pendingDownloads.size() <= 0) {
                        // With nothing left to download, new ads are requested 3 seconds later
                        // only if at most one ready ad remains and fewer than 10 such retries have
                        // been made.
                        final int readyAdCount = ReadyAdPool.getInstance().getReadyCount(placementId, "download");
                        String str2 = TAG;
                        new StringBuilder().append(placementId).append("->readyAdCount is :").append(readyAdCount).append("，downloadErrorRetryCount is ").append(downloadErrorRetryCount);
                        com.duapps.ad.reward.AdLogger.flush();
                        if (readyAdCount <= 1) {
                            if (downloadErrorRetryCount < 10) {
                                requestAdDelayed(3000L, "onError, downloadErrorRetryCount :" + downloadErrorRetryCount + ",readyAdCount :" + readyAdCount);
                            }
                            // The counter grows even after the limit, so further failures request
                            // nothing until a success resets it.
                            downloadErrorRetryCount++;
                        }
                    } else {
                        String str3 = TAG;
                        new StringBuilder().append(placementId).append("->error happens again, trigger downloadNext");
                        com.duapps.ad.reward.AdLogger.flush();
                        // Otherwise the next queued ad is tried.
                        downloadNext();
                    }
                }
                // Only RuntimeException errors get their message written to the debug log.
                if (o instanceof RuntimeException) {
                    RuntimeException e = (RuntimeException) o;
                    com.duapps.ad.reward.DebugLog.print("cache download error: " + e + "\n" + e.getMessage());
                }
            }

            @Override
            public final void onSuccess(String localPath, int totalBytes, boolean inCache) {
                downloadingAd = null;
                // Success resets the error retry counter and marks the ad READY before the
                // listener is told.
                downloadErrorRetryCount = 0;
                cachedVideoAd.localPath = localPath;
                cachedVideoAd.state = com.duapps.ad.reward.CachedVideoAd.CacheState.READY;
                onAdReady(cachedVideoAd);
                // Statistics are sent only for fresh downloads, with tsi as elapsed milliseconds
                // and len as total bytes.
                if (!inCache) {
                    final long currentTime = android.os.SystemClock.elapsedRealtime() - startTime;
                    final String logId = cachedVideoAd.logId;
                    final long id = cachedVideoAd.id;
                    try {
                        String json = new org.json.JSONStringer().object().key("key").value("vde").key("id").value(id)
                                .key("logid").value(logId)
                                .key("tsi").value(currentTime)
                                .key("len").value(totalBytes)
                                .key("ts").value(System.currentTimeMillis())
                                .endObject().toString();
                        com.duapps.ad.reward.AdStatsReporter.reportJson(com.duapps.ad.reward.AdLogger.videoEventType, json);
                    } catch (org.json.JSONException e) {
                    }
                }
            }
        });
    }

    private boolean downloadNext() {
        // Returns false when the queue is empty, while waiting for config, or while another
        // download runs. It returns true when a download starts or when it is waiting for network;
        // the callers shown ignore the result.
        if (pendingDownloads.size() <= 0) {
            new StringBuilder().append(placementId).append("trigger downloadNext but no ad in ad queue");
            return false;
        }
        // Blocked downloads leave the queue intact and subscribe to event 9 when the strategy is
        // empty, or to event 8 otherwise.
        if (!canDownload()) {
            if (strategy.isEmpty) {
                new StringBuilder().append(placementId).append("->network not satisfy --> config empty");
                EventBus.instance.subscribe(9, VideoCacheLoader.this);
                waitingForConfig = true;
                return false;
            } else {
                new StringBuilder().append(placementId).append("->network not satisfy wait for network");
                EventBus.instance.subscribe(8, VideoCacheLoader.this);
                waitingForNetwork = true;
                return true;
            }
        }
        // Only one download runs at a time; the next starts from the error path or from a later
        // trigger.
        if (downloadingAd != null) {
            new StringBuilder().append(placementId).append("already downloading");
            return false;
        }
        // Removing the head before starting makes the ad the in-flight one and takes it out of the
        // queue.
        final com.duapps.ad.reward.CachedVideoAd videoAd = pendingDownloads.remove(0);
        startDownload(videoAd);
        return true;
    }

    private void checkReadyAds() {
        // Runs on the handler thread after a batch is stored; an empty batch does nothing.
        if (cacheList == null || cacheList.size() <= 0) {
            return;
        }
        int readyAdSize = 0;
        synchronized (pendingDownloads) {
            for (final com.duapps.ad.reward.CachedVideoAd cachedVideoAd : cacheList) {
                // Only ads still in INIT are examined, so ads already downloading or ready are not
                // queued twice.
                if (cachedVideoAd.state == com.duapps.ad.reward.CachedVideoAd.CacheState.INIT) {
                    // A file already in the downloader's cache makes the ad ready without a new
                    // download.
                    String cachedPath = com.duapps.ad.reward.VideoDownloader.getInstance().getCachedPath(cachedVideoAd.url);
                    if (!TextUtils.isEmpty(cachedPath)) {
                        cachedVideoAd.localPath = cachedPath;
                        cachedVideoAd.state = com.duapps.ad.reward.CachedVideoAd.CacheState.READY;
                        onAdReady(cachedVideoAd);
                        readyAdSize++;
                    } else {
                        // The queue is filled while holding its own lock.
                        pendingDownloads.add(cachedVideoAd);
                    }
                }
            }
        }
        new StringBuilder().append(placementId).append("->readyAdSize:").append(readyAdSize).append(",needDownloadAdSize:").append(pendingDownloads.size());
        com.duapps.ad.reward.AdLogger.flush();

        // Downloading starts only when at most 3 ads were already cached. For example, with 5
        // cached nothing downloads now, and later RVS events call downloadNext when the pool falls
        // below 3.
        if (readyAdSize <= 3) {
            downloadNext();
        }
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onPause() {

    }

    @Override
    public final void retryLoad() {

    }

    @Override
    public final void scheduleLoad(long delay) {

    }

    @Override
    public final void init(Context context, com.duapps.ad.reward.AdStrategy adStrategy) {
        // A supplied strategy is stored on every call, even after initialization.
        if (adStrategy != null) {
            strategy = adStrategy;
            new StringBuilder().append(placementId).append("-> isEmpty ->").append(strategy.isEmpty)
                    .append("-> isOnlyWifi ->")
                    .append(strategy.isOnlyWifi("download"));
        }
        if (!initialized) {
            // A request already in progress makes init return before marking the loader
            // initialized.
            if (refreshing) {
                return;
            }
            requestAdDelayed(0L, "init");
            // Event ids are a base plus placementId, so each loader hears only its own placement.
            // With placementId 5, the ids are 65286, 1048568 and 246.
            EventBus.instance.subscribe(65281 + placementId, this);
            EventBus.instance.subscribe(1048563 + placementId, this);
            EventBus.instance.subscribe(241 + placementId, this);
            initialized = true;
        }
    }

    @Override
    public final boolean onEvent(int eventType, String event, Object eventData) {
        // Subtracting placementId recovers the base id; event 65286 on placement 5 gives offset
        // 65281.
        final int offset = eventType - placementId;
        if (offset == 65281) {
            // 广告及视频播放事件
            final com.duapps.ad.reward.CachedVideoAd cachedVideoAd = (com.duapps.ad.reward.CachedVideoAd) eventData;
            // Events carrying another placement's ad are ignored even if the id matched.
            if (cachedVideoAd.placementId != placementId) {
                return false;
            }
            // RAC is passed on to the listener as code 1.
            if ("RAC".equals(event)) {
                notifyListener(1, null);
            }
            if ("RVS".equals(event)) {
                // On video start, fewer than 3 ready ads in the pool triggers the next download.
                final int readyCount = ReadyAdPool.getInstance().getReadyCount(placementId, "download");
                if (readyCount < 3) {
                    new StringBuilder().append(placementId).append("->ready size less than 3, download next");
                    downloadNext();
                }

                // The started ad is marked STARTED only if it is still tracked in readyAdsByKey.
                final com.duapps.ad.reward.CachedVideoAd cachedAd = readyAdsByKey.get(cachedVideoAd.getKey());
                if (cachedAd != null) {
                    cachedAd.state = com.duapps.ad.reward.CachedVideoAd.CacheState.STARTED;
                }
                consumedCount++;
                // For example, 10 cached ads with 9 consumed and 1 failed leave 0 remaining.
                int remainCount = cacheList.size() - consumedCount - failedCount;
                // A new batch is requested at once when the batch is used up, or when nothing is
                // ready and nothing is downloading.
                if ((readyCount <= 0 && downloadingAd == null) || remainCount <= 0) {
                    requestAdDelayed(0L, placementId + "->triggerRequestAd by start event, remain count->" + remainCount + ",readyCount->" + readyCount + ",downloading:" + (downloadingAd != null));
                }
            }

            if ("RVE".equals(event)) {
                // 视频侦听事件：播放结束
                final com.duapps.ad.reward.CachedVideoAd completedAd = readyAdsByKey.get(cachedVideoAd.getKey());
                // COMPLETED is what the later RAD event reports as a finished play.
                if (completedAd != null) {
                    completedAd.state = com.duapps.ad.reward.CachedVideoAd.CacheState.COMPLETED;
                }
            }

            if ("RVC".equals(event)) {
                // 视频侦听事件：视频点击
                final com.duapps.ad.reward.CachedVideoAd clickedAd = readyAdsByKey.get(cachedVideoAd.getKey());
                // The click flag is stored on the tracked ad for the RAD result, and the click is
                // forwarded to the registered click listener.
                if (clickedAd != null) {
                    clickedAd.clicked = true;
                }

                //通知广告位点击事件
                if (com.duapps.ad.reward.AdLogger.clickListener != null) {
                    try {
                        com.duapps.ad.reward.AdLogger.clickListener.onClick(placementId, "download");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if ("RAD".equals(event)) {
                boolean completed = false;
                boolean clicked = false;
                final String key = cachedVideoAd.getKey();
                // Each ad is removed from both maps on its RAD event, so a second RAD for the same
                // key reports not completed and not clicked.
                final com.duapps.ad.reward.CachedVideoAd lastCached = readyAdsByKey.get(key);
                if (lastCached != null) {
                    readyAdsByKey.remove(key);
                    com.duapps.ad.reward.AdCacheStore.getInstance().cacheMap.remove(key);
                    // Completion counts only if the ad's last state is COMPLETED; any other state
                    // reports false.
                    completed = lastCached.state == com.duapps.ad.reward.CachedVideoAd.CacheState.COMPLETED;
                    clicked = lastCached.clicked;
                }
                // Code 2 carries the completed and clicked result to the listener.
                notifyListener(2, new com.duapps.ad.video.AdResult(completed, clicked));
                return false;
            }

        } else if (offset == 1048563) {
            // 视频播放统计事件
            if (eventData == null) {
                // Statistics events need an EventData with an ad of this placement; anything else
                // is ignored.
                return false;
            }
            final com.duapps.ad.reward.EventBus.EventData event2 = (com.duapps.ad.reward.EventBus.EventData) eventData;
            if (event2.ad == null) {
                return false;
            }
            final com.duapps.ad.reward.CachedVideoAd cachedVideoAd = (com.duapps.ad.reward.CachedVideoAd) event2.ad;
            if (cachedVideoAd.placementId != placementId) {
                return false;
            }

            if ("RAC".equals(event)) {
                // ignore
            }

            if ("RVS".equals(event)) {
                reportVideoEvent(1, cachedVideoAd, event2.muted, event2.fullscreen);
            }
            if ("PKP".equals(event)) {
                new StringBuilder().append(placementId).append("->kep point data:").append(event2.progress).append(",").append(event2.duration).append(",").append(event2.position);
                com.duapps.ad.reward.AdLogger.flush();
                // Progress is bucketed by quarters: 0.3 gives round(1.2) = 1 and state 100, 0.5
                // gives 2 and state 101, and any other value, such as 0.75 or 1.0, gives 102.
                final int value = java.lang.Math.round(event2.progress / 0.25f);
                int state = 100;
                if (value == 1) {
                    state = 100;
                } else if (value == 2) {
                    state = 101;
                } else {
                    state = 102;
                }
                reportVideoEvent(state, cachedVideoAd, event2.muted, event2.fullscreen);
            }

            if ("RVE".equals(event)) {
                reportVideoEvent(2, cachedVideoAd, event2.muted, event2.fullscreen);
            }

            if ("RVCC".equals(event)) {
                reportVideoEvent(3, cachedVideoAd, event2.muted, event2.fullscreen);
            }

            // RVR is reported as state 4.
            if ("RVR".equals(event)) {
                reportVideoEvent(4, cachedVideoAd, event2.muted, event2.fullscreen);
                return false;
            }
        } else if (offset == 241) {
            // 缓存为空事件
            if (!"download".equals(event)) {
                return false;
            }

            // The event data holds the placement id whose cache ran empty; only this loader's own
            // id triggers a request.
            final int placementId = (Integer) eventData;
            if (placementId != this.placementId) {
                return false;
            }
            // The new request is posted one second later.
            requestAdDelayed(1000, this.placementId + "->cache empty , trigger next");
            return false;
        } else if (eventType == 8) {
            // network available event
            if ("CW_AVAILABLE".equals(event)) {
                // CW_AVAILABLE resumes downloading only if a download was blocked by the network.
                if (waitingForNetwork) {
                    waitingForNetwork = false;
                    new StringBuilder().append(placementId).append("->network satisfy msg key is ").append(event)
                            .append(" start to download Next");
                    downloadNext();
                    return false;
                }
            } else if ("CN_AVAILABLE".equals(event)) {
                // CN_AVAILABLE re-requests ads only if a request found no connectivity.
                if (waitingForCnNetwork) {
                    waitingForCnNetwork = false;
                    new StringBuilder().append(placementId).append("->network satisfy msg key is ").append(event)
                            .append(" start to triggerRequestAd");
                    requestAdDelayed(0L, "network coming");
                }
            }
        } else if (eventType == 9) {
            //视频配置更新：等待配置时继续下载
            new StringBuilder().append(placementId).append("->video config update ");
            // A config update resumes downloading only if a download was blocked by an empty
            // strategy.
            if (waitingForConfig) {
                waitingForConfig = false;
                downloadNext();
            }
        }
        return false;
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case MSG_REQUEST_AD:
                // Removing queued requests first collapses retries from several sources into one
                // request.
                handler.removeMessages(MSG_REQUEST_AD);
                // While a request is outstanding, new requests are dropped rather than queued.
                if (refreshing) {
                    return false;
                }
                // Without connectivity the request is retried after 30 seconds, and a CN_AVAILABLE
                // event may re-request sooner.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    handler.sendEmptyMessageDelayed(MSG_REQUEST_AD, 30 * 1000L);
                    waitingForCnNetwork = true;
                    EventBus.instance.subscribe(8, this);
                    return false;
                }
                final String reason = (String) msg.obj;
                final Context context = this.context;
                // refreshing is set before requestAds so overlapping triggers are dropped until
                // adArrivalListener clears it.
                refreshing = true;
                new StringBuilder().append(placementId).append("-> start to refresh , reason is :").append(reason);
                AdLogger.requestAds(context, placementId, adArrivalListener);
                break;
            case MSG_CHECK_READY_ADS:
                // Duplicate readiness checks are dropped before the check runs.
                handler.removeMessages(MSG_CHECK_READY_ADS);
                checkReadyAds();
                break;
            default:
                break;
        }
        return false;
    }
}
