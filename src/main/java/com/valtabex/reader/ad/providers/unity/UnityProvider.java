/*
 * Wraps the Unity Ads SDK for a single video placement. init starts the SDK unless it is already
 * up, this instance was destroyed, or it has already shown an ad. show plays the ad only when the
 * SDK reports it is both initialized and ready. The listener is static, so every instance shares
 * it; the SDK's finish callback reads it when an ad ends.
 */
package com.valtabex.reader.ad.providers.unity;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.valtabex.reader.ad.wrappers.StartProviderWrapper;
import com.valtabex.reader.base.klog.KLog;

public class UnityProvider {

    private static String TAG = "UnityRewardVideoProvider";

    /**
     * Static, so a listener set once serves every instance; while it is null, finishes are only
     * logged.
     */
    private static StartProviderWrapper.ProviderListener listener ;

    private boolean destroyed = false ;

    /**
     * Set by a successful show and never reset here, so later init calls on this instance return
     * early.
     */
    private boolean showing = false ;


    public static void setListener(StartProviderWrapper.ProviderListener listener){

        UnityProvider.listener = listener ;

    }

    public void init(Activity activity) {
        if (UnityAds.isInitialized()) {
            return;
        }

        if(destroyed){
            return ;
        }

        if(showing){
            return ;
        }

        UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {
                KLog.d(TAG, "onUnityAdsReady  = " + s);
            }

            @Override
            public void onUnityAdsStart(String s) {
                KLog.d(TAG, "onUnityAdsStart  = " + s);
            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                // Every finish state is reported to the listener as onProviderReady.
                KLog.d(TAG, "onUnityAdsFinish  = " + s + "\t " + finishState);
                if(listener != null){
                    listener.onProviderReady();
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                KLog.d(TAG, "onUnityAdsError  = " + s + "\t " + unityAdsError);
            }
        }, false);

    }

    public boolean show(Activity activity) {
        if (!UnityAds.isInitialized()) {
            return false;
        }
        if (!UnityAds.isReady()) {
            return false;
        }
        UnityAds.show(activity, "video");
        showing = true ;
        return true ;
    }

    public boolean isReady() {
        return UnityAds.isInitialized() && UnityAds.isReady();
    }

    public void destroy() {
        destroyed = true ;
        // Clears the shared static listener, which also silences callbacks for any other instance.
        listener = null ;
    }




}
