// Stand-in for the DU ad SDK's MraidWebView: the web view an MRAID ad runs in.
package com.duapps.ad;

import android.content.Context;
import android.webkit.WebView;

public class MraidWebView {
    public static class WebViewHolder extends WebView {
        public WebViewHolder(Context context) {
            super(context);
        }
    }
}
