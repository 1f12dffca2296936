// Stand-in for the DU ad SDK's WebAdViewClient: the web ad's view client, Android's defaults.
package com.duapps.ad;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebAdViewClient extends WebViewClient {
    public WebAdViewClient(Context context, WebView webView, AdInfo ad, WebAdListener listener,
                           VisibilityController controller) {
    }
}
