/*
 * Holds one com.duapps.ad video ad in a singleton. loadAd fetches the video ad object for the
 * given activity once, attaches a listener that only logs, and starts a load. isAdReady asks the
 * SDK whether the ad is playable. showAd plays the ad and drops the reference, so the next loadAd
 * must fetch the object again. No other code is told about start, end or errors.
 */
package com.valtabex.reader.ad.providers.duapps;

import android.app.Activity;

import com.duapps.ad.AdError;
import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.DuVideoAd;
import com.duapps.ad.video.DuVideoAdListener;
import com.duapps.ad.video.DuVideoAdsManager;
import com.valtabex.reader.base.klog.KLog;

public enum DuappsReaderVideoProvider {
    INSTANCE;
    private DuVideoAd videoAd;

    public void loadAd(Activity activity) {
        // The listener is attached only when a new object is fetched; calling loadAd while one is
        // held just reloads it.
        if (videoAd == null) {
            videoAd = DuVideoAdsManager.getVideoAd(activity, 162501);
            videoAd.setListener(new DuVideoAdListener() {
                @Override
                public void onAdEnd(AdResult result) {
                    KLog.d("DuappsReaderVideoProvider", "onAdEnd");
                }

                @Override
                public void onAdStart() {
                    KLog.d("DuappsReaderVideoProvider", "onAdStart");
                }

                @Override
                public void onAdError(AdError error) {
                    KLog.d("DuappsReaderVideoProvider", "onAdError : " + error);
                }

                @Override
                public void onAdPlayable() {
                    KLog.d("DuappsReaderVideoProvider", "onAdPlayable");
                }
            });
        }
        videoAd.load();
    }

    public boolean isAdReady() {
        return videoAd != null && videoAd.isAdPlayable();
    }

    public void showAd(Activity activity) {
        // A null activity or an unplayable ad makes showAd a silent no-op.
        if (activity == null || !isAdReady()) {
            return;
        }

        videoAd.playAd(activity);

        // After playAd the field is null, so isAdReady stays false until loadAd runs again.
        videoAd = null;
    }

    public void clearAd() {
        // Only the reference is dropped; no SDK release call is made.
        if (videoAd != null) {
            videoAd = null;
        }
    }
}
