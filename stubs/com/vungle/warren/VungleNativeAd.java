// Stand-in for Vungle's VungleNativeAd: hands out the plain ad's view.
package com.vungle.warren;

import android.view.View;

public class VungleNativeAd {
    private final View view;

    VungleNativeAd(View view) {
        this.view = view;
    }

    public View renderNativeView() {
        return view;
    }

    public void setAdVisibility(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Does nothing here; Vungle's ends the ad.
     */
    public void finishDisplayingAd() {
    }
}
