/*
 * Drives one Vungle interstitial placement through the shared SDK and reports how a load ended
 * through VungleInterstitialLoadCallback. If the SDK is not up, load initializes it, and the init
 * success callback calls load again with the same callback. Once the SDK is up, load requests the
 * placement unless an ad is already playable. show returns whether a play was started; play events
 * are only logged.
 */
package com.valtabex.reader.ad.providers.vungle;

import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

public enum VungleReaderInterstitialAdProvider {

    INSTANCE;

    public void load() {

        // Loads without a callback; every callback use below is guarded against null.
        load(null);

    }

    public void load(final VungleInterstitialLoadCallback callback) {
        if (Vungle.isInitialized()) {
            KLog.d("wefunad", "[VUNGLE LOG] load start");
            // No callback fires on this path, so a caller waiting for onAdLoaded gets no call when
            // an ad was already playable.
            if (isReady()) {
                KLog.d("wefunad", "[VUNGLE LOG] load ad is ready");
                return;
            }
            Vungle.loadAd("47974-0171032", new LoadAdCallback() {
                @Override
                public void onAdLoad(String id) {
                    KLog.d("wefunad", "[VUNGLE LOG] load success " + id);
                    if (callback != null) {
                        callback.onAdLoaded(id);
                    }
                }

                @Override
                public void onError(String id, Throwable cause) {
                    KLog.d("wefunad", "[VUNGLE LOG] load error " + cause.toString());
                    if (callback != null) {
                        callback.onAdLoadFailed(id, cause);
                    }
                }
            });
        } else {
            // If init fails, the callback is never called, because the init error handler only
            // logs.
            initAndLoad(callback);
        }
    }

    public boolean isReady() {
        return Vungle.canPlayAd("47974-0171032");
    }

    public boolean show() {
        if (isReady()) {
            KLog.d("wefunad", "[VUNGLE LOG] ad ready");
            Vungle.playAd("47974-0171032", null, new PlayAdCallback() {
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
            // True means the play request was made, not that the ad finished.
            return true;
        } else {
            KLog.d("wefunad", "[VUNGLE LOG] ad not ready");
            return false;
        }
    }


    private void initAndLoad(final VungleInterstitialLoadCallback callback) {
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
     * Exactly one method is called per load that reaches the SDK's loadAd, with the id the SDK
     * passes back.
     */
    public interface VungleInterstitialLoadCallback {

        void onAdLoaded(String id);

        void onAdLoadFailed(String id, Throwable onError);

    }

}
