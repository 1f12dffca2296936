// Stand-in for the DU ad SDK's NetworkStateUtils: no impression limit, and the time of the daily
// Audience Network report kept in memory.
package com.duapps.ad;

import android.content.Context;

public class NetworkStateUtils {
    private static int lastReportTime;

    public static boolean isImpressionAllowed(Context context) {
        return true;
    }

    public static int getLastReportTime(Context context) {
        return lastReportTime;
    }

    public static void setLastReportTime(Context context, int time) {
        lastReportTime = time;
    }
}
