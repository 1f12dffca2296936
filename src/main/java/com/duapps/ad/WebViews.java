package com.duapps.ad;

import android.support.annotation.NonNull;
import android.webkit.WebView;

/**
 * This class operates on {@code WebView} objects.
 */
public final class WebViews {
    /**
     * Pauses a {@code WebView}, optionally stopping it and unloading its content first.
     *
     * @param webView            the {@code WebView} to be released
     * @param unloadResourceFile whether to stop loading and load an empty URL before pausing
     */
    public static void release(@NonNull WebView webView, boolean unloadResourceFile) {
        // Stopping first keeps a pending load from replacing the empty page.
        if (unloadResourceFile) {
            // Stop loading and replace the current content with an empty page.
            webView.stopLoading();
            webView.loadUrl("");
        }
        // onPause runs in both cases. The view is not destroyed, so the caller still owns it.
        webView.onPause();
    }
}
