/*
 * Single-instance wrapper for one Vungle placement used as a start ad. loadAd initializes the SDK
 * when needed, and the init success callback calls loadAd again to request the placement. show
 * plays the ad only when the SDK reports it playable. Unlike VungleBackForeAdProvider, loadAd does
 * not check isReady first, so each call on an initialized SDK issues a new load request. Outcomes
 * are only logged.
 */
package com.valtabex.reader.ad.providers.vungle;

import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

public enum  VungleStartAdProvider {

    INSTANCE ;

    public void loadAd(){
        if (Vungle.isInitialized()) {
            KLog.d("wefunad", "[VUNGLE LOG] load start");
            // Issued even when an ad is already cached, because no early return guards it.
            Vungle.loadAd("", new LoadAdCallback() {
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
            initSdk();
        }
    }

    public boolean isReady(){
        return Vungle.canPlayAd("") ;
    }
    /**
     * Returns nothing, so callers should check isReady before relying on a play having started.
     */
    public void show() {
        if(isReady()){
            KLog.d("wefunad", "[VUNGLE LOG] ad ready");
            Vungle.playAd("", null, new PlayAdCallback() {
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
                // On this second entry loadAd takes the initialized branch; an init failure only
                // logs and leaves nothing loaded.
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
