// Stand-in for MoPub's banner view: a load shows the plain ad in it.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import adstub.StubAds;

/**
 * 721: Ignores the id here, whereas the SDK loads ads for it.
 */
public class MoPubView extends FrameLayout {
    private BannerAdListener listener;

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StubAds.load("mopub", () -> {
            removeAllViews();
            addView(StubAds.view(getContext()));
            listener.onBannerLoaded(this);
        }, () -> listener.onBannerFailed(this, MoPubErrorCode.NO_FILL));
    }

    public void forceRefresh() {
        loadAd();
    }

    public void destroy() {
        removeAllViews();
    }
}
