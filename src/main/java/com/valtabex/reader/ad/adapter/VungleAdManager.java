/*
 * Wraps the Vungle SDK's static API to preload and show one native ad placement at a time. loadAd
 * starts a fetch only when the placement is not yet playable. showAd then finishes any ad already
 * shown, obtains a native ad, renders its view and places it inside an inflated container within
 * the caller's layout. resumeAd and pauseAd toggle the current ad's visibility, and destroyAd ends
 * it. The nativeAd, nativeAdView and adContainer fields carry state between these calls, so each
 * instance handles one displayed ad.
 */
package com.valtabex.reader.ad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bestnovelteam.reader.novel.R;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleNativeAd;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

public class VungleAdManager {

    /************** Vungle **************/

    private VungleNativeAd nativeAd;
    /**
     * The rendered view of the current ad; destroyAd removes it from adContainer but leaves the
     * field set.
     */
    private View nativeAdView;
    /**
     * Stays set after destroyAd, so a later showAd whose type inflates nothing may reuse the
     * earlier container.
     */
    private FrameLayout adContainer = null;


    /**
     * Completion is only logged; callers must check canPlayAd or call showAd later to use the ad.
     */
    public void loadAd(final String placementId) {
        if (canPlayAd(placementId)) {

            // 有可用的广告
            KLog.d("wefunad","[VUNGLE LOG] ad load ready "+placementId);

        } else {

            // 没有可以用的广告
            KLog.d("wefunad","[VUNGLE LOG] ad load start "+placementId);
            // Logs every placement the SDK reports as valid, as well as the requested placement
            // id.
            for (String id: Vungle.getValidPlacements()) {
                KLog.d("wefunad","[VUNGLE LOG] load valid "+id);
            }

            Vungle.loadAd(placementId, new LoadAdCallback() {
                @Override
                public void onAdLoad(String id) {
                    KLog.d("wefunad","[VUNGLE LOG] load success "+id);
                }

                @Override
                public void onError(String id, Throwable error) {
                    KLog.d("wefunad","[VUNGLE LOG] load error "+ error.toString());
                }
            });
        }
    }

    public boolean canPlayAd(String placementId) {
        return Vungle.canPlayAd(placementId);
    }


    public void showAd(String placementId, Context context, FrameLayout containerLayout, int intoReaderType, boolean isNarrow) {
        if (context == null || containerLayout == null) {
            return;
        }

        if (!canPlayAd(placementId)) {
            KLog.d("wefunad","[VUNGLE LOG] ad show not ready ");
            return;
        }

        KLog.d("wefunad","[VUNGLE LOG] ad show ready ");
        // Finishes and detaches any previous ad before a new one is requested, so only one native
        // ad is live.
        destroyAd();
        // The callbacks only log; playback events cause no state changes here.
        nativeAd =  Vungle.getNativeAd(placementId,  new PlayAdCallback() {
            @Override
            public void onAdStart(String id) {
                KLog.d("wefunad","[VUNGLE LOG] ad load start "+id);
            }

            @Override
            public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                KLog.d("wefunad","[VUNGLE LOG] ad load end "+id);
            }

            @Override
            public void onError(String id, Throwable error) {
                KLog.d("wefunad","[VUNGLE LOG] ad load error "+id + " - " + error.toString());
            }
        });

        //  获取到Vungle的nativeAd
        if (nativeAd == null) {
            // If no native ad was obtained, the container is left untouched.
            return;
        }
        nativeAdView = nativeAd.renderNativeView();

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // Type 4 inflates the reader container: narrow mode fixes its width at 375dp, otherwise it
        // is full width; height always wraps.
        if (intoReaderType == 4) {
            adContainer = (FrameLayout)layoutInflater.inflate(R.layout.vungle_native_ad_reader_container, containerLayout, false);
            if (isNarrow) {
                adContainer.getLayoutParams().width = CommonUtil.dip2px(375.0F);
                adContainer.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
            } else {
                adContainer.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
                adContainer.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
            }
        } else if (intoReaderType == 5) {
            // In narrow mode, type 5 returns after the native view has been rendered, and places
            // nothing.
            if (isNarrow) {
                // TODO 非matchparent的
                return;
            } else {
                adContainer = (FrameLayout)layoutInflater.inflate(R.layout.vungle_native_ad_reader_container, containerLayout, false);
            }
        }

        // adContainer is null here only if no call has ever inflated one, because destroyAd does
        // not clear it.
        if (adContainer == null) {
            return;
        }

        // Clears the container before adding the view, so it holds only the new ad view.
        adContainer.removeAllViews();
        adContainer.addView(nativeAdView);
        // Replaces everything in the caller's layout with the ad container.
        containerLayout.removeAllViews();
        containerLayout.addView(adContainer);
    }


    /**
     * Tells the SDK the ad is visible again; does nothing when no ad is shown.
     */
    public void resumeAd() {
         if (nativeAd!=null) {
             nativeAd.setAdVisibility(true);
         }
    }

    /**
     * Marks the current ad hidden without finishing it, so resumeAd can show it again.
     */
    public void pauseAd() {
        if (nativeAd !=null) {
            nativeAd.setAdVisibility(false);
        }
    }

    /**
     * Safe to call repeatedly: every step checks for null.
     */
    public void destroyAd() {
        if (nativeAd != null) {
            nativeAd.finishDisplayingAd();
        }

        if(adContainer!=null){
            adContainer.removeView(nativeAdView);
        }
        // Clearing nativeAd makes later resumeAd and pauseAd calls do nothing until the next
        // showAd.
        nativeAd = null;
    }

}
