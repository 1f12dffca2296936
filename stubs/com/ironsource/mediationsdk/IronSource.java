// Stand-in for ironSource's mediation SDK: an interstitial load readies a plain ad, a rewarded
// video is available once the SDK is set up; shows report opened and closed.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;

import adstub.StubAds;

/**
 * 388: Ignores the app key, and starts a load here only when the rewarded video unit is asked for.
 */
public class IronSource {
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;

    public enum AD_UNIT {
        INTERSTITIAL, REWARDED_VIDEO
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        if (Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO)) {
            StubAds.load("ironsource", () -> {
                rewardedVideoAvailable = true;
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
            }, () -> rewardedVideoListener.onRewardedVideoAvailabilityChanged(false));
        }
    }

    public static void loadInterstitial() {
        StubAds.load("ironsource", () -> {
            interstitialReady = true;
            interstitialListener.onInterstitialAdReady();
        }, () -> interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(509, "No fill")));
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial(String placementName) {
        if (interstitialReady) {
            interstitialReady = false;
            InterstitialListener listener = interstitialListener;
            StubAds.show("ironsource", listener::onInterstitialAdOpened, listener::onInterstitialAdShowSucceeded,
                    listener::onInterstitialAdClosed);
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo(String placementName) {
        if (rewardedVideoAvailable) {
            rewardedVideoAvailable = false;
            RewardedVideoListener listener = rewardedVideoListener;
            StubAds.show("ironsource", listener::onRewardedVideoAdOpened, listener::onRewardedVideoAdStarted,
                    listener::onRewardedVideoAdEnded, () -> listener.onRewardedVideoAdRewarded(new Placement()),
                    listener::onRewardedVideoAdClosed);
        }
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
