// Stand-in for AppLovin's AppLovinSdkUtils: images are the plain ad's solid colour, not fetched.
package com.applovin.sdk;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import adstub.StubAds;

public class AppLovinSdkUtils {
    public static void safePopulateImageView(ImageView imageView, Uri uri, int maxSizeLimit) {
        imageView.setImageDrawable(StubAds.image());
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
