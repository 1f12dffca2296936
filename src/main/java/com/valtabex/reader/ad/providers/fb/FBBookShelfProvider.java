/*
 * Singleton that creates one FacebookNativeAdapter on its first load, requests an ad on every
 * load, and renders the ad into the caller's FrameLayout. show and release do nothing until load
 * has run.
 */
package com.valtabex.reader.ad.providers.fb;

import android.content.Context;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.adapter.FacebookNativeAdapter;

public enum FBBookShelfProvider {
    INSTANCE;

    private static final String TAG = "FacebookBookReaderBigAdProvider";

    private FacebookNativeAdapter controller;

    public void load() {
        if (controller == null) {
            controller = new FacebookNativeAdapter();
        }
        controller.loadAd("");
    }

    public void show(Context context, FrameLayout adContainer) {
        if (controller != null) {
            controller.showAd(context, adContainer, 0);
        }
    }

    public void release() {
        if (controller != null) {
            controller.destroy();
        }
    }

}
