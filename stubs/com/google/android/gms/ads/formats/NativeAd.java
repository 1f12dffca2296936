// Stand-in for Google Mobile Ads' NativeAd, here for its Image: a solid colour.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import adstub.StubAds;

public abstract class NativeAd {
    public static class Image {
        public Drawable getDrawable() {
            return StubAds.image();
        }
    }
}
