/*
 * Singleton that loads a FacebookBackForeNativeAdapter and shows it pinned to the top of a
 * container at a margin the caller gives. It skips showing when that margin is too far down the
 * screen. isReady reports the adapter's loaded flag and returns false before load has run.
 */
package com.valtabex.reader.ad.providers.fb;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.adapter.FacebookBackForeNativeAdapter;

public enum FBBookReaderBigAdHalfProvider {
    INSTANCE;

    private static final String TAG = "FacebookBookReaderBigAdProvider";

    private FacebookBackForeNativeAdapter controller;

    public void load() {
        if (controller == null) {
            controller = new FacebookBackForeNativeAdapter();
        }
        controller.loadAd("325060355024120_325633808300108");
    }

    public void show(Context context, FrameLayout adContainer, boolean isNightMode, int topMargin) {
        // Example: on a display 2000 px tall the limit is 2000 / 2.5 = 800 px, so a topMargin of
        // 801 returns early and 800 is still shown.
        float maxTopMargin = context.getResources().getDisplayMetrics().heightPixels / 2.5F;

        // 上边距超过屏幕高度的 1/2.5 时不显示
        if (topMargin > maxTopMargin) {
            return;
        }

        // 半屏
        if (controller != null) {
            controller.showAd(context, adContainer, 5, isNightMode);
        }

        if (adContainer == null) return;
        // Assumes showAd left the ad view as the container's first child with
        // FrameLayout.LayoutParams; if there is no child, the gravity and margin step is skipped.
        ViewGroup ad = (ViewGroup) adContainer.getChildAt(0);
        if (ad == null) {
            return;
        }

        ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity = Gravity.TOP;
        ((FrameLayout.LayoutParams) ad.getLayoutParams()).topMargin = topMargin;
    }

    public boolean isReady() {
        if (controller != null) {
            return controller.isAdLoaded();
        }
        return false;
    }

    public void release() {
        if (controller != null) {
            controller.destroy();
        }
    }

}
