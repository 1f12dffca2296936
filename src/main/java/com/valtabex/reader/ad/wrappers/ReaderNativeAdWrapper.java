/*
 * Applies the same cap-and-fallback scheme to the full reader native ad. FBBookReaderBigAdProvider
 * is loaded and shown while the stored FB native count is below the configured cap, and
 * MediationReaderAdProvider is used otherwise. This wrapper shares readerFbNativeCountKey with
 * ReaderAdHalfProviderWrapper, so FB shows from either wrapper count against the same cap.
 */
package com.valtabex.reader.ad.wrappers;

import android.content.Context;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.config.AdPreferences;
import com.valtabex.reader.ad.config.AdRemoteConfig;
import com.valtabex.reader.ad.providers.admob.MediationReaderAdProvider;
import com.valtabex.reader.ad.providers.fb.FBBookReaderBigAdProvider;

public enum ReaderNativeAdWrapper {
    INSTANCE;

    public void loadNativeAd(Context context, FrameLayout container) {
        if (!AdConfig.isEnabled()) {
            return;
        }
        long maxCount=AdPreferences.getLong(AdRemoteConfig.readerFbNativeMaxCountKey,0);
        // For example, with cap 5 and count 5 the FB block is skipped and only the mediation ad
        // loads.
        if(AdPreferences.getLong(AdRemoteConfig.readerFbNativeCountKey,0)<maxCount){
            if (FBBookReaderBigAdProvider.INSTANCE.isReady()) {
                //do not load more ads when last ads has not been shown
                return;
            } else {
                FBBookReaderBigAdProvider.INSTANCE.load();
            }
        }
        MediationReaderAdProvider.INSTANCE.load();
    }

    public void showNativeAd(Context context, FrameLayout container, boolean callLater) {
        if (!AdConfig.isEnabled()) {
            return;
        }
        long maxCount=AdPreferences.getLong(AdRemoteConfig.readerFbNativeMaxCountKey,0);
        long fbCount=AdPreferences.getLong(AdRemoteConfig.readerFbNativeCountKey,0);
        // The count rises only when the FB ad is handed to show; a mediation show leaves it
        // unchanged.
        if(fbCount<maxCount&&FBBookReaderBigAdProvider.INSTANCE.isReady()){
            FBBookReaderBigAdProvider.INSTANCE.show(context,container,callLater);
            AdPreferences.putLong(AdRemoteConfig.readerFbNativeCountKey,fbCount+1);
        }else{
            MediationReaderAdProvider.INSTANCE.show(context,container,callLater);
        }
    }

    /**
     * Only the mediation native provider is destroyed here.
     */
    public void releaseNativeAd() {
        MediationReaderAdProvider.INSTANCE.destroy();
    }
}
