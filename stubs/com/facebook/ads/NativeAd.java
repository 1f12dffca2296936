// Stand-in for Facebook Audience Network's NativeAd: a load answers with a plain ad (title, text,
// solid image) that registerViewForInteraction() draws into the app's views.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

import adstub.StubAds;

public class NativeAd implements Ad {
    private NativeAdListener listener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StubAds.load("facebook", () -> {
            loaded = true;
            listener.onAdLoaded(this);
        }, () -> listener.onError(this, AdError.NO_FILL));
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public void unregisterView() {
    }

    public String getAdvertiserName() {
        return StubAds.TITLE;
    }

    public String getAdBodyText() {
        return StubAds.TEXT;
    }

    public String getAdSocialContext() {
        return "";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return StubAds.ACTION;
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView,
                                           List<View> clickableViews) {
        mediaView.setImageDrawable(StubAds.image());
        adIconView.setImageDrawable(StubAds.image());
        StubAds.post(() -> listener.onLoggingImpression(this));
    }
}
