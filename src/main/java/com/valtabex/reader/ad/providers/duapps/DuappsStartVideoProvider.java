/*
 * Plays a com.duapps.ad video ad and tells a caller-set listener when playback ends. Unlike the
 * other providers it is a plain class, so each instance holds its own ad and listener. Callers set
 * the listener, call loadAd, poll isAdReady, then call showAd, which reports whether playback was
 * started. The ad's onAdEnd then calls onProviderReady on the listener.
 */
package com.valtabex.reader.ad.providers.duapps;

import android.app.Activity;

import com.duapps.ad.AdError;
import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.DuVideoAd;
import com.duapps.ad.video.DuVideoAdListener;
import com.duapps.ad.video.DuVideoAdsManager;
import com.valtabex.reader.ad.wrappers.StartProviderWrapper;
import com.valtabex.reader.base.klog.KLog;

public class DuappsStartVideoProvider {
    private DuVideoAd videoAd;
    /**
     * Read inside the SDK callback, not captured, so it can be set or cleared after loadAd; the
     * value held when onAdEnd fires is the one notified.
     */
    private StartProviderWrapper.ProviderListener providerListener;

    public DuappsStartVideoProvider() {
    }

    public void setProviderListener(StartProviderWrapper.ProviderListener providerListener) {
        this.providerListener = providerListener;
    }

    public void loadAd(Activity activity) {
        if (videoAd == null) {
            // The object is fetched and given its listener only when none is held, so repeated
            // loadAd calls keep one listener.
            videoAd = DuVideoAdsManager.getVideoAd(activity, 162502);
            videoAd.setListener(new DuVideoAdListener() {
                @Override
                public void onAdEnd(AdResult result) {
                    KLog.d("DuappsStartVideoProvider", "onAdEnd");
                    // This check covers a clearAd that ran before the video finished.
                    if (providerListener != null) {
                        providerListener.onProviderReady();
                    }
                }

                @Override
                public void onAdStart() {
                    KLog.d("DuappsStartVideoProvider", "onAdStart");
                }

                @Override
                public void onAdError(AdError error) {
                    KLog.d("DuappsStartVideoProvider", "onAdError : " + "code=" + error.getErrorCode() + ", msg=" + error.getErrorMessage());
                }

                @Override
                public void onAdPlayable() {
                    KLog.d("DuappsStartVideoProvider", "onAdPlayable");
                }
            });
        }

        videoAd.load();
    }

    public boolean isAdReady() {
        return videoAd != null && videoAd.isAdPlayable();
    }

    /**
     * Returns false with no side effects if there is no activity or no playable ad; true means
     * playAd was called and the reference dropped.
     */
    public boolean showAd(Activity activity) {
        if (activity == null || !isAdReady()) {
            return false;
        }

        videoAd.playAd(activity);

        // The listener attached to the SDK object still refers to this instance, so onAdEnd can
        // fire after this field is cleared.
        videoAd = null;
        return true;
    }

    public void clearAd() {
        if (videoAd != null) {
            videoAd = null;
        }
        // Nulling the listener stops a pending onAdEnd from reaching the caller.
        this.providerListener = null;
    }
}
