/*
 * Loads one native ad and shows it inside a container, pinned to the container's top at an offset
 * the caller gives. The offset must be small enough to leave room on screen.
 */
package com.valtabex.reader.ad.providers.applovin;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.adapter.ApplovinNativeAdapter;

public enum ApplovinReaderHalfAdProvider {
    INSTANCE;

    private ApplovinNativeAdapter nativeAds;

    public void loadAd() {
        // A new adapter on every call replaces the previous one, so ads held by the old adapter
        // can no longer be reached from here.
        nativeAds = new ApplovinNativeAdapter();
        nativeAds.loadAds(1);
    }

    public boolean isAdReady() {
        return nativeAds != null && nativeAds.hasAds();
    }

    public void showHalfAd(Context context, FrameLayout adContainer, boolean isDayMode, int marginTop) {

        // Offsets beyond 40% of the screen height skip the ad. On a 2000-pixel-tall screen the
        // limit is 800, so a marginTop of 900 returns here and 700 goes on to show.
        float screenHeight = context.getResources().getDisplayMetrics().heightPixels / 2.5f;
        if (marginTop > screenHeight) {
            return;
        }

        if (nativeAds != null) {
            nativeAds.showAd(context, adContainer, 5, isDayMode);
        }

        // The layout is adjusted only after the adapter has added its view. The child at index 0
        // must be that view and must carry FrameLayout layout params, or the casts below fail.
        if (adContainer == null) {
            return;
        }
        final ViewGroup childContainer = (ViewGroup) adContainer.getChildAt(0);
        if (childContainer == null) {
            return;
        }
        ((FrameLayout.LayoutParams) childContainer.getLayoutParams()).gravity = Gravity.TOP;
        ((FrameLayout.LayoutParams) childContainer.getLayoutParams()).topMargin = marginTop;
    }

    public void release() {
        if (nativeAds != null) {
            nativeAds.clear();
        }
    }
}
