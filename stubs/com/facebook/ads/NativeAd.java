// Stand-in for Facebook Audience Network's NativeAd: a load answers with a plain ad (title, text,
// solid image) that registerViewForInteraction() draws into the app's views.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

import adstub.StubAds;

public class NativeAd extends PlainAd<AdListener> {

    public NativeAd(Context context, String placementId) {
    }

    public void unregisterView() {
    }

    public String getAdvertiserName() {
        return StubAds.TITLE;
    }

    public String getAdTitle() {
        return StubAds.TITLE;
    }

    public String getAdBody() {
        return StubAds.TEXT;
    }

    public Image getAdIcon() {
        return new Image();
    }

    public Image getAdCoverImage() {
        return new Image();
    }

    public Rating getAdStarRating() {
        return null;
    }

    public String getId() {
        return String.valueOf(hashCode());
    }

    public void destroy() {
    }

    public String getAdBodyText() {
        return StubAds.TEXT;
    }

    public String getAdSocialContext() {
        return "";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return StubAds.ACTION;
    }

    /**
     * Fixed English text, while the real SDK gives the word in the device's language.
     */
    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView,
                                           List<View> clickableViews) {
        mediaView.setImageDrawable(StubAds.image());
        adIconView.setImageDrawable(StubAds.image());
        // Posts an impression at once, while Audience Network logs one only after the registered
        // view is seen on screen.
        StubAds.post(() -> listener.onLoggingImpression(this));
    }

    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, null);
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        StubAds.post(() -> listener.onLoggingImpression(this));
    }

    /** The ad's image: the plain ad's image address. */
    public static class Image {
        public String getUrl() {
            return StubAds.IMAGE_URL;
        }
    }

    /** The ad's star rating; the plain ad has none. */
    public static class Rating {
        public double getValue() {
            return 0;
        }
    }
}
