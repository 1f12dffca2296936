// Stand-in for ByteDance's open ad SDK TTAdNative: each load answers with plain ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import adstub.StubAds;

public class TTAdNative {
    private static final String NO_FILL = "No fill";
    private final Context context;

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * The slot and timeout are ignored here, so onTimeout never fires, while the SDK calls it when
     * loading outlasts the timeout.
     */
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        StubAds.load("bytedance", () -> listener.onSplashAdLoad(new TTSplashAd(context)),
                () -> listener.onError(20001, NO_FILL));
    }

    public void loadNativeAd(AdSlot adSlot, NativeAdListener listener) {
        StubAds.load("bytedance", () -> listener.onNativeAdLoad(Collections.singletonList(new TTNativeAd())),
                () -> listener.onError(20001, NO_FILL));
    }

    public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
        StubAds.load("bytedance", () -> listener.onFeedAdLoad(Collections.singletonList(new TTFeedAd(context))),
                () -> listener.onError(20001, NO_FILL));
    }
}
