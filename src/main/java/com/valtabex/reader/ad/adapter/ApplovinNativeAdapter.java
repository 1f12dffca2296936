/*
 * Fetches a batch of AppLovin native ads and renders the first of them into a caller's container,
 * with a media view that starts video playback. loadAds asks the SDK for a number of ads and
 * stores the list delivered to its callback, and hasAds reports whether that list is non-empty.
 * showAd takes element 0, requests precaching, fills the text and icon, wires clicks, tracks an
 * impression and then drops the whole list. clear drops the list without showing anything.
 */
package com.valtabex.reader.ad.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.nativeAds.AppLovinNativeAdPrecacheListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.adactivities.applovin.InlineCarouselCardMediaView;
import com.valtabex.reader.ad.adactivities.applovin.InlineCarouselCardState;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

import java.util.List;

public class ApplovinNativeAdapter {
    /**
     * The whole batch from the last successful load. Only index 0 is ever rendered, and showAd
     * nulls the list afterwards.
     */
    private List<AppLovinNativeAd> nativeAds;

    public void loadAds(int adCount) {
        // When the SDK reports itself disabled, no request is made and any stored list is kept.
        if (!AppLovinSdk.getInstance(CommonUtil.context).isEnabled())
            return;

        AppLovinSdk.getInstance(CommonUtil.context).getNativeAdService().loadNativeAds(adCount,
                new AppLovinNativeAdLoadListener() {
                    @Override
                    public void onNativeAdsLoaded(List<AppLovinNativeAd> nativeAds) {
                        KLog.d("ApplovinNationAdapter", "onNativeAdsLoaded");
                        // Replaces any earlier list. The failure callback below only logs, so a
                        // failed load leaves the previous list in place.
                        ApplovinNativeAdapter.this.nativeAds = nativeAds;
                    }

                    @Override
                    public void onNativeAdsFailedToLoad(final int errorCode) {
                        KLog.d("ApplovinNationAdapter", "onNativeAdsFailedToLoad : errorCode = " + errorCode);
                    }
                });
    }

    public boolean hasAds() {
        return nativeAds != null && !nativeAds.isEmpty();
    }

    public void showAd(Context activity, FrameLayout adContainer, int adSlotId, boolean isLandscape) {
        // If there are no ads, or the context or container is missing, the method returns and the
        // list is kept for a later call.
        if (nativeAds == null || nativeAds.isEmpty() || activity == null || adContainer == null)
            return;
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout frameLayout = null;
        // Same slot rules as the AdMob adapter. Reader landscape is 375dp wide, reader portrait
        // matches the parent, the half slot is skipped in landscape, and other codes return below
        // with the list kept.
        if (adSlotId == AdConfig.adSlotReader) {
            frameLayout = (FrameLayout) inflater.inflate(R.layout.applovin_native_ad_layout, adContainer, false);
            if (isLandscape) {
                frameLayout.getLayoutParams().width = CommonUtil.dip2px(375.0f);
                frameLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                frameLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                frameLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else if (adSlotId == AdConfig.adSlotReaderHalf) {
            if (isLandscape) {
                return;
            } else {
                frameLayout = (FrameLayout) inflater.inflate(R.layout.applovin_native_ad_layout, adContainer, false);
            }
        }
        if (frameLayout == null)
            return;

        // Example: after loadAds(3) delivers three ads, this renders the first one and the list is
        // then set to null, so the other two are never shown.
        AppLovinNativeAd nativeAd = nativeAds.get(0);

        // Precache the ad's image and video resources.
        AppLovinSdk.getInstance(activity.getApplicationContext()).getNativeAdService().precacheResources(nativeAd,
                new AppLovinNativeAdPrecacheListener()
                {
                    // All four precache callbacks only log, and the rendering below goes ahead at
                    // once without waiting for them.
                    @Override
                    public void onNativeAdImagesPrecached(final AppLovinNativeAd ad)
                    {
                        KLog.d("ApplovinNationAdapter", "Native ad precached images");
                    }

                    @Override
                    public void onNativeAdVideoPreceached(final AppLovinNativeAd ad)
                    {
                        KLog.d("ApplovinNationAdapter", "Native ad done precaching");
                    }

                    @Override
                    public void onNativeAdImagePrecachingFailed(final AppLovinNativeAd ad, final int errorCode)
                    {
                        KLog.d("ApplovinNationAdapter", "Native ad failed to precache images with error code " + errorCode);
                    }

                    @Override
                    public void onNativeAdVideoPrecachingFailed(final AppLovinNativeAd ad, final int errorCode)
                    {
                        KLog.d("ApplovinNationAdapter", "Native ad failed to precache videos with error code " + errorCode);
                    }
                });

        TextView titleTextView = (TextView) frameLayout.findViewById(R.id.ad_headline);
        TextView bodyTextView = (TextView) frameLayout.findViewById(R.id.ad_body);
        FrameLayout mediaContainer = (FrameLayout) frameLayout.findViewById(R.id.ad_media_view_placeholder);
        ImageView iconImageView = (ImageView) frameLayout.findViewById(R.id.ad_app_icon);
        TextView ctaButton = (TextView) frameLayout.findViewById(R.id.ad_call_to_action);

        titleTextView.setText(nativeAd.getTitle());
        bodyTextView.setText(nativeAd.getDescriptionText());
        // The icon is loaded from the ad's URL, with its size given as 50dp converted to pixels
        // for this context.
        AppLovinSdkUtils.safePopulateImageView(iconImageView, Uri.parse(nativeAd.getIconUrl()), AppLovinSdkUtils.dpToPx(activity, 50));
        ctaButton.setText(nativeAd.getCtaText());

        // A new media view and card state are built for each show. The ad, card state, SDK and a
        // main-looper Handler are all set before setUpView and playVideo are called.
        InlineCarouselCardMediaView inlineCarouselCardMediaView = new InlineCarouselCardMediaView(activity);
        inlineCarouselCardMediaView.setAd(nativeAd);
        inlineCarouselCardMediaView.setCardState(new InlineCarouselCardState());
        inlineCarouselCardMediaView.setSdk(AppLovinSdk.getInstance(activity.getApplicationContext()));
        inlineCarouselCardMediaView.setUiHandler(new Handler(Looper.getMainLooper()));
        inlineCarouselCardMediaView.setUpView();
        inlineCarouselCardMediaView.playVideo();

        mediaContainer.removeAllViews();
        mediaContainer.addView(inlineCarouselCardMediaView);

        // The title, body, icon and button each open the ad's click target with the caller's
        // context.
        titleTextView.setOnClickListener(v -> nativeAd.launchClickTarget(activity));
        bodyTextView.setOnClickListener(v -> nativeAd.launchClickTarget(activity));
        iconImageView.setOnClickListener(v -> nativeAd.launchClickTarget(activity));
        ctaButton.setOnClickListener(v -> nativeAd.launchClickTarget(activity));

        // The impression is tracked when the views are populated, before they are attached. Both
        // postback callbacks are empty, so a failed postback has no effect here.
        nativeAd.trackImpression(new AppLovinPostbackListener() {
            @Override
            public void onPostbackSuccess(String url) {

            }

            @Override
            public void onPostbackFailure(String url, int errorCode) {
            }
        });

        // Only the freshly built view is left in the container.
        adContainer.removeAllViews();
        adContainer.addView(frameLayout);

        // Consumes the entire batch, so hasAds is false until the next load succeeds.
        nativeAds = null;
    }

    public void clear() {
        // Only nulls the list; no SDK call is made.
        nativeAds = null;
    }
}
