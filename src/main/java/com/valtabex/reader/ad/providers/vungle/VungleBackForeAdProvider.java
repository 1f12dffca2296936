/*
 * Single-instance wrapper around one Vungle placement; each outcome is only logged. If the SDK is
 * not yet up, loadAd starts initialization, and the init success callback calls loadAd again. Once
 * the SDK is up, loadAd requests the placement unless an ad can already be played. show plays the
 * ad only when isReady is true. No state is kept in this enum: readiness is always read from the
 * SDK.
 */
package com.valtabex.reader.ad.providers.vungle;

import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

public enum  VungleBackForeAdProvider {

    INSTANCE ;

    public void loadAd(){
        if (Vungle.isInitialized()) {
            KLog.d("wefunad", "[VUNGLE LOG] load start");
            // This early return keeps repeated calls from reloading an ad that is already
            // playable.
            if(isReady()){
                KLog.d("wefunad", "[VUNGLE LOG] load ad is ready");
                return ;
            }
            Vungle.loadAd("DEFAULT-6025075", new LoadAdCallback() {
                @Override
                public void onAdLoad(String id) {
                    KLog.d("wefunad", "[VUNGLE LOG] load success " + id);
                }

                @Override
                public void onError(String id, Throwable cause) {
                    KLog.d("wefunad", "[VUNGLE LOG] load error " + cause.toString());
                }
            });
        } else {
            // Initialization is asynchronous, so loadAd returns before any ad is requested; the
            // request is made from the success callback.
            initSdk();
        }
    }

    public boolean isReady(){
        return Vungle.canPlayAd("DEFAULT-6025075") ;
    }
    /**
     * Returns nothing, so callers that must know whether an ad played should check isReady first.
     */
    public void show() {
        if(isReady()){
            KLog.d("wefunad", "[VUNGLE LOG] ad ready");
            Vungle.playAd("DEFAULT-6025075", null, new PlayAdCallback() {
                @Override
                public void onAdStart(String id) {
                    KLog.d("wefunad", "[VUNGLE LOG] ad start " + id);
                }

                @Override
                public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                    KLog.d("wefunad", "[VUNGLE LOG] ad end " + id);
                }

                @Override
                public void onError(String id, Throwable cause) {
                    KLog.d("wefunad", "[VUNGLE LOG] ad error" + cause.toString());
                }
            });
        } else {
            KLog.d("wefunad", "[VUNGLE LOG] ad not ready");
        }
    }



    private void initSdk(){
        KLog.d("wefunad", "[VUNGLE LOG] init sdk");
        Vungle.init("YOUR_VUNGLE_APP_ID",CommonUtil.context, new InitCallback() {
            @Override
            public void onSuccess() {
                KLog.d("wefunad", "[VUNGLE LOG] init success");
                // On this second entry loadAd takes the initialized branch. If init fails instead,
                // onError only logs and no retry follows.
                loadAd();
            }

            @Override
            public void onError(Throwable throwable) {
                KLog.d("wefunad", "[VUNGLE LOG] init error:" + throwable.toString());
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                KLog.d("wefunad", "[VUNGLE LOG] init cache" + placementId);
            }
        });
    }



}
