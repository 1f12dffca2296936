// Stand-in for the DU ad SDK's NativeAd: what every native ad of the SDK offers (the SDK's own ads
// and the Audience Network ads it wraps).
package com.duapps.ad.entity.strategy;

import android.view.View;

import com.duapps.ad.DuAdDataCallBack;
import com.duapps.ad.DuClickCallback;
import com.duapps.ad.entity.video.DuVideoController;

import java.util.List;

public interface NativeAd {
    void setMobulaAdListener(DuAdDataCallBack callback);

    void registerViewForInteraction(View view);

    void registerViewForInteraction(View view, List<View> clickableViews);

    void unregisterView();

    void destroy();

    String getId();

    String getAdCoverImageUrl();

    String getAdIconUrl();

    String getAdSocialContext();

    String getAdCallToAction();

    String getAdBody();

    String getAdTitle();

    float getAdStarRating();

    boolean isValid();

    Object getOrgAdData();

    Object getRealData();

    void setProcessClickUrlCallback(DuClickCallback callback);

    void setImpressionType(String type);

    String getImpressionType();

    DuVideoController getVideoController();

    int getAdChannelType();

    String getAdSource();

    int getInctRank();

    String getSourceType();
}
