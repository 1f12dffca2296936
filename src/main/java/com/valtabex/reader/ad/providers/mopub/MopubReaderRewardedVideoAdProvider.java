/*
 * Drives MoPub rewarded video through static MoPubRewardedVideos calls keyed by one ad unit id, so
 * the enum holds no state of its own. load requests a video once the MoPub SDK is initialized and
 * installs a listener that only logs. isReady asks MoPub whether a video for the unit is cached,
 * and show plays it only then. onPause and onResume forward Activity lifecycle events to MoPub.
 */
package com.valtabex.reader.ad.providers.mopub;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.valtabex.reader.base.klog.KLog;

import java.util.Set;

public enum MopubReaderRewardedVideoAdProvider {
    INSTANCE;

    public void load(){
        // Returns silently without requesting or setting a listener; callers must call load again
        // once the SDK is initialized.
        if (!MoPub.isSdkInitialized()) {
            return ;
        }

        KLog.d("wefunad", "[MOPUB LOG] video load start");
        // 预加载激励视频广告
        MoPubRewardedVideos.loadRewardedVideo("YOUR_MOPUB_REWARDED_VIDEO_AD_UNIT_ID");
        // The listener is set after the load request and replaced on every load call; since it
        // only logs, none of these callbacks affects what isReady returns.
        MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {

            /*
             * Load callbacks
             */

            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                KLog.d("wefunad", "[MOPUB LOG] onRewardedVideoLoadSuccess");
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String adUnitId,
                                                   @NonNull MoPubErrorCode errorCode) {
                KLog.d("wefunad", "[MOPUB LOG] onRewardedVideoLoadFailure");
            }

            /*
             * Play callbacks
             */

            @Override
            public void onRewardedVideoStarted(@NonNull String adUnitId) {
                KLog.d("wefunad", "[MOPUB LOG] onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String adUnitId,
                                                     @NonNull MoPubErrorCode errorCode) {
                KLog.d("wefunad", "[MOPUB LOG] onRewardedVideoPlaybackError");
            }

            /*
             * Interaction callbacks
             */

            @Override
            public void onRewardedVideoClicked(@NonNull String adUnitId) {
                KLog.d("wefunad", "[MOPUB LOG] onRewardedVideoClicked");
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String adUnitId) {
                KLog.d("wefunad", "[MOPUB LOG] onRewardedVideoClosed");
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds,
                                                 @NonNull MoPubReward reward) {
                // The reward is not read or granted here.
                KLog.d("wefunad", "[MOPUB LOG] onRewardedVideoCompleted");
            }
        });
    }

    public boolean isReady(){
        // Must use the same ad unit id as load and show, or the check would refer to a different
        // unit.
        return MoPubRewardedVideos.hasRewardedVideo("YOUR_MOPUB_REWARDED_VIDEO_AD_UNIT_ID");
    }

    public void show(){
        // Returns nothing, so callers cannot tell whether the video was shown; they check isReady
        // first if that matters.
        if (isReady()) {
            KLog.d("wefunad", "[MOPUB LOG] show ad");
            MoPubRewardedVideos.showRewardedVideo("YOUR_MOPUB_REWARDED_VIDEO_AD_UNIT_ID");
        } else {
            KLog.d("wefunad", "[MOPUB LOG] ad is not ready");
        }
    }

    public void onPause(Activity activity) {
        MoPub.onPause(activity);

    }

    public void onResume(Activity activity){
        MoPub.onResume(activity);

    }

}
