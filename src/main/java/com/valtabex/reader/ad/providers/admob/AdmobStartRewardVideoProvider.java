/*
 * Wraps a rewarded video ad for the start flow and reports back through a ProviderListener that
 * the caller sets. load creates the ad and its listener once and requests a video. show displays
 * the video only if one has loaded, never starts a load itself, and returns whether it showed
 * anything. The listener is told the provider is ready when the video is closed, not when it
 * loads, and destroy releases both the ad and the listener.
 */
package com.valtabex.reader.ad.providers.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.valtabex.reader.ad.wrappers.StartProviderWrapper.ProviderListener;
import com.valtabex.reader.base.klog.KLog;

public class AdmobStartRewardVideoProvider {
    private static String tag = "AdmobReaderRewardVideoProvider";
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Read when the close event fires, so a listener set after load still receives the event.
     * While it is null, the event is only logged.
     */
    private ProviderListener listener;

    public void setListener(ProviderListener listener) {
        this.listener = listener;
    }

    public void load(final Activity activity) {
        // The ad and its listener are made on the first call only; later calls just request
        // another video.
        if (rewardedVideoAd == null) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    KLog.d(tag, "onRewardedVideoAdLoaded");
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    KLog.d(tag, "onRewardedVideoAdOpened");
                }

                @Override
                public void onRewardedVideoStarted() {
                    KLog.d(tag, "onRewardedVideoStarted");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    KLog.d(tag, "onRewardedVideoAdClosed");
                    // Raised after the user closes the video, so the caller continues only once
                    // viewing has ended. No new load is started here.
                    if (listener != null)
                        listener.onProviderReady();
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    KLog.d(tag, "onRewarded");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    KLog.d(tag, "onRewardedVideoAdLeftApplication");
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    KLog.d(tag, "onRewardedVideoAdFailedToLoad: " + i);
                }

                @Override
                public void onRewardedVideoCompleted() {
                    KLog.d(tag, "onRewardedVideoCompleted");
                }
            });
        }
        loadAd();
    }

    private void loadAd() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.loadAd("YOUR_REWARD_VIDEO_AD_UNIT_ID", new AdRequest.Builder().build());
        }
    }

    public boolean show() {
        // Returns false without loading, so the caller must call load and wait before show can
        // succeed.
        if (rewardedVideoAd == null) {
            return false;
        }

        if (!rewardedVideoAd.isLoaded()) {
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
        rewardedVideoAd = null;
        // Both are cleared, so a later load starts from a new ad with no listener until
        // setListener is called again.
        listener = null;
    }
}
