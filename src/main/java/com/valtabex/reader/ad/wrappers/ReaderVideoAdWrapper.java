package com.valtabex.reader.ad.wrappers;

import android.app.Activity;

import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.config.AdLogEventReader;
import com.valtabex.reader.ad.providers.admob.MediationReaderRewardVideoProvider;
import com.valtabex.reader.ad.providers.unity.UnityReaderVideoProvider;
import com.valtabex.reader.base.klog.KLog;

public enum ReaderVideoAdWrapper {
    INSTANCE;
    /**
     * In memory only, so the Unity limit resets each time the process restarts.
     */
    int unityShowCount = 0;

    //we limit unity ads show max times to 1
    public void loadRewardVideo(Activity activity) {
        if (!AdConfig.isEnabled()) {
            return;
        }
        // Unity is tried only before its first show; after that only mediation loads.
        if (unityShowCount < 1) {
            UnityReaderVideoProvider.INSTANCE.load(activity);
            // If Unity is ready right after load, mediation is not loaded as a backup.
            if (UnityReaderVideoProvider.INSTANCE.isReady()) {
                KLog.d("ReaderAd", "UnityReaderVideoProvider isReady = true");
                return;
            }
        }
        MediationReaderRewardVideoProvider.INSTANCE.load(activity);
    }

    public boolean showRewardVideo(Activity activity) {
        if (!AdConfig.isEnabled()) {
            return false;
        }
        boolean shown;
        if (unityShowCount < 1 && UnityReaderVideoProvider.INSTANCE.isReady()) {
            shown = UnityReaderVideoProvider.INSTANCE.show(activity);
            KLog.d("ReaderAd", "UnityReaderVideoProvider showAd");
            // Counted even when show returns false, which still uses up the single Unity show.
            unityShowCount++;
            AdLogEventReader.INSTANCE.setAdSource("Unity");
            return shown;
        } else if (MediationReaderRewardVideoProvider.INSTANCE.isReady()) {
            shown = MediationReaderRewardVideoProvider.INSTANCE.show();
            KLog.d("ReaderAd", "MediationReaderRewardVideoProvider showAd");
            AdLogEventReader.INSTANCE.setAdSource("Mediation");
            return shown;
        }
        return false;
    }

    public void loadMediationVideo(Activity activity) {
        MediationReaderRewardVideoProvider.INSTANCE.resume(activity);
    }

    public void releaseMediationVideo(Activity activity) {
        MediationReaderRewardVideoProvider.INSTANCE.pause(activity);
    }


    public void destroyMediationVideo(Activity activity) {
        MediationReaderRewardVideoProvider.INSTANCE.destroy(activity);
    }
}
