/*
 * Manages a rewarded video ad obtained from MobileAds, one per instance rather than as a
 * singleton. initAndLoad creates the ad and its listener on first use, then requests a video. The
 * pendingShow flag records that a show was asked for while nothing was loaded, and the loaded
 * callback consumes it to show the video. Closing the video starts the next load, and pause,
 * resume and destroy forward the activity lifecycle to the ad.
 */
package com.valtabex.reader.ad.providers.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.valtabex.reader.base.klog.KLog;

public class AdmobRewardVideoProvider {
    private static String tag = "AdmobReaderRewardVideoProvider";
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Set only by initAndLoad with showWhenLoaded true, and cleared in the loaded callback before
     * showing, so one request leads to at most one automatic show.
     */
    private boolean pendingShow;

    public void load(Activity activity) {
        initAndLoad(activity, false);
    }

    /**
     * The listener is attached only when the ad object is created, so activity from that first
     * call stays in effect for later loads; showWhenLoaded applies to the next loaded ad only.
     */
    public void initAndLoad(final Activity activity, final boolean showWhenLoaded) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    KLog.d(getTag(), "onRewardedVideoAdLoaded");
                    if (pendingShow) {
                        pendingShow = false;
                        showOrLoad(activity, false);
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    KLog.d(getTag(), "onRewardedVideoAdOpened");
                }

                @Override
                public void onRewardedVideoStarted() {
                    KLog.d(getTag(), "onRewardedVideoStarted");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    KLog.d(getTag(), "onRewardedVideoAdClosed");
                    // Reloads using the activity captured when the listener was made. pendingShow
                    // is left as it is, so the new video waits for a show call.
                    load(activity);
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    KLog.d(getTag(), "onRewarded");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    KLog.d(getTag(), "onRewardedVideoAdLeftApplication");
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    KLog.d(getTag(), "onRewardedVideoAdFailedToLoad: " + i);
                }

                @Override
                public void onRewardedVideoCompleted() {
                    KLog.d(getTag(), "onRewardedVideoCompleted");
                }
            });
        }
        // A false value never clears an earlier pending request, so a plain load after a show
        // still shows the video once it has loaded.
        if (showWhenLoaded) {
            pendingShow = true;
        }
        loadAd();
    }

    private void loadAd() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.loadAd("YOUR_REWARD_VIDEO_AD_UNIT_ID", new AdRequest.Builder().build());
        }
    }

    public boolean show(final Activity activity) {
        return showOrLoad(activity, true);
    }

    public boolean showOrLoad(final Activity activity, boolean load) {
        if (rewardedVideoAd == null) {
            if (load) {
                initAndLoad(activity, true);
            }
            return false;
        }

        // A missing ad and an unloaded ad are handled the same way: initAndLoad with true creates
        // the ad if needed, marks the show as pending and requests a load. false is returned
        // because nothing is on screen yet.
        if (!rewardedVideoAd.isLoaded()) {
            if (load) {
                initAndLoad(activity, true);
            }
            return false;
        }

        rewardedVideoAd.show();
        return true;
    }

    public boolean isReady() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    public void resume(Activity activity) {
        if (rewardedVideoAd != null)
            rewardedVideoAd.resume(activity);
    }

    public void pause(Activity activity) {
        if (rewardedVideoAd != null)
            rewardedVideoAd.pause(activity);
    }

    public void destroy(Activity activity) {
        if (rewardedVideoAd != null)
            rewardedVideoAd.destroy(activity);
        // Cleared so the next initAndLoad builds a new ad object and attaches a listener bound to
        // that call's activity.
        rewardedVideoAd = null;
    }

    static String getTag() {
        return AdmobRewardVideoProvider.tag;
    }
}
