/*
 * Posts work to the main thread through one Handler bound to the main Looper, and tells whether
 * the caller is on the main thread.
 */
package com.duapps.ad;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        Looper looper = Looper.myLooper();
        // A thread with no Looper gets null, which never equals the main Looper.
        return Looper.getMainLooper().equals(looper);
    }

    public static void runOnMainThread(Runnable r) {
        // Always posts, even from the main thread, so r runs on a later pass of the message loop
        // rather than inline.
        mainHandler.post(r);
    }

    public static void runOnMainThreadDelayed(Runnable r, int delay) {
        // delay is in milliseconds.
        mainHandler.postDelayed(r, delay);
    }
}
