/*
 * Requests a splash ad from the bytedance open ad SDK when AdConfig allows ads, and relays each
 * SDK callback to the listener set at the moment it fires. getSplashAd then returns the cached ad
 * with the SDK countdown turned off. clear drops both the ad and the listener, so results from a
 * pending load are ignored.
 */
package com.valtabex.reader.ad.providers.tt;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.base.CommonUtil;

public enum TTSplashProvider {

    INSTANCE;

    private static final String TAG = "TTSplashProvider";

    private TTSplashAd splashAd;

    /**
     * Read by the callbacks when they fire, so it must be set before the load completes to receive
     * anything.
     */
    private TTAdNative.SplashAdListener listener;

    public void loadAd() {
        if (!AdConfig.isEnabled()) {
            return;
        }

        final TTAdNative mTTAdNative = TTAdManagerFactory.getInstance(CommonUtil.context).createAdNative(CommonUtil.context);
        // The 3000 argument is the SDK load timeout in milliseconds. When it runs out, onTimeout
        // is forwarded.
        mTTAdNative.loadSplashAd(new AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build(), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onTimeout() {
                if (listener != null) {
                    listener.onTimeout();
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // The ad is cached only while a listener is set. A load that completes after
                // clear() leaves splashAd null, and getSplashAd then returns null.
                if (listener != null) {
                    splashAd = ad;
                    listener.onSplashAdLoad(ad);
                }
            }
        }, 3000);

    }

    /**
     * 返回已加载的闪屏页，并禁止 SDK 显示倒计时
     *
     * @return 已加载的闪屏页
     */
    public TTSplashAd getSplashAd() {
        if (splashAd != null) {
            splashAd.setNotAllowSdkCountdown();
        }
        return splashAd;
    }

    /**
     * Call this once the ad has been used or abandoned; any callback arriving afterwards is
     * dropped.
     */
    public void clear() {
        splashAd = null;
        listener = null;
    }

    public void setListener(TTAdNative.SplashAdListener listener) {
        this.listener = listener;
    }
}
