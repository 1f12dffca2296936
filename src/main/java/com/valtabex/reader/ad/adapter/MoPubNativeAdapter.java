/*
 * Requests one MoPub native ad with a static renderer bound to a layout, and holds the ad until
 * showAd renders it into a container through AdapterHelper. Each loadAd call builds a new loader,
 * view binder and AdapterHelper, and the load listener stores the delivered ad in nativeAd. showAd
 * clears the stored ad after showing it, so each successful load gives one display, and isAdLoaded
 * reports whether one is waiting. destroy releases the held ad and the loader.
 */
package com.valtabex.reader.ad.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bestnovelteam.reader.novel.R;
import com.mopub.common.MoPub;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;
import com.valtabex.reader.base.klog.KLog;

public class MoPubNativeAdapter {

    private MoPubNative nativeLoader;
	private NativeAd nativeAd;

    private AdapterHelper adapterHelper;
    private ViewBinder viewBinder;

	public MoPubNativeAdapter() {
	}

	public void loadAd(String unitId, Context context) {
		if (context == null || !MoPub.isSdkInitialized())
			return;
        // Each call creates a new loader and replaces the reference to the old one.
        nativeLoader = new MoPubNative(context, unitId, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd mpNativeAd) {
                // Storing the ad makes isAdLoaded true; the event listener attached below only
                // logs impressions and clicks.
                nativeAd = mpNativeAd;
	            mpNativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
	                @Override
	                public void onImpression(View view) {
		                KLog.d("wefunad", "[MOPUB LOG] onImpression ");
	                }

	                @Override
	                public void onClick(View view) {
		                KLog.d("wefunad", "[MOPUB LOG] onClick ");
	                }
	            });
	            KLog.d("wefunad", "[MOPUB LOG] onNativeLoad "+mpNativeAd.toString());
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
	            // A failure leaves nativeAd as it was.
	            KLog.d("wefunad", "[MOPUB LOG] onNativeFail "+nativeErrorCode.toString());
            }
        });
	    // Maps the layout ids to the main image, icon, title, text and privacy icon; the same
	    // binder goes to the renderer and to getAdView in showAd.
	    viewBinder = new ViewBinder.Builder(R.layout.mopub_native_ad_container)
		    .mainImageId(R.id.native_main_image)
		    .iconImageId(R.id.native_icon_image)
		    .titleId(R.id.native_title)
		    .textId(R.id.native_text)
		    .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
		    .build();
	    MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
	    nativeLoader.registerAdRenderer(adRenderer);
	    nativeLoader.makeRequest();

        // showAd depends on this helper, which is assigned only at the end of loadAd.
        adapterHelper = new AdapterHelper(context, 0, 2);
	}

	public void showAd(FrameLayout nativeAdContainer) {
		// When no ad is waiting, this only logs and returns.
		if (!isAdLoaded()) {
			KLog.d("wefunad", "[MOPUB LOG] not ready ");
			return;
		}
		KLog.d("wefunad", "[MOPUB LOG] ready "+nativeAd);

		nativeAdContainer.removeAllViews();
        // The ad is rendered through the layout described by viewBinder and then becomes the
        // container's only child.
        View view = adapterHelper.getAdView(null, nativeAdContainer, nativeAd, viewBinder);
        nativeAdContainer.addView(view);
		// Clearing the reference means the ad is shown once; another showAd needs a new successful
		// load.
		nativeAd = null;
	}

	public boolean isAdLoaded() {
		return nativeAd!=null;
	}

	public void destroy() {
	    if (nativeAd!=null) {
	        nativeAd.destroy();
        }
        if (nativeLoader!=null) {
	        nativeLoader.destroy();
	        nativeLoader = null;
        }
	}
}
