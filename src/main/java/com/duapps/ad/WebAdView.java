/*
 * Builds a WebView that displays an ad, sized from the ad's width and height in dp, or 320 by 50
 * dp when either is missing or not positive. It runs JavaScript with DOM storage and has caching,
 * zoom and scroll bars turned off. A chrome client and a view client are attached, each given this
 * object as its VisibilityController, so they can call show and hide to toggle the WebView's
 * visibility.
 */
package com.duapps.ad;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * WebAdView is the wrapper class of WebView which shows the ad.
 */
public final class WebAdView implements VisibilityController {
    public static boolean debugEnabled = false;
    public static boolean testMode = false;
    public WebView webView;
    public AdInfo adData;
    private WebAdListener listener;
    private Context context;
    private WebAdChromeClient chromeClient;

    public WebAdView(Context context, AdInfo _adData, WebAdListener listener) {
        adData = _adData;
        this.context = context;
        this.listener = listener;

        // The WebView uses the application context, while the passed context is kept for dp
        // conversion and for the clients.
        webView = new WebView(this.context.getApplicationContext());

        // These stay zero when adData is null, which selects the default size below.
        int widthInDp = 0;
        int heightInDp = 0;
        if (adData != null) {
            widthInDp = adData.width;
            heightInDp = adData.height;

        }

        LinearLayout.LayoutParams params;
        // Both sides must be positive; for example, width 300 with height 0 falls back to 320 by
        // 50 dp.
        if (widthInDp > 0 && heightInDp > 0) {
            params = new LinearLayout.LayoutParams(CommonUtils.dp2px(this.context, widthInDp),
                    CommonUtils.dp2px(this.context, heightInDp));
        } else {
            params = new LinearLayout.LayoutParams(
                    CommonUtils.dp2px(this.context, 320.0F),
                    CommonUtils.dp2px(this.context, 50.0F));
        }
        webView.setLayoutParams(params);
        webView.setScrollContainer(false);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setAppCacheEnabled(false);
        // With no cache, every load of the ad goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed content setting only exists from API 21.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Pins text scaling at 100 percent so page text keeps its size.
            settings.setTextZoom(100);
        }

        chromeClient = new WebAdChromeClient(this.context, this, this);
        webView.setWebChromeClient(chromeClient);
        // Before API 17 a bridge exposes all its public methods, reflection included, to the page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new JsBridge(this.context),
                    "injectedObject");
        }
        // The view client receives the same WebView, ad data and listener.
        webView.setWebViewClient(new WebAdViewClient(this.context, webView, adData, this.listener, this));
    }

    @Override
    public final void show() {
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hide() {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        webView.setVisibility(View.INVISIBLE);
    }
}
