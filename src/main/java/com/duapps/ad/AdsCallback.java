/*
 * Callback that signals either that ads have arrived or that loading them failed.
 */
package com.duapps.ad;

public interface AdsCallback {
    void onAdsArrival();

    void onAdsError();
}
