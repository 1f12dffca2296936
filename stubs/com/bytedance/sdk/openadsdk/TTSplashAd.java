// Stand-in for ByteDance's open ad SDK TTSplashAd: its view is the plain ad; once an interaction
// listener is set it reports the ad shown and its time over.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import adstub.StubAds;

public class TTSplashAd {
    private final View view;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context) {
        view = StubAds.view(context);
    }

    public View getSplashView() {
        return view;
    }

    public void setNotAllowSdkCountdown() {
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        StubAds.show("bytedance", () -> listener.onAdShow(view, 3), listener::onAdTimeOver);
    }
}
