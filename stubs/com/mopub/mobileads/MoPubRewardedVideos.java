// Stand-in for MoPub's MoPubRewardedVideos: a load answers with a plain video ad for the ad unit,
// a show reports it started, completed and closed.
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import adstub.StubAds;

/**
 * 686: The reward passed on is an empty MoPubReward, with no label or amount.
 */
public class MoPubRewardedVideos {
    private static final Set<String> loaded = new HashSet<>();
    private static MoPubRewardedVideoListener listener;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void loadRewardedVideo(String adUnitId) {
        StubAds.load("mopub", () -> {
            loaded.add(adUnitId);
            listener.onRewardedVideoLoadSuccess(adUnitId);
        }, () -> listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL));
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedVideo(String adUnitId) {
        if (loaded.remove(adUnitId)) {
            StubAds.show("mopub", () -> listener.onRewardedVideoStarted(adUnitId),
                    () -> listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward()),
                    () -> listener.onRewardedVideoClosed(adUnitId));
        }
    }
}
