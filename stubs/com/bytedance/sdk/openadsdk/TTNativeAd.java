// Stand-in for ByteDance's open ad SDK TTNativeAd: the plain ad (title, text, one large image)
// that opens a landing page.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import adstub.StubAds;

public class TTNativeAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    public String getTitle() {
        return StubAds.TITLE;
    }

    public String getDescription() {
        return StubAds.TEXT;
    }

    public String getSource() {
        return null;
    }

    public TTImage getIcon() {
        return new TTImage();
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage());
    }

    /** 3: one large image. */
    public int getImageMode() {
        return 3;
    }

    /** 3: opens a landing page. */
    public int getInteractionType() {
        return 3;
    }

    public void setActivityForDownloadApp(Activity activity) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Null here, where the SDK returns a dislike dialog.
     */
    public TTAdDislike getDislikeDialog(Activity activity) {
        return null;
    }

    /**
     * Only onAdShow is posted here, and clicks on the given views are never reported, unlike the
     * SDK.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        StubAds.post(() -> listener.onAdShow(this));
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, AdInteractionListener listener) {
        registerViewForInteraction(container, clickViews, creativeViews, listener);
    }
}
