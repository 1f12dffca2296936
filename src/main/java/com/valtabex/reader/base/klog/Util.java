/*
 * Helpers for the klog package: a blank-text test and the top and bottom box borders, logged at
 * debug level.
 */
package com.valtabex.reader.base.klog;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志边框与空行判断
 */
class Util {

    static boolean isEmpty(String line) {
        // Null, empty and whitespace-only text all count as empty, so a tag of spaces falls back
        // to the global tag.
        return TextUtils.isEmpty(line) || line.trim().isEmpty();
    }

    static void printLine(String tag, boolean isTop) {
        if (isTop) {
            Log.d(tag, "╔═══════════════════════════════════════════════════════════════════════════════════════");
        } else {
            Log.d(tag, "╚═══════════════════════════════════════════════════════════════════════════════════════");
        }
    }
}
