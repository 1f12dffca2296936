/*
 * Loads one AdMob unified native ad and later binds it into an inflated layout inside a caller's
 * container. loadAd starts an asynchronous request whose callbacks set or clear nativeAd, and
 * isAdLoaded reports whether an ad is pending. showAd consumes the pending ad: it moves the ad to
 * shownAd and destroys whichever ad was shown before. A load must therefore complete before each
 * showAd, and each loaded ad is bound to a view at most once. destroy releases both references.
 */
package com.valtabex.reader.ad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

import java.util.List;

public class AdmobNativeAdapter {
    /**
     * The loaded ad not yet shown. The load callback sets it, and it is cleared on load failure,
     * after a successful showAd, and by destroy.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * The ad currently bound to a view in a container. It is kept so it can be destroyed when a
     * newer ad replaces it or when destroy is called.
     */
    private UnifiedNativeAd shownAd;

    public void loadAd(String adUnitId) {
        VideoOptions videoOptions = new VideoOptions.Builder()
                // video ads start muted
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        // Builds the loader on CommonUtil's context, so no caller context is needed here; the
        // callbacks run later and only write nativeAd.
        AdLoader adLoader = new AdLoader.Builder(CommonUtil.context, adUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        nativeAd = ad;
                        KLog.d("AdmobNativeAdapter", "onUnifiedNativeAdLoaded");
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        KLog.d("AdmobNativeAdapter", "onAdFailedToLoad : errorCode = " + errorCode);
                        // A failure clears nativeAd, so isAdLoaded becomes false even if an
                        // earlier ad was still pending.
                        nativeAd = null;
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();
        // Returns before the ad arrives, so isAdLoaded stays false until onUnifiedNativeAdLoaded
        // fires.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public boolean isAdLoaded() {
        return nativeAd != null;
    }

    public void showAd(Context context, FrameLayout adContainer, int adSlotId, boolean isLandscape) {
        // If the ad, context or container is missing, nothing changes and the pending ad stays
        // available for a later call.
        if (nativeAd == null || context == null || adContainer == null)
            return;
        LayoutInflater inflater = LayoutInflater.from(context);
        FrameLayout frameLayout = null;
        // Only the two reader slots render; any other code leaves frameLayout null. For example,
        // adSlotReader in landscape gives a view 375dp wide with wrap-content height, while
        // portrait fills the parent's width.
        if (adSlotId == AdConfig.adSlotReader) {
            frameLayout = (FrameLayout) inflater.inflate(R.layout.admob_native_ad_layout, adContainer, false);
            if (isLandscape) {
                frameLayout.getLayoutParams().width = CommonUtil.dip2px(375.0f);
                frameLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                frameLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                frameLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else if (adSlotId == AdConfig.adSlotReaderHalf) {
            if (isLandscape) {
                // Landscape half slot: the method returns here and nativeAd stays pending.
                return;
            } else {
                frameLayout = (FrameLayout) inflater.inflate(R.layout.admob_native_ad_layout, adContainer, false);
            }
        }
        if (frameLayout == null)
            return;

        UnifiedNativeAdView adView = (UnifiedNativeAdView) frameLayout.findViewById(R.id.unifyview);
        VideoController mediaController = nativeAd.getVideoController();
        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);

        // Show the media view for video ads, otherwise the first image.
        if (mediaController.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mediaView.setVisibility(View.VISIBLE);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mainImageView.setVisibility(View.VISIBLE);
            mediaView.setVisibility(View.GONE);

            // Only the first image is used. A null or empty list leaves the image view visible but
            // without a drawable.
            List<NativeAd.Image> images = nativeAd.getImages();
            if (images != null && images.size() > 0)
                mainImageView.setImageDrawable(images.get(0).getDrawable());
        }

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // The icon is optional, so its view is hidden when the ad has none.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

        // The new view replaces the container's contents before the previously shown ad is
        // destroyed, so the old ad's view is already detached when it is released.
        adContainer.removeAllViews();
        adContainer.addView(frameLayout);
        if (shownAd != null)
            shownAd.destroy();
        shownAd = nativeAd;

        // Clearing the pending reference means a fresh loadAd must succeed before the next showAd
        // draws anything.
        nativeAd = null;
    }

    /**
     * Destroys both the ad that has not been shown and the ad currently shown; showAd sets
     * nativeAd to null after handing the ad to the view.
     */
    public void destroy() {
        // Releases both the shown ad and the pending one. After this call isAdLoaded returns
        // false.
        if (shownAd != null) {
            shownAd.destroy();
            shownAd = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
