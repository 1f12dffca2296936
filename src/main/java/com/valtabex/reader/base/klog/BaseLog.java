/*
 * Writes a message to logcat at a level picked by an integer, cutting long text into
 * 4000-character pieces that are logged one call each.
 */
package com.valtabex.reader.base.klog;

import android.util.Log;

public class BaseLog {
    /**
     * BaseLog log
     *
     * @param type type
     * @param tag  tag
     * @param msg  content
     */
    public static void printDefault(int type, String tag, String msg) {
        int index = 0;
        int maxLength = 4000;
        // Count of full pieces: 9000 characters gives 2, logged as [0,4000) and [4000,8000), then
        // the remainder [8000,9000); a length of exactly 8000 ends with an empty remainder. A null
        // msg throws here.
        int countOfSub = msg.length() / maxLength;
        if (countOfSub > 0) {
            for (int i = 0; i < countOfSub; i++) {
                String sub = msg.substring(index, index + maxLength);
                printSub(type, tag, sub);
                index += maxLength;
            }
            printSub(type, tag, msg.substring(index, msg.length()));
        } else {
            printSub(type, tag, msg);
        }
    }

    private static void printSub(int type, String tag, String sub) {
        // Types 1 to 6 map to verbose, debug, info, warn, error and wtf; any other type logs
        // nothing.
        switch (type) {
            case 1:
                android.util.Log.v(tag, sub);
                break;
            case 2:
                android.util.Log.d(tag, sub);
                break;
            case 3:
                android.util.Log.i(tag, sub);
                break;
            case 4:
                android.util.Log.w(tag, sub);
                break;
            case 5:
                android.util.Log.e(tag, sub);
                break;
            case 6:
                android.util.Log.wtf(tag, sub);
                break;
        }
    }
}
