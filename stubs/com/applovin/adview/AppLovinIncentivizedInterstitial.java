// Stand-in for AppLovin's AppLovinIncentivizedInterstitial: preload() answers with a plain video
// ad, show() reports it displayed and hidden.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import adstub.StubAds;

public class AppLovinIncentivizedInterstitial {
    private AppLovinAd ad;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(AppLovinAdLoadListener listener) {
        StubAds.load("applovin", () -> {
            ad = new AppLovinAd() {
            };
            if (listener != null) {
                listener.adReceived(ad);
            }
        }, () -> {
            if (listener != null) {
                listener.failedToReceiveAd(204 /* no fill */);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    /**
     * The reward and click listeners are ignored here, so no reward outcome is ever reported,
     * while AppLovin reports one to the reward listener.
     */
    public void show(Activity activity, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener, AppLovinAdDisplayListener displayListener,
                     AppLovinAdClickListener clickListener) {
        AppLovinAd shown = ad;
        ad = null;
        StubAds.show("applovin", () -> displayListener.adDisplayed(shown),
                () -> playbackListener.videoPlaybackEnded(shown, 100, true), () -> displayListener.adHidden(shown));
    }
}
