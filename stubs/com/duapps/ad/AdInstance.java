// Stand-in for the DU ad SDK's AdInstance: the native ad made from one AdInfo of the DU ad server.
// A click on its view goes to the callback.
package com.duapps.ad;

import android.content.Context;
import android.view.View;

import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.ad.entity.video.DuVideoController;

import java.util.List;

import adstub.StubAds;

public class AdInstance implements NativeAd {
    public final AdInfo adInfo;
    private DuAdDataCallBack callback;
    private String impressionType;

    public AdInstance(Context context, AdInfo adInfo, DuAdDataCallBack callback, String slotTag) {
        this.adInfo = adInfo;
        this.callback = callback;
    }

    public void setMobulaAdListener(DuAdDataCallBack callback) {
        this.callback = callback;
    }

    public void registerViewForInteraction(View view) {
        view.setOnClickListener(v -> {
            if (callback != null) {
                callback.onAdClick();
            }
        });
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        registerViewForInteraction(view);
    }

    public void unregisterView() {
    }

    public void destroy() {
    }

    public String getId() {
        return String.valueOf(adInfo.adId);
    }

    public String getAdCoverImageUrl() {
        return adInfo.imageUrl;
    }

    public String getAdIconUrl() {
        return adInfo.imageUrl;
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getAdCallToAction() {
        return StubAds.ACTION;
    }

    public String getAdBody() {
        return adInfo.description;
    }

    public String getAdTitle() {
        return adInfo.title;
    }

    public float getAdStarRating() {
        return 4.5f;
    }

    public boolean isValid() {
        return adInfo.isValid();
    }

    public Object getOrgAdData() {
        return adInfo;
    }

    public Object getRealData() {
        return adInfo;
    }

    public void setProcessClickUrlCallback(DuClickCallback callback) {
    }

    public void setImpressionType(String type) {
        impressionType = type;
    }

    public String getImpressionType() {
        return impressionType;
    }

    public DuVideoController getVideoController() {
        return null;
    }

    public int getAdChannelType() {
        return 1;
    }

    public String getAdSource() {
        return "dl";
    }

    public int getInctRank() {
        return -1;
    }

    public String getSourceType() {
        return "dl";
    }
}
