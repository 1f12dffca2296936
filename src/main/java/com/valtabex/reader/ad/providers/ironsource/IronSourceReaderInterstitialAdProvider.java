package com.valtabex.reader.ad.providers.ironsource;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.valtabex.reader.base.klog.KLog;

/**
 * Process-wide singleton for the IronSource interstitial unit. The initialized flag makes sure the
 * listener is registered and IronSource.init is called only once per process.
 */
public enum  IronSourceReaderInterstitialAdProvider {
    INSTANCE;

    private boolean initialized = false;

    IronSourceReaderInterstitialAdProvider(){
    }

    /**
     * The listener is set before IronSource.init, so it is already in place for any callback that
     * follows init. Calls made after initialization do nothing.
     */
    public void init(Activity activity){
        if (!initialized) {
            IronSource.setInterstitialListener(new InterstitialListener() {

                // invoked when the Interstitial Ad is ready to be shown after load was called
                @Override
                public void onInterstitialAdReady() {
                    KLog.d("wefunad", "[IronSource LOG] onInterstitialAdReady");
                }

                // invoked when there is no Interstitial Ad available after load was called
                @Override
                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                    KLog.d("wefunad", "[IronSource LOG] onInterstitialAdLoadFailed: " + ironSourceError.toString());
                }

                // invoked when the Interstitial Ad Unit has opened
                @Override
                public void onInterstitialAdOpened() {
                    KLog.d("wefunad", "[IronSource LOG] onInterstitialAdOpened");
                }

                // invoked when the Interstitial Ad Unit is closed; loads the next ad
                @Override
                public void onInterstitialAdClosed() {
                    KLog.d("wefunad", "[IronSource LOG] onInterstitialAdClosed");
                    IronSource.loadInterstitial();
                }

                // invoked when the ad was opened and shown successfully.
                @Override
                public void onInterstitialAdShowSucceeded() {
                    KLog.d("wefunad", "[IronSource LOG] onInterstitialAdShowSucceeded");
                }

                // invoked when ad failed to open
                @Override
                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                    KLog.d("wefunad", "[IronSource LOG] onInterstitialAdShowFailed: " + ironSourceError.toString());
                }

                // invoked when end user clicked on the interstitial ad
                @Override
                public void onInterstitialAdClicked() {
                    KLog.d("wefunad", "[IronSource LOG] onInterstitialAdClicked");
                }
            });

            // The flag is set only after init returns. If init throws, the next call to init or
            // loadAd tries the whole setup again.
            IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL);
            initialized = true;
        }
    }

    /**
     * Initializes on first use. IronSource.loadInterstitial() is not called while isReady() is
     * true, so repeated calls leave a ready ad untouched.
     */
    public void loadAd(Activity activity) {
        if (!initialized) {
            init(activity);
        }
        if (isReady()) {
            return ;
        }

        IronSource.loadInterstitial();
    }

    public boolean isReady() {
        return IronSource.isInterstitialReady();
    }

    /**
     * Returns true only if isReady() held at the moment of the call, and then passes the
     * "DefaultInterstitial" placement name. False means nothing was shown and no load was started
     * here.
     */
    public boolean showAd() {
        if (isReady()) {
            KLog.d("wefunad", "[IronSource LOG] show ad");
            IronSource.showInterstitial("DefaultInterstitial");
            return true;
        } else {
            KLog.d("wefunad", "[IronSource LOG] ad is not ready");
            return false;
        }
    }
}
