/*
 * Serves the half-page reader ad from FBBookReaderBigAdHalfProvider while a stored show count is
 * below a configured cap, and from MediationReaderHalfAdProvider otherwise. Both values are read
 * with a default of 0, so when no cap is stored the FB path is skipped.
 */
package com.valtabex.reader.ad.wrappers;

import android.content.Context;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.config.AdPreferences;
import com.valtabex.reader.ad.config.AdRemoteConfig;
import com.valtabex.reader.ad.providers.admob.MediationReaderHalfAdProvider;
import com.valtabex.reader.ad.providers.fb.FBBookReaderBigAdHalfProvider;

public enum ReaderAdHalfProviderWrapper {
    INSTANCE;

    public void loadHalfAd(Context context, FrameLayout container) {
        if (!AdConfig.isEnabled()) {
            return;
        }
        long maxCount=AdPreferences.getLong(AdRemoteConfig.readerFbNativeMaxCountKey,0);
        // For example, with a cap of 3 and 2 shows recorded, a ready FB ad makes the method return
        // before the mediation load. If the FB ad is not ready, it is loaded and the mediation ad
        // is loaded as well.
        if(AdPreferences.getLong(AdRemoteConfig.readerFbNativeCountKey,0)<maxCount){
            if (FBBookReaderBigAdHalfProvider.INSTANCE.isReady()) {
                //do not load more ads when last ads has not been shown
                return;
            } else {
                FBBookReaderBigAdHalfProvider.INSTANCE.load();
            }
        }
        MediationReaderHalfAdProvider.INSTANCE.load();
    }

    public void showHalfAd(Context context, FrameLayout container, int pageOffset, boolean callLater) {
        if (!AdConfig.isEnabled()) {
            return;
        }
        long maxCount=AdPreferences.getLong(AdRemoteConfig.readerFbNativeMaxCountKey,0);
        long fbCount=AdPreferences.getLong(AdRemoteConfig.readerFbNativeCountKey,0);
        // The count is raised only on the FB branch, so each FB show uses up one unit of the cap.
        // For example, count 2 with cap 3 shows the FB ad and stores 3, and later calls go to
        // mediation.
        if(fbCount<maxCount&&FBBookReaderBigAdHalfProvider.INSTANCE.isReady()){
            FBBookReaderBigAdHalfProvider.INSTANCE.show(context,container,callLater,pageOffset);
            AdPreferences.putLong(AdRemoteConfig.readerFbNativeCountKey,fbCount+1);
        }else{
            MediationReaderHalfAdProvider.INSTANCE.showHalf(context,container,callLater,pageOffset);
        }
    }

    /**
     * Only the mediation provider is destroyed; the FB half provider is left untouched.
     */
    public void releaseHalfAd() {
        MediationReaderHalfAdProvider.INSTANCE.destroy();
    }
}
