/*
 * Requests one native feed ad through the TTAdNative SDK, inflates a layout for it and fills that
 * layout with the ad's title, description, images and icon. loadAd sends the request; on success
 * the listener stores the ad and calls inflateAdLayout, which picks and sizes a layout and hands
 * it to bindAdViews for filling and dislike and download wiring. The fields written during that
 * chain are read by showAd, so showAd only shows something after a load has completed and bound
 * its views, which is when the caller's callback runs. A later load overwrites the same fields.
 */
package com.valtabex.reader.ad.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

public class NativeAdLoader {

    /**
     * The most recently loaded ad; it stays at its previous value when a load fails or returns no
     * usable ad.
     */
    private TTNativeAd nativeAd;
    private View adView;
    private ImageView dislikeButton;
    /**
     * Holds only adView once bound, so the whole ad layout is the click target.
     */
    private List<View> clickViews;
    /**
     * Left empty by bindAdViews, so no view is registered as a creative (download or call)
     * trigger.
     */
    private List<View> creativeViews;

    public void loadAd(String codeId, BaseActivity.Callback2 callback, final Context context, final FrameLayout view, final int adMode, boolean fixedHeight) {
        // The ad factory is built from CommonUtil.context, not the passed context; the passed
        // context is used only for inflation and for the Activity casts in binding, and the slot
        // asks for one ad at a 600x257 accepted image size.
        TTAdNative mTTAdNative = TTAdManagerFactory.getInstance(CommonUtil.context).createAdNative(CommonUtil.context);
        //申请必要的权限
        TTAdManagerFactory.getInstance(CommonUtil.context).requestPermissionIfNecessary(CommonUtil.context);

        //创建广告请求参数AdSlot
        AdSlot feedAdSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257)
                .setNativeAdType(1)
                .setAdCount(1)
                .build();
        //请求广告，加载到广告后，拿到广告素材自定义渲染
        mTTAdNative.loadNativeAd(feedAdSlot, new TTAdNative.NativeAdListener() {

            @Override
            public void onError(int i, String message) {
                // Errors are only logged: the callback is not invoked, so a caller waiting on it
                // never reaches showAd.
                Log.i("AD:",i+", "+message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {

                // An empty list or a null first ad returns without calling the callback and leaves
                // earlier state untouched.
                if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                    return;
                }

                nativeAd = ads.get(0);
                // This can return early without setting adView (null container), yet the callback
                // still runs; showAd's null checks cover that case.
                inflateAdLayout(context, view, adMode, fixedHeight);

                // The callback runs once the view is inflated and bound, so it may call showAd.
                if (callback != null) {
                    callback.onAction();
                }
            }
        });
    }

    private void inflateAdLayout(Context context, FrameLayout view, int adMode, boolean fixedHeight) {

        if (view == null || nativeAd == null) {
            return;
        }

        // Mode 5 uses the half-page layout as inflated, with no resizing; every other mode uses
        // the full-page layout below.
        if (adMode == 5) {
            adView = LayoutInflater.from(context).inflate(R.layout.native_ad_reader_page_half, view, false);
        } else {
            adView = LayoutInflater.from(context).inflate(R.layout.native_ad_reader_page, view, false);

            if (adView != null) {
                // Width starts at 388dp; without fixedHeight it becomes the screen width and the
                // root width is left alone, with fixedHeight the root is pinned to 388dp.
                int width = CommonUtil.dip2px(388);
                if (!fixedHeight) {
                    width  = context.getResources().getDisplayMetrics().widthPixels;
                } else {
                    adView.getLayoutParams().width = width;
                }

                View adImageView = adView.findViewById(R.id.iv_native_image);
                if (adImageView != null) {
                    // Keeps a 388:690 aspect ratio against the chosen width, e.g. a 1080px screen
                    // gives 388*1080/690 = 607px.
                    int height = (int) (388f * width / 690f);
                    adImageView.getLayoutParams().height = height;
                    int offset = CommonUtil.dip2px(15);
                    adImageView.setPadding(offset, 0, offset, 0);
                }
            }
        }

        if (adView == null) {
            return;
        }

        bindAdViews(context, adView, nativeAd, fixedHeight);
    }

