// Stand-in for ByteDance's open ad SDK TTFeedAd: a plain native ad in a feed.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import adstub.StubAds;

public class TTFeedAd extends TTNativeAd {
    private final Context context;

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);
    }

    TTFeedAd(Context context) {
        this.context = context;
    }

    /**
     * Ignored here, so no video callbacks ever arrive.
     */
    public void setVideoAdListener(VideoAdListener listener) {
    }

    public View getAdView() {
        return StubAds.view(context);
    }

    public DownloadStatusController getDownloadStatusController() {
        return null;
    }
}
