// Stand-in for the DU ad SDK's DuAdMediaView: shows a native ad's solid image.
package com.duapps.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.duapps.ad.entity.strategy.NativeAd;

import adstub.StubAds;

public class DuAdMediaView extends ImageView {
    public DuAdMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    public void setNativeAd(NativeAd ad) {
        setImageDrawable(StubAds.image());
    }
}
