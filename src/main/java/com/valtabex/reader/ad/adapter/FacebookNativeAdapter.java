/*
 * Loads one Facebook native ad and renders it into a caller's container according to the slot
 * code, ignoring orientation. loadAd creates the ad on the application context and publishes it to
 * nativeAd when it has loaded. showAd checks that the ad is loaded and not invalidated before
 * inflateAd builds the layout. The ad is kept after it is shown, so later calls draw the same ad
 * again until destroy clears it.
 */
package com.valtabex.reader.ad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeAdapter {
    private static final String LOG_TAG = "FacebookNativeAdapter";

    /**
     * Set when a load succeeds and never cleared by showAd. A failed later load leaves it as it
     * was, and only destroy nulls it.
     */
    private NativeAd nativeAd;

    public void loadAd(String placementId) {
        NativeAd ad = new NativeAd(CommonUtil.context, placementId);
        // listen for load events
        ad.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                KLog.e(LOG_TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Only logs, so an earlier loaded ad remains available to showAd.
                KLog.e(LOG_TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad loadedAd) {
                KLog.d(LOG_TAG, "Native ad is loaded and ready to be displayed!");
                if (loadedAd == null) {
                    return;
                }

                // The field gets the captured ad object, not the callback argument.
                nativeAd = ad;
            }

            @Override
            public void onAdClicked(Ad ad) {
                KLog.d(LOG_TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                KLog.d(LOG_TAG, "Native ad impression logged!");
            }
        });
        ad.loadAd();
    }

    public void showAd(Context context, FrameLayout adContainer, int adSlotId) {
        if (adContainer == null)
            return;
        // The ad is drawn only if it is set and isAdLoaded() is true, and (next check)
        // isAdInvalidated() is false.
        if (nativeAd == null || !nativeAd.isAdLoaded())
            return;

        if (nativeAd.isAdInvalidated())
            return;
        // nativeAd stays set after drawing. A later call unregisters the ad from its old views and
        // inflates it afresh into the container it is given.
        inflateAd(context, nativeAd, adContainer, adSlotId);
    }

    private void inflateAd(Context context, NativeAd nativeAd, FrameLayout adContainer, int adSlotId) {
        // Needed because the same ad can be shown repeatedly; its previous view registration is
        // dropped first.
        nativeAd.unregisterView();

        NativeAdLayout adRoot = null;

        // The reader and half slots have one layout each, with no landscape variant. The default
        // and secondary slots share a layout, and adSlotOther leaves adRoot null.
        if (adSlotId == AdConfig.adSlotDefault) {
            adRoot = (NativeAdLayout) LayoutInflater.from(context)
                    .inflate(R.layout.fb_native_ad_default_container, adContainer, false);
        } else if (adSlotId == AdConfig.adSlotDialog) {
            adRoot = (NativeAdLayout) LayoutInflater.from(context)
                    .inflate(R.layout.fb_native_ad_dialog_container, adContainer, false);
        } else if (adSlotId == AdConfig.adSlotSecondary) {
            adRoot = (NativeAdLayout) LayoutInflater.from(context)
                    .inflate(R.layout.fb_native_ad_default_container, adContainer, false);
        } else if (adSlotId == AdConfig.adSlotReader) {
            adRoot = (NativeAdLayout) LayoutInflater.from(context)
                    .inflate(R.layout.fb_native_ad_reader_container, adContainer, false);
        } else if (adSlotId == AdConfig.adSlotReaderHalf) {
            adRoot = (NativeAdLayout) LayoutInflater.from(context)
                    .inflate(R.layout.fb_native_ad_reader_half_container, adContainer, false);
        }

        if (adRoot == null)
            return;

        // Clearing the container first makes each call replace the previous root instead of
        // stacking another one on it.
        adContainer.removeAllViews();
        adContainer.addView(adRoot);

        // Inflated with adRoot for its layout params only, then attached explicitly.
        LinearLayout adView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.native_ad_layout, adRoot,
                false);
        if (adView == null)
            return;

        adRoot.addView(adView);

        // The choices container is emptied before the new AdOptionsView is inserted at index 0.
        LinearLayout adChoicesContainer = adRoot.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, adRoot);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);

        // Only text assets are set here. The icon and media views are passed to
        // registerViewForInteraction rather than filled directly.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // only the title is clickable
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    public void destroy() {
        // Drops the reference only, after which showAd draws nothing until a new load succeeds.
        nativeAd = null;
    }
}
