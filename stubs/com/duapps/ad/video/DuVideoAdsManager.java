// Stand-in for the DU video SDK's DuVideoAdsManager.
package com.duapps.ad.video;

import android.content.Context;

public class DuVideoAdsManager {
    public static DuVideoAd getVideoAd(Context context, int placementId) {
        return new DuVideoAd();
    }
}
