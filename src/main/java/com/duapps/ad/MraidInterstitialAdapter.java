/*
 * MRAID interstitial adapter that keeps the HTML body from the server extras, pre-renders it
 * through MraidActivity on load, and later starts that activity to show it.
 */
package com.duapps.ad;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.duapps.ad.mraid.interstitial.MraidActivity;

import java.util.Map;

/**
 * This adapter fetches and renders MRAID ads fullscreen.
 */
public final class MraidInterstitialAdapter extends BaseMraidAdapter {
    @Nullable protected String htmlBody;

    @Override
    protected final void readHeaders(Map<String, String> headers) {
        this.htmlBody = headers.get("Html-Response-Body");
    }

    @Override
    protected final void launchActivity(@NonNull Callback listener, AdInfo adData) {
        MraidActivity.preRender(this, context, listener, htmlBody, broadcastId, adData);
    }

    @Override
    public final void show() {
        // Relies on loadAd having already set context, htmlBody and broadcastId.
        MraidActivity.start(context, htmlBody, broadcastId);
    }
}
