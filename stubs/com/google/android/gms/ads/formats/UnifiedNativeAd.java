// Stand-in for Google Mobile Ads' UnifiedNativeAd: the plain ad (title, text, solid image).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

import adstub.StubAds;

/**
 * 45: Does nothing in this stub, whereas the SDK's destroy() releases the ad's resources.
 */
public class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public VideoController getVideoController() {
        return new VideoController();
    }

    public List<NativeAd.Image> getImages() {
        return Collections.singletonList(new NativeAd.Image());
    }

    public NativeAd.Image getIcon() {
        return new NativeAd.Image();
    }

    public String getHeadline() {
        return StubAds.TITLE;
    }

    public String getBody() {
        return StubAds.TEXT;
    }

    public String getCallToAction() {
        return StubAds.ACTION;
    }

    public String getMediationAdapterClassName() {
        return null;
    }

    public void destroy() {
    }
}
