/*
 * Loads one Google Mobile Ads unified native ad, holds it until it is rendered, then binds its
 * assets into an inflated layout placed in a container the caller supplies. loadAd starts an
 * asynchronous request whose listeners put the result in nativeAd or clear it on failure, and
 * isAdLoaded reports whether an ad is waiting. renderAd uses that ad up: it moves the ad to
 * shownAd and destroys the ad shown before. The needed order is loadAd, then waiting until
 * isAdLoaded is true, then renderAd; every further render needs another loadAd, and destroy
 * releases both held ads.
 */
package com.valtabex.reader.ad.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.mediation.AppLovinExtras;
import com.applovin.mediation.AppLovinNativeAdapter;
import com.bestnovelteam.reader.novel.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.mopub.mobileads.dfp.adapters.MoPubAdapter;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

import java.util.List;

public class AdmobNativeAdapter2 {

	/**
	 * Ad from the last successful load that has not been rendered yet; it is null before any load
	 * completes, after a failed load and after renderAd has used it.
	 */
	private UnifiedNativeAd nativeAd;

	/**
	 * Ad currently bound to a view in a container, kept so it can be destroyed when renderAd
	 * replaces it or when destroy runs.
	 */
	private UnifiedNativeAd shownAd;

	public void loadAd(String unitId) {

		VideoOptions videoOptions = new VideoOptions.Builder()
			.setStartMuted(true)
			.build();

		NativeAdOptions adOptions = new NativeAdOptions.Builder()
			.setVideoOptions(videoOptions)
			.build();

		// The loader is built on CommonUtil.context rather than a caller-supplied context, so
		// loadAd needs only the unit id.
		AdLoader adLoader = new AdLoader.Builder(CommonUtil.context, unitId)
			.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
				@Override
				public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
					// A later successful load replaces the stored reference, and isAdLoaded
					// becomes true from here on.
					AdmobNativeAdapter2.this.nativeAd = unifiedNativeAd;
					KLog.d("AdmobNativeAdapter", "onUnifiedNativeAdLoaded");
				}
			}).withAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					KLog.d("AdmobNativeAdapter", "onAdFailedToLoad : errorCode = "+errorCode);
					// A failure clears the reference, so isAdLoaded returns false even if an
					// earlier load had succeeded.
					AdmobNativeAdapter2.this.nativeAd = null;
				}
			}).withNativeAdOptions(adOptions)
			.build();

		// Mediation extras: audio muted for the AppLovin adapter and a privacy icon size of 15 for
		// the MoPub adapter.
		AdRequest request = new AdRequest.Builder()
			.addNetworkExtrasBundle(AppLovinNativeAdapter.class, new AppLovinExtras.Builder().setMuteAudio(true).build())
			.addNetworkExtrasBundle(MoPubAdapter.class, new MoPubAdapter.BundleBuilder().setPrivacyIconSize(15).build())
			.build();

		// The request is asynchronous; its result arrives only through the two listeners above.
		adLoader.loadAd(request);
	}

	public boolean isAdLoaded() {
		return nativeAd!=null;
	}

	public void renderAd(final Context context, final FrameLayout flRoot, final int adType, boolean fullScreen) {
		// Calling this before a load has completed does nothing.
		if (nativeAd==null || context==null || flRoot==null)
			return;
		FrameLayout adView = null;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Only adType 4 and 5 inflate a view; any other value leaves adView null, so the method
		// returns at the null check below.
		if (adType==4) {
			adView = (FrameLayout) layoutInflater.inflate(R.layout.admob_native_ad_layout, flRoot, false);
			if (fullScreen) {
				// In full-screen mode the width is fixed to the value CommonUtil.dip2px(375.0F)
				// returns; otherwise it fills the parent. The height wraps the content in both
				// cases.
				adView.getLayoutParams().width = CommonUtil.dip2px(375.0F);
				adView.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
			}
			else {
				adView.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
				adView.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
			}
		}
		else if (adType==5) {
			if (fullScreen)
				return;
			// For type 5 the layout params stay as the layout file declares them.
			adView = (FrameLayout) layoutInflater.inflate(R.layout.admob_native_ad_layout, flRoot, false);
		}
		if (adView==null)
			return;

		// The inflated layout must contain all of these ids, because the calls that follow use the
		// returned views without null checks.
		final UnifiedNativeAdView unifyView = adView.findViewById(R.id.unifyview);
		final VideoController vc = nativeAd.getVideoController();
		final MediaView mv = unifyView.findViewById(R.id.ad_media);
		final ImageView iv = unifyView.findViewById(R.id.ad_image);
		// A video ad goes to the MediaView and any other ad goes to the ImageView; only the chosen
		// view is registered with the ad view and made visible.
		if (vc.hasVideoContent()) {
			unifyView.setMediaView(mv);
			mv.setVisibility(View.VISIBLE);
			iv.setVisibility(View.GONE);
		}
		else {
			unifyView.setImageView(iv);
			iv.setVisibility(View.VISIBLE);
			mv.setVisibility(View.GONE);

			List<NativeAd.Image> listImg = nativeAd.getImages();
			// When the image list is null or empty, the ImageView keeps whatever the layout gave
			// it.
			if (listImg!=null && listImg.size()>0) {
				NativeAd.Image image = listImg.get(0);
				Drawable drawable = image.getDrawable();
				iv.setImageDrawable(drawable);
			}
		}

		// The price, star rating, store and advertiser views are registered here but not filled in
		// by this method.
		unifyView.setHeadlineView(unifyView.findViewById(R.id.ad_headline));
		unifyView.setBodyView(unifyView.findViewById(R.id.ad_body));
		unifyView.setCallToActionView(unifyView.findViewById(R.id.ad_call_to_action));
		unifyView.setIconView(unifyView.findViewById(R.id.ad_app_icon));
		unifyView.setPriceView(unifyView.findViewById(R.id.ad_price));
		unifyView.setStarRatingView(unifyView.findViewById(R.id.ad_stars));
		unifyView.setStoreView(unifyView.findViewById(R.id.ad_store));
		unifyView.setAdvertiserView(unifyView.findViewById(R.id.ad_advertiser));

		// These casts assume that the headline, body and call-to-action ids are TextViews in the
		// layout.
		TextView tvHeadline = (TextView) unifyView.getHeadlineView();
		tvHeadline.setText(nativeAd.getHeadline());

		TextView tvBody = (TextView) unifyView.getBodyView();
		tvBody.setText(nativeAd.getBody());

		TextView btnCall = (TextView) unifyView.getCallToActionView();
		btnCall.setText(nativeAd.getCallToAction());

		NativeAd.Image itemIcon = nativeAd.getIcon();
		// When the ad has no icon, the icon view is hidden.
		if (itemIcon==null) {
			unifyView.getIconView().setVisibility(View.GONE);
		}
		else {
			ImageView ivIcon = (ImageView) unifyView.getIconView();
			ivIcon.setImageDrawable(nativeAd.getIcon().getDrawable());
			unifyView.getIconView().setVisibility(View.VISIBLE);
		}

		// This runs after every asset view has been registered and filled in.
		unifyView.setNativeAd(nativeAd);

		// Whatever the container held before is removed, so it holds only this ad.
		flRoot.removeAllViews();
		flRoot.addView(adView);

		KLog.d("MediationNativeAdapter", "MediationAdapterClassName : "+nativeAd.getMediationAdapterClassName());

		// The ad is now owned by the shown view; clearing it makes this instance single-use per
		// load. The previously shown ad, whose view was just replaced, is destroyed.
		if (shownAd!=null)
			shownAd.destroy();
		shownAd = nativeAd;
		nativeAd = null;
	}

	/**
	 * Destroys an ad that was loaded but never rendered, and the last shown ad.
	 */
	public void destroy() {
		// Both references are set to null, so calling destroy a second time does nothing.
		if (shownAd!=null) {
			shownAd.destroy();
			shownAd = null;
		}
		if (nativeAd!=null) {
			nativeAd.destroy();
			nativeAd = null;
		}
	}


}
