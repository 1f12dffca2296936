package com.duapps.ad;

import com.duapps.ad.entity.strategy.NativeAd;

import java.util.List;

/* OfferWall loader interface. */
public interface OfferWallCallback {

    /**
     * Called when offerwall is loading.
     */
    void onLoading(boolean firstLoad);

    /**
     * Called when offerwall ads have been loaded.
     */
    void onLoaded(boolean fromCache, long offset);

    /**
     * Called when there is no more data to load.
     */
    void onNoMoreData();

    /**
     * Called with the result of a failed load.
     */
    void onLoadResult(boolean result, int offset, long duration);

    /**
     * Callback when ads loaded is ready to display.
     * @param ads - list of ads ready to show.
     */
    void onAdsLoaded(List<NativeAd> ads);

	/**
     * Callback when the ads in top recommend items being changed.
	 */
    void onAdsRefresh(List<NativeAd> ads);

    /**
     * Callback when ad impression being shown.
     */
    void onAdImpression(int pid, long offset);
}
