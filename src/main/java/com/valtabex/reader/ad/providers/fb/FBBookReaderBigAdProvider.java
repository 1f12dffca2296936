/*
 * Singleton that wraps one FacebookBackForeNativeAdapter. load creates it once and requests the
 * ad, isReady passes through the adapter's loaded flag, and show renders the ad with the
 * night-mode flag. Until load has run, isReady returns false and show and release do nothing.
 */
package com.valtabex.reader.ad.providers.fb;

import android.content.Context;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.adapter.FacebookBackForeNativeAdapter;

public enum FBBookReaderBigAdProvider {
    INSTANCE;

    private static final String TAG = "FacebookBookReaderBigAdProvider";

    private FacebookBackForeNativeAdapter controller;

    public void load() {
        if (controller == null) {
            controller = new FacebookBackForeNativeAdapter();
        }
        controller.loadAd("325060355024120_325633808300108");
    }

    public boolean isReady() {
        // 已加载才能检测
        if (controller != null) {
            return controller.isAdLoaded();
        }

        return false;
    }

    public void show(Context context, FrameLayout adContainer, boolean isNightMode) {
        if (controller != null) {
            controller.showAd(context, adContainer, 4, isNightMode);
        }
    }

    public void release() {
        if (controller != null) {
            controller.destroy();
        }
    }

}
