// Stand-in for the DU ad SDK's settings from the DU ad server: the network is on, ads are not
// cached ahead (interval 0) and the built-in browser list is used.
package com.duapps.ad;

import android.content.Context;

public class AdPrefs {
    public static long getCacheInterval(Context context) {
        return 0;
    }

    public static long getLastCacheTime(Context context) {
        return 0;
    }

    public static void resetCacheTime(Context context) {
    }

    public static boolean isNetworkEnabled(Context context) {
        return true;
    }

    public static String getBrowserList(Context context) {
        return null;
    }
}
