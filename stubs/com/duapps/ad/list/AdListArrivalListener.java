// Stand-in for the DU ad SDK's AdListArrivalListener: the answer to a request for a list of ads.
package com.duapps.ad.list;

import com.duapps.ad.AdError;
import com.duapps.ad.entity.strategy.NativeAd;

import java.util.List;

public interface AdListArrivalListener {
    void onAdError(AdError error);

    void onAdLoaded(List<NativeAd> ads);
}
