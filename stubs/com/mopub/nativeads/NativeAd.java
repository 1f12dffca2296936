// Stand-in for MoPub's NativeAd: the plain ad, drawn by AdapterHelper.
package com.mopub.nativeads;

import android.view.View;

public class NativeAd {
    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
    }

    public void destroy() {
    }
}
