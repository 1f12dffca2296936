// Stand-in for the DU video SDK's statistics reports. There is no server: the reports go nowhere.
package com.duapps.ad.reward;

import android.content.Context;

public class AdStatsReporter {
    public static void reportPlayState(Context context, int placementId, int state) {
    }

    public static void reportClick(Context context, String source, int placementId) {
    }

    public static void reportLoadResult(int placementId, int code, long duration) {
    }

    public static void reportVideo(Context context, int placementId, int state, String logId, long id,
                                   int muted, int orientation) {
    }

    public static void reportJson(String type, String json) {
    }
}
