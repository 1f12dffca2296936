/*
 * Shows an AppLovin native ad's image inside a carousel card and reports readiness and playback to
 * the card's shared InlineCarouselCardState. The ad, card state and handler must be set through
 * the setters before setUpView or playVideo is called, because both use them without null checks.
 */
package com.valtabex.reader.ad.adactivities.applovin;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;

/**
 * Media area of an AppLovin native ad card: shows the ad's image and keeps the card's play state.
 */
public class InlineCarouselCardMediaView extends FrameLayout {
    private AppLovinNativeAd ad;
    private InlineCarouselCardState cardState;
    private AppLovinSdk sdk;
    private Handler uiHandler;

    public InlineCarouselCardMediaView(Context context) {
        super(context);
    }

    public void setAd(AppLovinNativeAd ad) {
        this.ad = ad;
    }

    public void setCardState(InlineCarouselCardState cardState) {
        this.cardState = cardState;
    }

    public void setSdk(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void setUiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    public void setUpView() {
        ImageView imageView = new ImageView(getContext());
        // Requests the image at the card width, converted from dp to pixels for this context.
        AppLovinSdkUtils.safePopulateImageView(imageView, Uri.parse(ad.getImageUrl()),
                AppLovinSdkUtils.dpToPx(getContext(), InlineCarouselConstants.cardWidth));
        addView(imageView);
        // Marks the card ready as soon as the image view is added, not when the image finishes
        // loading.
        cardState.setReady(true);
    }

    public void playVideo() {
        // Posted to uiHandler, so the playing flag changes on that handler's thread after this
        // call returns.
        uiHandler.post(() -> cardState.setPlaying(true));
    }
}
