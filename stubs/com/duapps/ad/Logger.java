// Stand-in for the DU ad SDK's Logger: writes to the log.
package com.duapps.ad;

import android.util.Log;

public class Logger {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logThrowable(String tag, String message, Throwable e) {
        Log.w(tag, message, e);
    }
}
