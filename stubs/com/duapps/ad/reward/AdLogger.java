// Stand-in for the DU video SDK's AdLogger: the video ad request, the placements' Audience Network
// ids (named after the placement), the app's click listener and the log. The DU ad server has no
// video ads for the stand-in: a request answers on the main thread with no fill.
package com.duapps.ad.reward;

import android.content.Context;

import com.duapps.ad.AdError;
import com.duapps.ad.list.AdListArrivalListener;

import adstub.StubAds;

public class AdLogger {
    public static final String videoEventType = "video";
    public static ClickListener clickListener;

    public static void requestAds(Context context, int placementId, AdListArrivalListener listener) {
        StubAds.post(() -> listener.onAdError(AdError.NO_FILL));
    }

    public static String getPlacementId(int placementId) {
        return String.valueOf(placementId);
    }

    public static void flush() {
    }

    public interface ClickListener {
        void onClick(int placementId, String source);
    }
}
