/*
 * Places the reader native ad in the upper part of the screen. showHalf renders it into the parent
 * and then pins the parent's first child to the top at the given offset.
 */
package com.valtabex.reader.ad.providers.admob;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.adapter.AdmobNativeAdapter;

public enum AdmobReaderHalfAdProvider {
    INSTANCE;

    private static final String tag = "AdmobNativeAdAdapter";

    private AdmobNativeAdapter adapter;

    public void load() {
        // Each call builds a new adapter, so isReady and showHalf only see the latest request.
        adapter = new AdmobNativeAdapter();
        adapter.loadAd("YOUR_READER_HALF_AD_UNIT_ID");
    }

    public boolean isReady() {
        if (adapter != null) {
            return adapter.isAdLoaded();
        }
        return false;
    }

    public void showHalf(Context context, FrameLayout parent, boolean disableCache, int top) {

        // Skip when the ad would start too far down the screen
        float limitTop = context.getResources().getDisplayMetrics().heightPixels / 2.5f;

        // On a 2000-pixel-tall display the limit is 800, so top 900 returns without showing and
        // top 600 continues.
        if (top > limitTop) return;
        if (adapter != null) {
            adapter.showAd(context, parent, 4, disableCache);
        }

        if (parent == null) return;

        // The first child must be a ViewGroup whose layout params are FrameLayout.LayoutParams, or
        // the casts below throw.
        ViewGroup view = (ViewGroup) parent.getChildAt(0);
        if (view == null) return;
        ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = Gravity.TOP;
        ((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin = top;
    }

    public void destroy() {
        if (adapter != null) {
            adapter.destroy();
        }
    }
}
