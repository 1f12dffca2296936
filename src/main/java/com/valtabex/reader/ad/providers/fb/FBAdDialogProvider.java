/*
 * Singleton that lazily creates one FacebookNativeAdapter, asks it to load, and later renders it
 * into a caller's FrameLayout. Call load first, because show and release do nothing while the
 * adapter is still null.
 */
package com.valtabex.reader.ad.providers.fb;

import android.content.Context;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.adapter.FacebookNativeAdapter;

public enum FBAdDialogProvider{
    INSTANCE;

    private final static String TAG = "FacebookBookReaderBigAdProvider";

    private FacebookNativeAdapter controller;

    public void load() {
        if (controller == null) {
            controller = new FacebookNativeAdapter();
        }
        controller.loadAd("");
    }

    public void show(Context context, FrameLayout adContainer) {
        if (controller != null) {
            controller.showAd(context, adContainer, 1);
        }
    }

    public void release() {
        if (controller != null) {
            controller.destroy();
        }
    }

}
