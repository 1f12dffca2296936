/*
 * Singleton that lazily creates a FacebookNativeAdapter, loads it, and renders it into a
 * container. If rendering leaves the container empty, the container is hidden. show and release do
 * nothing until load has created the adapter.
 */
package com.valtabex.reader.ad.providers.fb;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.adapter.FacebookNativeAdapter;

public enum FBBookDetailProvider {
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
            if (adContainer != null) {
                // A container left with no children is set to GONE so it takes up no layout space.
                adContainer.setVisibility(adContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void release() {
        if (controller != null) {
            controller.destroy();
        }
    }

}
