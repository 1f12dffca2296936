// Stand-in for the DU ad SDK's statistics reports to the DU ad server (loads, polls, shows, clicks,
// errors). There is no server: the reports go nowhere.
package com.duapps.ad;

import android.content.Context;

public class StatsReporter {
    public static void reportNoFill(Context context, int sid) {
    }

    public static void reportPoll(Context context, String status, int sid) {
    }

    public static void reportFetched(Context context, AdItem item, boolean cached) {
    }

    public static void reportError(Context context, String code, String logId) {
    }

    public static void reportShow(Context context, AdItem item, int position) {
    }

    public static void reportLoaded(Context context, int sid, long duration) {
    }

    public static void reportLoadResult(Context context, int sid, long duration, int code) {
    }

    public static void reportFbAdsLoaded(Context context, int sid, String placementId, String tag) {
    }

    public static void reportImpression(Context context, int sid, String type) {
    }

    public static void reportClick(Context context, int sid, String type) {
    }

    public static void reportShow(Context context, AdInfo ad) {
    }

    public static void reportClick(Context context, AdInfo ad) {
    }

    public static void reportError(Context context, AdInfo ad) {
    }
}
