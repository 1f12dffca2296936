/*
 * Configures the MRAID web view for one AdHolder as soon as the controller reports it is ready.
 */
package com.duapps.ad;

import android.content.Context;
import android.support.annotation.NonNull;

import com.duapps.ad.mraid.banner.base.MraidController;

public final class AdHolder$2 implements MraidController.WebViewConfigListener {

    final AdHolder holder;
    final Context context;

    public AdHolder$2(AdHolder holder, final Context context) {
        this.holder = holder;
        this.context = context;
    }

    @Override
    public final void onWebViewReady(@NonNull MraidWebView.WebViewHolder webView) {
        // Turns on JavaScript so the MRAID creative's scripts can run in the view.
        webView.getSettings().setJavaScriptEnabled(true);
    }
}
