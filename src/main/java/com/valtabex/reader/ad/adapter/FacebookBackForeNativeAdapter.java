/*
 * Loads one Facebook native ad and renders it into a caller's container, choosing a layout from
 * the slot code and orientation. loadAd creates the ad on the application context, and its
 * listener publishes the ad to nativeAd once it has loaded. showAd checks that the ad is loaded
 * and not invalidated, passes it to inflateAd, then drops it. A click on the ad calls
 * BackForeProviderWrapper.enableBackFore. destroy only clears the reference.
 */
package com.valtabex.reader.ad.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.valtabex.reader.ad.wrappers.BackForeProviderWrapper;
import com.valtabex.reader.base.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class FacebookBackForeNativeAdapter {
    private static final String LOG_TAG = "FacebookNativeAdapter";

    /**
     * Set by onAdLoaded and cleared on error, after showAd and by destroy.
     */
    private NativeAd nativeAd;

    public void loadAd(String placementId) {
        // The listener captures this local ad, so onAdLoaded publishes the same object that loadAd
        // started.
        NativeAd ad = new NativeAd(CommonUtil.context, placementId);
        ad.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e(LOG_TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(LOG_TAG, "Native ad failed to load: " + adError.getErrorMessage());
                // A load error clears any ad that was pending, so isAdLoaded becomes false.
                nativeAd = null;
            }

            @Override
            public void onAdLoaded(Ad loadedAd) {
                Log.d(LOG_TAG, "Native ad is loaded and ready to be displayed!");
                // loadedAd is only null-checked; the field is given the captured ad, not the
                // callback argument.
                if (loadedAd == null) {
                    return;
                }
                nativeAd = ad;
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(LOG_TAG, "Native ad clicked!");
                // This is the only listener callback that does more than log.
                BackForeProviderWrapper.INSTANCE.enableBackFore();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(LOG_TAG, "Native ad impression logged!");
            }
        });
        ad.loadAd();
    }

    public boolean isAdLoaded() {
        // All three checks must pass: the ad must be present, report itself loaded and not be
        // invalidated.
        return nativeAd != null && nativeAd.isAdLoaded() && !nativeAd.isAdInvalidated();
    }

    public void showAd(Context context, FrameLayout adContainer, int adSlotId, boolean isLandscape) {
        if (adContainer == null)
            return;
        // Each early return here leaves nativeAd unchanged.
        if (nativeAd == null || !nativeAd.isAdLoaded())
            return;

        if (nativeAd.isAdInvalidated())
            return;
        inflateAd(context, nativeAd, adContainer, adSlotId, isLandscape);

        // The ad is cleared even when inflateAd drew nothing, as with the half slot in landscape
        // or an unmatched slot code, so every call that gets this far uses up the ad.
        nativeAd = null;
    }

    private void inflateAd(Context context, NativeAd nativeAd, FrameLayout adContainer, int adSlotId, boolean isLandscape) {
        if (adContainer == null) {
            return;
        }
        // Detaches the ad from any views it was registered with before it is registered with new
        // ones.
        nativeAd.unregisterView();

        NativeAdLayout adRoot = null;
        // INVISIBLE rather than GONE, so a missing call-to-action still keeps the button's space
        // in the layout.
        int hiddenVisibility = View.INVISIBLE;

        // The default and secondary slots share one layout. The reader slot picks a landscape or
        // portrait layout, the half slot has only a portrait layout, and adSlotOther leaves adRoot
        // null.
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
            if (isLandscape) {
                adRoot = (NativeAdLayout) LayoutInflater.from(context)
                        .inflate(R.layout.fb_native_ad_default_container_landscape, adContainer, false);
            } else {
                adRoot = (NativeAdLayout) LayoutInflater.from(context)
                        .inflate(R.layout.fb_native_ad_reader_container, adContainer, false);
            }
        } else if (adSlotId == AdConfig.adSlotReaderHalf) {
            if (isLandscape) {
                return;
            } else {
                adRoot = (NativeAdLayout) LayoutInflater.from(context)
                        .inflate(R.layout.fb_native_ad_reader_half_container, adContainer, false);
            }
        }

        if (adRoot == null)
            return;

        // The container is cleared here, so each call replaces any earlier root.
        adContainer.removeAllViews();
        // The root is attached before it is populated. An early return below can therefore leave
        // an empty root in the container.
        adContainer.addView(adRoot);

        // Inflated with adRoot for its layout params only, then attached explicitly on the next
        // step.
        LinearLayout adView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.native_ad_layout, adRoot,
                false);
        if (adView == null)
            return;

        adRoot.addView(adView);

        // The choices container is emptied before the AdOptionsView is inserted at index 0, so it
        // holds only the new options view.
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
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // The button is shown only when the ad has a call-to-action; otherwise it is hidden but
        // still takes up space.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : hiddenVisibility);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // The whole root, the title and the button respond to clicks. The media and icon views are
        // passed to registerViewForInteraction as separate arguments.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adRoot);
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    public void destroy() {
        // Drops the reference only; no SDK call is made.
        nativeAd = null;
    }
}
