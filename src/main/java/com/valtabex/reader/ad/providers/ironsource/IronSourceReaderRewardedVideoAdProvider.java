/*
 * Wraps the IronSource SDK's rewarded-video unit in a single enum instance. init registers a
 * listener that only logs each callback, then starts the SDK for the rewarded-video unit, guarded
 * by the initialized flag so both happen once. isReady asks the SDK directly whether a video is
 * available, and showAd plays the "DefaultRewardedVideo" placement only when that check passes,
 * reporting the outcome as a boolean. onResume and onPause forward Activity lifecycle events to
 * the SDK, and release clears the flag so a later init runs in full again.
 */
package com.valtabex.reader.ad.providers.ironsource;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.valtabex.reader.base.klog.KLog;

public enum IronSourceReaderRewardedVideoAdProvider {
    INSTANCE;

    /**
     * Becomes true only after IronSource.init has been called, and keeps init from registering the
     * listener and starting the SDK twice until release resets it.
     */
    private boolean initialized = false;

    IronSourceReaderRewardedVideoAdProvider() {

    }

    public void init(Activity activity){
        if (!initialized) {
            // The listener is registered before IronSource.init is called; every callback below
            // only logs under the wefunad tag and changes no state here.
            IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                @Override
                public void onRewardedVideoAdOpened() {
                    KLog.d("wefunad", "[IronSource LOG] onRewardedVideoAdOpened ");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    KLog.d("wefunad", "[IronSource LOG] onRewardedVideoAdClosed ");
                }

                @Override
                public void onRewardedVideoAvailabilityChanged(boolean available) {
                    // Nothing is cached from this flag, so isReady still queries the SDK each
                    // time.
                    KLog.d("wefunad", "[IronSource LOG] onRewardedVideoAvailabilityChanged " + available);
                }

                @Override
                public void onRewardedVideoAdStarted() {
                    KLog.d("wefunad", "[IronSource LOG] onRewardedVideoAdStarted ");
                }

                @Override
                public void onRewardedVideoAdEnded() {
                    KLog.d("wefunad", "[IronSource LOG] onRewardedVideoAdEnded ");
                }

                @Override
                public void onRewardedVideoAdRewarded(Placement placement) {
                    // The reward is only logged; nothing is granted from this class.
                    KLog.d("wefunad", "[IronSource LOG] onRewardedVideoAdRewarded " + placement);
                }

                @Override
                public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                    KLog.d("wefunad", "[IronSource LOG] onRewardedVideoAdShowFailed " + ironSourceError.toString());
                }

                @Override
                public void onRewardedVideoAdClicked(Placement placement) {
                    KLog.d("wefunad", "[IronSource LOG] onRewardedVideoAdClicked " + placement);
                }
            });
            IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.REWARDED_VIDEO);
            // The flag is set after init returns, so if init throws it stays false and the next
            // init call tries again.
            initialized = true;
        }
    }

    /**
     * This class has no load method, so readiness depends only on IronSource.isRewardedVideoAvailable().
     */
    public boolean isReady() {
        return IronSource.isRewardedVideoAvailable();
    }
    
    public boolean showAd() {
        // Returns false without touching the SDK when no video is available; true means the show
        // was requested, not that the video finished.
        if (isReady()) {
            KLog.d("wefunad", "[IronSource LOG] show ad");
            IronSource.showRewardedVideo("DefaultRewardedVideo");
            return true;
        } else {
            KLog.d("wefunad", "[IronSource LOG] ad is not ready");
            return false;
        }
    }

    /**
     * Forwards the Activity's resume to the SDK; this and onPause are not gated on the initialized
     * flag.
     */
    public void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    public void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    public void release(Activity activity) {
        // Only the flag is reset; the next init call registers a new listener and calls
        // IronSource.init again.
        initialized = false;
    }
}
