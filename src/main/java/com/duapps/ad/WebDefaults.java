package com.duapps.ad;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * This class contains WebView defaults.
 */
public class WebDefaults {
    // The system http agent.
    private static final String systemUserAgent =
            System.getProperty("http.agent");

    private static volatile String cachedUserAgent = null;

    private static boolean useHttps = false;

    /**
     * Get the user agent string to be sent when creating a new WebView. The value is resolved once and cached;
     * the system http agent is used when it cannot be resolved.
     *
     * @param context the context by which to create a new {@code WebView} to retrieve the user agent string on pre-API
     *                17 devices
     * @return the user agent string to use
     */
    @NonNull
    public static String getUserAgent(@NonNull Context context) {
        // Double-checked locking: the volatile read skips the lock once the value is cached, and
        // the second read inside the lock stops two threads from resolving it twice.
        String webViewUserAgent = cachedUserAgent;
        if (webViewUserAgent == null) {
            synchronized (WebDefaults.class) {
                webViewUserAgent = cachedUserAgent;
                if (webViewUserAgent == null) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            webViewUserAgent = WebSettings.getDefaultUserAgent(context);
                        } else if (Looper.myLooper() == Looper.getMainLooper()) {
                            webViewUserAgent = new WebView(context).getSettings().getUserAgentString();
                        } else {
                            webViewUserAgent = systemUserAgent;
                        }
                    } catch (final Exception e) {
                        // Any failure falls back to http.agent, which is cached the same way.
                        webViewUserAgent = systemUserAgent;
                    }

                    cachedUserAgent = webViewUserAgent;
                }
            }
        }

        return webViewUserAgent;
    }

    /**
     * Get the scheme that WebViews should use within the app.
     *
     * @return "https" or "http"
     */
    public static String getScheme() {
        return useHttps ? "https" : "http";
    }
}