    //绑定广告视图，text为广告标题和描述、imageView为广告图片
    private void bindAdViews(Context context, View adView, final TTNativeAd ad, boolean fixedHeight) {
        // Title and description views are used without null checks, so every layout inflated above
        // must contain these ids.
        TextView titleText = adView.findViewById(R.id.tv_native_ad_title);
        titleText.setText(ad.getTitle());

        TextView descText = adView.findViewById(R.id.tv_native_ad_desc);
        descText.setText(ad.getDescription());

        // Kept in a field because showAd passes it to registerViewForInteraction and refuses to
        // run while it is null.
        dislikeButton = adView.findViewById(R.id.img_native_dislike);
        bindDislike(context, ad, dislikeButton);

        AQuery2 aq = new AQuery2(context);
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            // Reads the field rather than the parameter; in this flow both are the same ad.
            List<TTImage> imageList = nativeAd.getImageList();
            ImageView leftImage = adView.findViewById(R.id.iv_native_image_1);
            ImageView centerImage = adView.findViewById(R.id.iv_native_image_2);
            ImageView rightImage = adView.findViewById(R.id.iv_native_image_3);
            // Three images are shown only for image mode 4 with at least three images and all
            // three views present; e.g. mode 4 with two images falls back to showing the first
            // image in the single image view.
            if (4 == ad.getImageMode()
                    && imageList.size() >= 3
                    && leftImage != null
                    && centerImage != null
                    && rightImage != null) {
                TTImage leftSubImage = imageList.get(0);
                if (leftSubImage != null && leftSubImage.isValid()) {
                    aq.id(leftImage).image(leftSubImage.getImageUrl());
                }

                TTImage centerSubImage = imageList.get(1);
                if (centerSubImage != null && centerSubImage.isValid()) {
                    aq.id(centerImage).image(centerSubImage.getImageUrl());
                }

                TTImage rightSubImage = imageList.get(2);
                if (rightSubImage != null && rightSubImage.isValid()) {
                    aq.id(rightImage).image(rightSubImage.getImageUrl());
                }

            } else {
                TTImage image = ad.getImageList().get(0);
                if (image != null && image.isValid()) {
                    ImageView adImageView = adView.findViewById(R.id.iv_native_image);
                    aq.id(adImageView).image(image.getImageUrl());
                }

            }
        }

        // The icon is loaded with default ImageOptions and skipped when the layout has no icon
        // view.
        TTImage icon = ad.getIcon();
        if (icon != null && icon.isValid()) {
            ImageView iconView = adView.findViewById(R.id.iv_native_icon);
            if (iconView != null) {
                ImageOptions options = new ImageOptions();
                aq.id(iconView).image(icon.getImageUrl(), options);
            }
        }

        /**
         * 可以被点击的view, 也可以把convertView放进来意味item可被点击
         */
        clickViews = new ArrayList<>();
        clickViews.add(adView);

        /**
         * 触发创意广告的view（点击下载或拨打电话）
         */
        creativeViews = new ArrayList<>();
        // Stores the fixedHeight flag as a Boolean tag on the ad view.
        adView.setTag(fixedHeight);

        switch (ad.getInteractionType()) {
            case 4: //下载类广告
                // Interaction type 4 is the download kind; the cast requires the context to be an
                // Activity, as bindDislike also does.
                ad.setActivityForDownloadApp((Activity) context);
                ad.setDownloadListener(downloadListener); //注册下载监听器
                break;
            default:
                break;
        }
    }

    private void bindDislike(Context context, TTNativeAd ad, View dislikeView) {
        // A new dislike dialog is fetched for each bind; its callbacks are empty, so choosing a
        // reason does not hide or remove the ad.
        final TTAdDislike dislikeDialog = ad.getDislikeDialog((Activity) context);
        if (dislikeDialog != null) {
            dislikeDialog.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {

                }

                @Override
                public void onCancel() {

                }
            });
        }
        dislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dislikeDialog != null) {
                    dislikeDialog.showDislikeDialog();
                }
            }
        });
    }

    /**
     * 绑定Ad与按钮交互
     */
    public void showAd(FrameLayout view) {
        // Every field checked here is set only by a completed load and bind, so calling earlier is
        // a silent no-op.
        if (view == null || nativeAd == null || adView == null || clickViews == null || creativeViews == null || dislikeButton == null) {
            return;
        }
        // Clears the container first so it holds only this ad view even when showAd is called
        // again.
        view.removeAllViews();
        view.addView(adView);
        // Registration lets the SDK track impressions and clicks on these views; the listener
        // callbacks are empty.
        nativeAd.registerViewForInteraction((ViewGroup) adView, clickViews, creativeViews, dislikeButton, new TTNativeAd.AdInteractionListener() {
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
     * All download callbacks are empty, so download progress and installs are not reflected in the
     * UI.
     */
    private final TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        }

        @Override
        public void onInstalled(String fileName, String appName) {
        }
    };
}
