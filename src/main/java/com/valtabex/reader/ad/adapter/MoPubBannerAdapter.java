/*
 * Manages one MoPub banner view for a caller-supplied container. On the first call, loadAd
 * inflates the banner from a layout, sets the unit id and listener and starts a load; later calls
 * force a refresh of the same view. showAd moves the view into a container once the listener has
 * reported a successful load, and destroy releases it. Nothing happens in loadAd until the MoPub
 * SDK is initialized.
 */
package com.valtabex.reader.ad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.bestnovelteam.reader.novel.R;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.valtabex.reader.base.klog.KLog;

public class MoPubBannerAdapter {

    private MoPubView bannerView;
    /**
     * Only onBannerLoaded sets this and nothing here clears it, so after one success isAdLoaded
     * depends only on bannerView being non-null.
     */
    private boolean bannerLoaded = false;


	public MoPubBannerAdapter() {
	}

	public void loadAd(String unitId, Context context, FrameLayout rootContainer) {
		// If the SDK is not initialized yet, the call returns without any effect, and the caller
		// has to call it again later.
		if (context == null || rootContainer==null || !MoPub.isSdkInitialized())
			return;
		if (bannerView==null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// The root container only supplies layout params here (attach is false); showAd is
			// what adds the view to a container.
			bannerView = (MoPubView) inflater.inflate(R.layout.mopub_native_ad_banner_container, rootContainer, false);

			// The unit id is applied only when the view is created; refresh calls keep using this
			// first id.
			bannerView.setAdUnitId(unitId);

			bannerView.setBannerAdListener(new MoPubView.BannerAdListener() {
                 @Override
                 public void onBannerLoaded(MoPubView banner) {
                     KLog.d("wefunad", "[MOPUB LOG] onBannerLoaded");
                     bannerLoaded = true;
                 }

                 @Override
                 public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                     KLog.d("wefunad", "[MOPUB LOG] onBannerFailed"+errorCode);
                 }

                 @Override
                 public void onBannerClicked(MoPubView banner) {
                     KLog.d("wefunad", "[MOPUB LOG] onBannerClicked");
                 }

                 @Override
                 public void onBannerExpanded(MoPubView banner) {
                     KLog.d("wefunad", "[MOPUB LOG] onBannerExpanded");
                 }

                 @Override
                 public void onBannerCollapsed(MoPubView banner) {
                     KLog.d("wefunad", "[MOPUB LOG] onBannerCollapsed");
                 }
             });
			bannerView.loadAd();
		}
		else {
		    // An existing view is refreshed in place instead of being inflated again.
		    bannerView.forceRefresh();
        }
	}

	public void showAd(FrameLayout bannerAdContainer) {
		if (bannerAdContainer==null || !isAdLoaded())
			return;
        // The container is emptied first, so the banner is its only child.
        bannerAdContainer.removeAllViews();
		bannerAdContainer.addView(bannerView);
	}

	public boolean isAdLoaded() {
		return bannerView!=null && bannerLoaded;
	}

	/**
	 * After destroy, the next loadAd inflates a new banner view.
	 */
	public void destroy() {
        if (bannerView!=null) {
	        bannerView.destroy();
            bannerView = null;
        }
	}
}
