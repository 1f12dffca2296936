/*
 * Chooses the reader's reward video source: UnityProvider until it has been shown once, then
 * AdmobRewardVideoProvider. unityShowCount lives in the enum singleton, so it persists across
 * activities for the whole process. The load path skips the mediation load whenever a Unity ad is
 * already ready.
 */
package com.valtabex.reader.ad.wrappers;

import android.app.Activity;

import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.config.AdLogEventReader;
import com.valtabex.reader.ad.providers.admob.AdmobRewardVideoProvider;
import com.valtabex.reader.ad.providers.unity.UnityProvider;
import com.valtabex.reader.base.klog.KLog;

public enum ReaderVideoAdWrapper {
    INSTANCE;
    /**
     * Counts Unity shows; both the load and show paths compare it against 1.
     */
    int unityShowCount = 0;
    private final UnityProvider unityVideo = new UnityProvider();
    private final AdmobRewardVideoProvider mediationVideo = new AdmobRewardVideoProvider();

    //we limit unity ads show max times to 1
    public void loadRewardVideo(Activity activity) {
        if (!AdConfig.isEnabled()) {
            return;
        }
        // init runs on every load while the count is 0. A ready Unity ad ends the method, so no
        // mediation video is requested.
        if (unityShowCount < 1) {
            unityVideo.init(activity);
            if (unityVideo.isReady()) {
                KLog.d("ReaderAd", "UnityReaderVideoProvider isReady = true");
                return;
            }
        }
        mediationVideo.load(activity);
    }

    public boolean showRewardVideo(Activity activity) {
        if (!AdConfig.isEnabled()) {
            return false;
        }
        boolean shown;
        // The count rises even if show returns false, so after a failed Unity show all later calls
        // go to mediation.
        if (unityShowCount < 1 && unityVideo.isReady()) {
            shown = unityVideo.show(activity);
            KLog.d("ReaderAd", "UnityReaderVideoProvider showAd");
            unityShowCount++;
            AdLogEventReader.INSTANCE.setAdSource("Unity");
            return shown;
        } else if (mediationVideo.isReady()) {
            shown = mediationVideo.show(activity);
            KLog.d("ReaderAd", "MediationReaderRewardVideoProvider showAd");
            AdLogEventReader.INSTANCE.setAdSource("Mediation");
            return shown;
        }
        return false;
    }

    /**
     * These three methods forward resume, pause and destroy to the mediation provider only; the
     * Unity provider gets no such calls here.
     */
    public void loadMediationVideo(Activity activity) {
        mediationVideo.resume(activity);
    }

    public void releaseMediationVideo(Activity activity) {
        mediationVideo.pause(activity);
    }


    public void destroyMediationVideo(Activity activity) {
        mediationVideo.destroy(activity);
    }
}
