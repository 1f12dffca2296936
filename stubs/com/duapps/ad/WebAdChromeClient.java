// Stand-in for the DU ad SDK's WebAdChromeClient: the web ad's chrome client, Android's defaults.
package com.duapps.ad;

import android.content.Context;
import android.webkit.WebChromeClient;

public class WebAdChromeClient extends WebChromeClient {
    public WebAdChromeClient(Context context, WebAdView adView, VisibilityController controller) {
    }
}
