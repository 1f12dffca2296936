/*
 * Loads Facebook rewarded videos for one placement on a dedicated handler thread and passes the
 * ad's lifecycle to the listener through numeric notifyListener codes. init must run first because
 * it creates the handler that scheduleLoad and retryLoad post to. A posted request checks
 * connectivity, maps the placement id to a Facebook id and starts a load. The Facebook listener
 * then reports load success with a FacebookVideoAdapter, as well as errors, impressions and
 * closes. Three flags shared across those callbacks track the click and the reward for the ad
 * being shown.
 */
package com.duapps.ad.reward;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.duapps.ad.AdError;
import com.duapps.ad.video.AdResult;

/**
 * Facebook视频广告加载任务
 */
public class FacebookVideoLoader extends BaseAdLoader<AdLoadListener> implements Handler.Callback {
    private static final String TAG = "bq";
    private static final int MSG_REQUEST_AD = 10;
    private boolean adClicked = false;
    private boolean rewardGranted = false;
    /**
     * Set at each impression; the first completion after it grants the reward and clears the flag,
     * so a completion with no pending impression is treated as a cue to load again.
     */
    private boolean awaitingCompletion = false;
    private com.facebook.ads.RewardedVideoAd facebookAd;
    private long loadStartTime;
    private Handler handler;

    public FacebookVideoLoader(Context context, int placementId) {
        super(context, placementId, "facebook");
    }

    @Override
    public final int getAdType() {
        return 1;
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void scheduleLoad(long delay) {
        // Posts to the handler created in init, so calling this before init fails with a
        // NullPointerException.
        handler.sendEmptyMessageDelayed(MSG_REQUEST_AD, delay);
    }

    @Override
    public final void init(Context context, AdStrategy adStrategy) {
        // Later calls return early, so a loader starts at most one handler thread.
        if (initialized) {
            return;
        }
        final HandlerThread handlerThread = new HandlerThread("fbVideo:" + placementId);
        handlerThread.start();
        handler = new android.os.Handler(handlerThread.getLooper(), this);
        initialized = true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_REQUEST_AD) {
            // Dropping queued duplicates makes several schedules in a row produce a single load.
            handler.removeMessages(MSG_REQUEST_AD);
            if (!NetworkUtils.isNetworkAvailable(context)) {
                // Without connectivity nothing is loaded, and this method queues no retry of its
                // own.
                resetState();
                return false;
            }
            final String fbPlacementId = AdLogger.getPlacementId(placementId);
            // With an empty mapped id, no Facebook request is made.
            if (!TextUtils.isEmpty(fbPlacementId)) {
                final com.facebook.ads.RewardedVideoAd rewardedVideoAd = new com.facebook.ads.RewardedVideoAd(context, fbPlacementId);
                rewardedVideoAd.setAdListener(adListener);
                rewardedVideoAd.loadAd();
                // Taken right after loadAd so that onAdLoaded can report how long the load took.
                loadStartTime = SystemClock.elapsedRealtime();
            }
        }
        return false;
    }

    @Override
    public final void onPause() {

    }

    @Override
    public final void retryLoad() {
        scheduleLoad(3 * 1000L);
    }

    private com.facebook.ads.RewardedVideoAdListener adListener = new com.facebook.ads.RewardedVideoAdListener() {
        @Override
        public final void onAdClicked(com.facebook.ads.Ad ad) {
            String str = TAG;
            // Only a click on the ad recorded at impression counts toward the reward result, but
            // every click is still reported and forwarded to the click listener.
            if (ad == facebookAd) {
                adClicked = true;
            }
            AdStatsReporter.reportClick(context, "facebook", placementId);
            if (AdLogger.clickListener != null) {
                try {
                    AdLogger.clickListener.onClick(placementId, "facebook");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final void onAdLoaded(com.facebook.ads.Ad ad) {
            String str = TAG;
            // A success clears the failed-load counter kept by the base loader.
            failedLoads = 0;
            if (ad instanceof com.facebook.ads.RewardedVideoAd) {
                final com.facebook.ads.RewardedVideoAd playAd = (com.facebook.ads.RewardedVideoAd) ad;
                // Latency in milliseconds: a load that starts at 1000 and ends at 3500 of
                // elapsedRealtime gives 2500, which is reported with status 200.
                final long currentTime = SystemClock.elapsedRealtime() - loadStartTime;

                notifyListener(3, new FacebookVideoAdapter(playAd));
                AdStatsReporter.reportLoadResult(placementId, 200, currentTime);
            }
        }

        @Override
        public final void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
            String str = TAG;
            new StringBuilder("onError:").append(adError.getErrorCode()).append(" -- ").append(adError.getErrorMessage());
            notifyListener(4, new AdError(adError.getErrorCode(), "Facebook msg: " + adError.getErrorMessage()));
            resetState();
            // A failure is reported with the Facebook error code and a duration of -1.
            AdStatsReporter.reportLoadResult(placementId, adError.getErrorCode(), -1L);
        }

        @Override
        public final void onLoggingImpression(com.facebook.ads.Ad ad) {
            String str = TAG;
            notifyListener(1, null);
            if (ad instanceof com.facebook.ads.RewardedVideoAd) {
                // Remembering the shown ad lets clicks be matched to it and lets the close handler
                // destroy it; the click and reward flags restart for this play.
                facebookAd = (com.facebook.ads.RewardedVideoAd) ad;
                adClicked = false;
                rewardGranted = false;
                awaitingCompletion = true;
            }
            // The next ad is requested eight seconds after this one starts showing.
            scheduleLoad(8 * 1000L);
            AdStatsReporter.reportPlayState(context, placementId, 1);
        }

        @Override
        public final void onRewardedVideoClosed() {
            String str = TAG;
            new StringBuilder("onRewardedVideoClosed--->  playAd!=null:").append((facebookAd != null));
            // Nulling the field after destroy keeps a second close from destroying the same ad
            // again.
            if (facebookAd != null) {
                facebookAd.destroy();
                facebookAd = null;
            }
            notifyListener(2, new AdResult(rewardGranted, adClicked));
            // Play state 2 is reported for a rewarded play and 3 otherwise; both flags then reset
            // for the next ad.
            AdStatsReporter.reportPlayState(context, placementId, rewardGranted ? 2 : 3);
            adClicked = false;
            rewardGranted = false;
        }

        @Override
        public final void onRewardedVideoCompleted() {
            String str = TAG;
            if (awaitingCompletion) {
                rewardGranted = true;
                awaitingCompletion = false;
            } else {
                scheduleLoad(500L);
            }
        }
    };
}
