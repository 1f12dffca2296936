/*
 * Manages one Vungle reward video placement and tells an optional VungleRewardVideoLoadCallback
 * how a load ended. load works in two steps on a cold start: init runs, and its success callback
 * repeats load with the same callback. On an initialized SDK, load requests the placement only
 * when nothing playable is cached. show plays only a ready ad and returns whether it started.
 */
package com.valtabex.reader.ad.providers.vungle;

import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

public enum VungleReaderRewardVideoAdProvider {

    INSTANCE;

    public void load(){

        // The null callback is allowed; both load outcomes check for it.
        load(null);

    }

    public void load(final VungleRewardVideoLoadCallback callback) {
        if (Vungle.isInitialized()) {
            KLog.d("wefunad", "[VUNGLE LOG] load start");
            if (isReady()) {
                KLog.d("wefunad", "[VUNGLE LOG] load ad is ready");
                // Returning here skips the callback entirely, so callers that need a signal should
                // test isReady as well.
                return;
            }
            Vungle.loadAd("27144-9088595", new LoadAdCallback() {
                @Override
                public void onAdLoad(String id) {
                    KLog.d("wefunad", "[VUNGLE LOG] load success " + id);
                    if(callback != null){
                        callback.onAdLoaded(id);
                    }
                }

                @Override
                public void onError(String id, Throwable cause) {
                    KLog.d("wefunad", "[VUNGLE LOG] load error " + cause.toString());
                    if(callback != null){
                        callback.onAdLoadFailed(id,cause);
                    }
                }
            });
        } else {
            // An init error only logs, so on that path neither callback method is ever called.
            initAndLoad(callback);
        }
    }

    public boolean isReady() {
        return Vungle.canPlayAd("27144-9088595");
    }

    public boolean show() {
        if (isReady()) {
            KLog.d("wefunad", "[VUNGLE LOG] ad ready");
            Vungle.playAd("27144-9088595", null, new PlayAdCallback() {
                @Override
                public void onAdStart(String id) {
                    KLog.d("wefunad", "[VUNGLE LOG] ad start " + id);
                }

                @Override
                public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                    // The completed flag is ignored, so this class never tells anyone whether the
                    // video was watched through.
                    KLog.d("wefunad", "[VUNGLE LOG] ad end " + id);
                }

                @Override
                public void onError(String id, Throwable cause) {
                    KLog.d("wefunad", "[VUNGLE LOG] ad error" + cause.toString());
                }
            });
            // Reports only that playAd was called; no reward or completion is signalled.
            return true;
        } else {
            KLog.d("wefunad", "[VUNGLE LOG] ad not ready");
            return false;
        }
    }



    private void initAndLoad(final VungleRewardVideoLoadCallback callback) {
        KLog.d("wefunad", "[VUNGLE LOG] init sdk");
        Vungle.init("YOUR_VUNGLE_APP_ID", CommonUtil.context, new InitCallback() {
            @Override
            public void onSuccess() {
                KLog.d("wefunad", "[VUNGLE LOG] init success");
                load(callback);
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


    /**
     * onAdLoaded or onAdLoadFailed fires once for each SDK load request, carrying the id the SDK
     * reports.
     */
    public interface VungleRewardVideoLoadCallback{

        void onAdLoaded(String id) ;

        void onAdLoadFailed(String id,Throwable onError) ;

    }

}
