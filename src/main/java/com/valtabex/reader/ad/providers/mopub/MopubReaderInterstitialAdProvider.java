/*
 * Manages one MoPub interstitial at a time. load builds and loads a new ad only when the MoPub SDK
 * is initialized and no ready ad is held, attaching a listener that logs events and destroys the
 * ad on dismissal. show displays the held ad and drops the reference, so the next load creates a
 * new one. destroy frees an unshown ad, and the lifecycle methods forward Activity events to
 * MoPub.
 */
package com.valtabex.reader.ad.providers.mopub;

import android.app.Activity;

import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.valtabex.reader.base.klog.KLog;

public enum  MopubReaderInterstitialAdProvider {
    INSTANCE;

    /**
     * Null before the first load, after show and after destroy; a non-null value may still be
     * loading.
     */
    private MoPubInterstitial interstitial;

    MopubReaderInterstitialAdProvider(){

    }

    public void load(Activity activity){
        if (!MoPub.isSdkInitialized()) {
            return ;
        }
        // A ready ad is kept; otherwise a new interstitial replaces whatever was held.
        if(isReady()){
            return ;
        }

        interstitial = new MoPubInterstitial(activity, "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID");

        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                KLog.d("wefunad", "[MOPUB LOG] onInterstitialLoaded");

            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                KLog.d("wefunad", "[MOPUB LOG] onInterstitialFailed" + interstitial.toString() + " === " + errorCode);
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                KLog.d("wefunad", "[MOPUB LOG] onInterstitialShown");
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                KLog.d("wefunad", "[MOPUB LOG] onInterstitialClicked");
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                // The ad passed in is destroyed here, since show has already cleared the field.
                if(interstitial != null){
                    interstitial.destroy();
                }
                KLog.d("wefunad", "[MOPUB LOG] onInterstitialDismissed");
            }
        });

        interstitial.load();
    }

    public boolean isReady() {
        return interstitial != null && interstitial.isReady();
    }

    public boolean show(){
        if (isReady()) {
            KLog.d("wefunad", "[MOPUB LOG] ad ready");
            interstitial.show();
            // Cleared right after show so isReady reports false and the next load builds a fresh
            // ad.
            interstitial = null;
            return true;
        } else {
            KLog.d("wefunad", "[MOPUB LOG] ad not ready");
            return false;
        }
    }

    public void destroy() {
        if(interstitial != null){
            interstitial.destroy();
            interstitial = null;
        }
    }

    public void onPause(Activity activity){
        MoPub.onPause(activity);
    }

    public void onResume(Activity activity){
        MoPub.onResume(activity);
    }

    public void onStop(Activity activity) {
        MoPub.onStop(activity);
    }
}
