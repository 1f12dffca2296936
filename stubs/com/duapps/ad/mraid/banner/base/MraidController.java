// Stand-in for the DU ad SDK's MraidController, which runs an MRAID ad, and the listeners it takes.
// Nothing is called on it.
package com.duapps.ad.mraid.banner.base;

import android.content.Context;
import android.view.View;

import com.duapps.ad.AdConfig;
import com.duapps.ad.MraidWebView;

public class MraidController {
    public MraidController(Context context, AdConfig config) {
    }

    public interface MraidInteractionListener {
        void onViewShown(View adContainer);

        void onClick(String clickUrl);

        void onShown();

        void onError(String message);
    }

    public interface WebViewConfigListener {
        void onWebViewReady(MraidWebView.WebViewHolder webView);
    }
}
