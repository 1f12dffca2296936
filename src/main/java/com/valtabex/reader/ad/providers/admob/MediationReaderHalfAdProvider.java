/*
 * Places a mediated native ad in the upper part of the reader screen. showHalf renders a loaded ad
 * into the parent and pins the parent's first child to the top at the requested offset.
 */
package com.valtabex.reader.ad.providers.admob;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.adapter.AdmobNativeAdapter2;

public enum MediationReaderHalfAdProvider {
    INSTANCE;

    private AdmobNativeAdapter2 adapter;

    public void load() {
        // Each load replaces the adapter, so readiness tracks only the newest request.
        adapter = new AdmobNativeAdapter2();
        adapter.loadAd("YOUR_READER_HALF_AD_UNIT_ID");
    }

    public boolean isReady() {
        if (adapter != null) {
            return adapter.isAdLoaded();
        }
        return false;
    }

    public void showHalf(Context context, FrameLayout parent, boolean disableCache, int top) {
        if (!isReady()) return;
        // Skip when the ad would start too far down the screen
        float limitTop = context.getResources().getDisplayMetrics().heightPixels / 2.5f;
        // A display 1600 pixels tall gives a limit of 640, so top 700 skips rendering while top
        // 500 renders the ad and sets topMargin to 500.
        if (top > limitTop) return;
        adapter.renderAd(context, parent, 4, disableCache);

        if (parent == null) return;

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
