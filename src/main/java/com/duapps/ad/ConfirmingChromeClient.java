/*
 * WebView chrome client that answers every JavaScript alert, confirm, prompt and before-unload
 * dialog by confirming it at once.
 */
package com.duapps.ad;

import android.support.annotation.NonNull;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * This class is a WebChromeClient that listens for requests for confirmation dialogs and simply automatically
 * confirms them.
 */
final class ConfirmingChromeClient extends WebChromeClient {
    @Override
    public final boolean onJsAlert(@NonNull WebView view, @NonNull String url, @NonNull String message,
            @NonNull JsResult result) {
        // Confirming resolves the pending JavaScript call, and returning true tells the WebView
        // the dialog is handled, so it shows none of its own.
        result.confirm();
        return true;
    }

    @Override
    public final boolean onJsConfirm(@NonNull WebView view, @NonNull String url, @NonNull String message,
            @NonNull JsResult result) {
        result.confirm();
        return true;
    }

    @Override
    public final boolean onJsPrompt(@NonNull WebView view, @NonNull String url, @NonNull String message,
            @NonNull String defaultValue, @NonNull JsPromptResult result) {
        // The plain confirm() passes no text back, so defaultValue is not returned to the page.
        result.confirm();
        return true;
    }

    @Override
    public final boolean onJsBeforeUnload(@NonNull WebView view, @NonNull String url, @NonNull String message,
            @NonNull JsResult result) {
        // Confirming here lets the page unload without asking the user.
        result.confirm();
        return true;
    }
}
