// Stand-in for MoPub's SDK entry point: initialisation finishes at once on the main thread.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;

import adstub.StubAds;

/**
 * 518: Ignores the context and the configuration; the listener always runs through StubAds.post.
 */
public class MoPub {
    private static boolean initialized;

    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     SdkInitializationListener listener) {
        StubAds.post(() -> {
            initialized = true;
            listener.onInitializationFinished();
        });
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }
}
