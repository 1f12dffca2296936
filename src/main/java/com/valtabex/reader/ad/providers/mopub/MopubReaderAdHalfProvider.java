/*
 * Keeps one banner adapter shared by every caller, created lazily by load and dropped by destroy.
 * placeAtTop shows the loaded banner inside a FrameLayout and, when the parent has a first child,
 * pins that child to the top centre at the given margin. Placement is skipped when ads are off,
 * nothing was loaded, or the margin is too far down.
 */
package com.valtabex.reader.ad.providers.mopub;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.adapter.MoPubBannerAdapter;

public enum  MopubReaderAdHalfProvider {
    INSTANCE;

    private MoPubBannerAdapter adView;

    MopubReaderAdHalfProvider(){

    }

    public void load(Context context, FrameLayout parent){
        // An existing adapter is reused, so repeated loads reload the same object.
        if(adView == null){
            adView = new MoPubBannerAdapter();
        }
        adView.loadAd("", context, parent);
    }

    public void placeAtTop(Context context, FrameLayout parent, int topMargin, boolean noads){
        if (noads) {
            return;
        }

        if(adView == null){
            return ;
        }

        // Skip when the top margin exceeds 2/5 of the screen height
        if(topMargin > context.getResources().getDisplayMetrics().heightPixels / 2.5f){
            // Example: on a screen 2000 pixels high the limit is 800, so a topMargin of 801
            // returns here without showing.
            return ;
        }

        adView.showAd(parent);

        if(parent == null){
            return ;
        }
        // The first child is cast to ViewGroup, and its LayoutParams to FrameLayout.LayoutParams,
        // which holds because it sits in a FrameLayout.
        ViewGroup sub = (ViewGroup) parent.getChildAt(0);
        if(sub == null){
            return ;
        }

        ((FrameLayout.LayoutParams)sub.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        ((FrameLayout.LayoutParams)sub.getLayoutParams()).topMargin = topMargin;
    }

    public boolean isReady() {
        return adView != null && adView.isAdLoaded();
    }

    public void destroy() {
        if(adView != null){
            adView.destroy();
            adView = null;
        }
    }
}
