/*
 * Loads one native ad from the ad SDK and draws it into a caller's container.
 * loadNativeAdWithCallback keeps the first ad of a successful load in the nativeAd field and then
 * runs the optional callback. renderNativeAd reads that field, so calling it before a load
 * completes does nothing. Rendering picks a layout from the type argument and the ad's image mode,
 * replaces the container's children, then fills in text, images, icon and dislike button and
 * registers the layout for clicks. A later load replaces the stored ad, and the next render shows
 * the new one.
 */
package com.valtabex.reader.ad.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AQuery2;
import com.androidquery.callback.ImageOptions;
import com.bestnovelteam.reader.novel.R;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.common.core.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class NativeAdManager {

    /**
     * The most recently loaded ad; null until the first successful load.
     */
    private TTNativeAd nativeAd;

    /**
     * One shared listener is set on every download ad this manager renders, and all its callbacks
     * are empty.
     */
    private final TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {

        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onInstalled(String fileName, String appName) {

        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

        }

    };

    public void loadNativeAd(String codeId) {
        // The same load without a completion callback.
        loadNativeAdWithCallback(codeId, null);
    }

    public void loadNativeAdWithCallback(String codeId, BaseActivity.Callback2 callback) {
        // The loader is built from the application context in CommonUtil.
        final TTAdNative ttAdNative = TTAdManagerFactory.getInstance(CommonUtil.context).createAdNative(CommonUtil.context);
        // Asks for a single ad, with images sized 600 by 257 and native ad type 1.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257)
                .setNativeAdType(1)
                .setAdCount(1)
                .build();
        //请求广告，加载成功后保存第一个广告
        ttAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int i, String message) {
                // Errors are only logged. The stored ad is left as it was, so the callback runs
                // only on success.
                Log.i("AD:", i + ", " + message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                if (list.get(0) == null) {
                    return;
                }
                // Only the first ad is kept. The callback runs after it is stored, so a render
                // started from the callback sees the new ad.
                nativeAd = list.get(0);

                if (callback != null) {
                    callback.onAction();
                }
            }
        });
    }

    public void renderNativeAd(Context context, FrameLayout adContainer, int type) {
        // Without a container or a loaded ad nothing changes, and the container keeps its current
        // views.
        if (adContainer == null || nativeAd == null) {
            return;
        }

        View view = null;
        // Type 1 uses the dialog layout, type 3 the image-left layout, and any other type picks a
        // layout by image mode. Case 3 still matches even though it is written after default.
        switch (type) {
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.native_ad_dialog, adContainer, false);
                break;
            default:
                List<TTImage> imageList = nativeAd.getImageList();
                // The three-image layout needs image mode 4 and at least three images; otherwise
                // the image-left layout is used.
                if (4 == nativeAd.getImageMode() && imageList != null && imageList.size() >= 3) {
                    view = LayoutInflater.from(context).inflate(R.layout.native_ad_3_image, adContainer, false);

                    if (view != null) {
                        View imgContainer = view.findViewById(R.id.tv_native_image_container);

                        if (imgContainer != null) {
                            DisplayMetrics dm = imgContainer.getContext().getResources().getDisplayMetrics();
                            int width = dm.widthPixels;
                            ViewGroup.LayoutParams params = imgContainer.getLayoutParams();
                            // Height for each of three images laid side by side: the screen width
                            // minus 40 dp, split by three and scaled by 150/228. For example, a
                            // 1080 px width with 40 dp at 120 px gives (1080 - 120) / 3 = 320,
                            // then 320 * 150 / 228 ≈ 210.5, cast down to 210 px.
                            params.height = (int)((width - CommonUtil.dip2px(40.0F) )/ 3f * 150 / 228);
                        }
                    }

                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.native_ad_image_left, adContainer, false);
                }
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.native_ad_image_left, adContainer, false);
                break;
        }

        if (view == null) {
            return;
        }

        // Old children are removed before the new layout is added, so the container holds only one
        // ad view.
        adContainer.removeAllViews();
        adContainer.addView(view);

        // Binding uses the stored ad and runs after the view is attached.
        bindNativeAdView(context, view, nativeAd);
    }

    /**
     * Every layout used here must contain the title, description and dislike views, because they
     * are used without null checks.
     */
    private void bindNativeAdView(Context context, View adLayout, TTNativeAd ad) {
        TextView titleView = adLayout.findViewById(R.id.tv_native_ad_title);
        titleView.setText(ad.getTitle());

        TextView descriptionView = adLayout.findViewById(R.id.tv_native_ad_desc);
        descriptionView.setText(ad.getDescription());

        final ImageView dislikeView = adLayout.findViewById(R.id.img_native_dislike);
        bindDislikeButton(context, ad, dislikeView);

        AQuery2 query = new AQuery2(context);

        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            // Read from the field rather than from ad. renderNativeAd passes the field, so both
            // refer to the same ad.
            List<TTImage> imageList = nativeAd.getImageList();

            ImageView imgView2 = adLayout.findViewById(R.id.iv_native_image_1);
            ImageView imgView1 = adLayout.findViewById(R.id.iv_native_image_2);
            ImageView imgView3 = adLayout.findViewById(R.id.iv_native_image_3);

            // All three image views must exist in the layout, or the single-image branch is used.
            // The first image goes to imgView2, which is iv_native_image_1.
            if (4 == ad.getImageMode()
                    && imageList.size() >= 3 && imgView2 != null && imgView1 != null && imgView3 != null) {
                TTImage temp = imageList.get(0);
                if (temp != null && temp.isValid()) {
                    query.id(imgView2).image(temp.getImageUrl());
                }

                temp = imageList.get(1);
                if (temp != null && temp.isValid()) {
                    query.id(imgView1).image(temp.getImageUrl());
                }

                temp = imageList.get(2);
                if (temp != null && temp.isValid()) {
                    query.id(imgView3).image(temp.getImageUrl());
                }
            } else {
                // The single-image path loads the first listed image into iv_native_image.
                TTImage image = ad.getImageList().get(0);

                if (image != null && image.isValid()) {
                    query.id(adLayout.findViewById(R.id.iv_native_image)).image(image.getImageUrl());
                }
            }
        }

        TTImage icon = ad.getIcon();
        if (icon != null && icon.isValid()) {
            ImageView adLogo = adLayout.findViewById(R.id.iv_native_icon);
            if (adLogo != null) {
                ImageOptions options = new ImageOptions();

                query.id(adLogo).image(icon.getImageUrl(), options);
            }
        }

        switch (ad.getInteractionType()) {
            case 4:
                // Download ads need an Activity; context is cast here, so it must be one.
                ad.setActivityForDownloadApp((Activity) context);
                ad.setDownloadListener(downloadListener); // 注册下载监听器
                break;
        }

        List<View> views = new ArrayList<>();
        views.add(adLayout);

        // No creative views are registered, so the whole layout is the only click view.
        List<View> cliews = new ArrayList<>();

        // The dislike view is passed along with the click views.
        ad.registerViewForInteraction((ViewGroup) adLayout, views, cliews, dislikeView, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
            }
        });
    }

    /**
     * 绑定UI
     */
    private void bindDislikeButton(Context context, TTNativeAd ad, View dislike) {
        // The same Activity cast as for downloads. A null dialog leaves the click handler as a
        // no-op.
        final TTAdDislike ttAdDislike = ad.getDislikeDialog((Activity) context);
        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                }

                @Override
                public void onCancel() {

                }
            });
        }
        dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ttAdDislike != null) {
                    ttAdDislike.showDislikeDialog();
                }
            }
        });
    }
}
