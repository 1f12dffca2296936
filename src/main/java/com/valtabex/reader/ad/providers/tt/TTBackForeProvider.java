/*
 * Requests a splash ad from the bytedance open ad SDK when AdConfig allows ads, caches the loaded
 * ad, and relays each SDK callback to the listener set at the moment the callback fires.
 * startAdActivity opens TTBackForeAdActivity with no transition. getSplashAd hands out the cached
 * ad, and clear drops it together with the listener.
 */
package com.valtabex.reader.ad.providers.tt;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.adactivities.TTBackForeAdActivity;
import com.valtabex.reader.base.CommonUtil;

public enum TTBackForeProvider {

    INSTANCE;

    private static final String TAG = "TTBackForeProvider";

    private TTSplashAd splashAd;

    /**
     * The SDK callbacks read this field when they fire, not when loadAd runs. A listener set after
     * loadAd still gets the result, and one cleared in between gets nothing.
     */
    private TTAdNative.SplashAdListener listener;

    public void loadAd() {
        if (!AdConfig.isEnabled()) {
            return;
        }

        final TTAdNative mTTAdNative = TTAdManagerFactory.getInstance(CommonUtil.context).createAdNative(CommonUtil.context);
        // The final 3000 argument is the SDK load timeout in milliseconds. When it elapses,
        // onTimeout is forwarded instead of a loaded ad.
        mTTAdNative.loadSplashAd(new AdSlot.Builder()
                .setCodeId("YOUR_BACK_FORE_SPLASH_CODE_ID")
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
                // The ad is cached whether or not a listener is set. A load that finishes after
                // clear() therefore fills splashAd again.
                splashAd = ad;
                if (listener != null) {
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
     * 启动闪屏页
     */
    public void startAdActivity(Activity context) {
        if (!AdConfig.isEnabled()) {
            return;
        }

        // overridePendingTransition must follow startActivity directly to apply to this
        // transition.
        context.startActivity(TTBackForeAdActivity.createIntent(context));
        // 不使用切换动画
        context.overridePendingTransition(0, 0);
    }

    public void clear() {
        splashAd = null;
        listener = null;
    }

    public void setListener(TTAdNative.SplashAdListener listener) {
        this.listener = listener;
    }
}
