/*
 * Keeps a growing list of feed ads mixed with empty slots and shows that list in a ListView.
 * loadFeedAds asks the ad SDK for up to three ads. When some arrive, it appends thirty null slots
 * to the shared list and scatters the new ads into that block. bindActivity later gives each
 * loaded ad an Activity for download prompts and refreshes an adapter. The nested adapter reads
 * such a list by position: null slots become plain text rows, and each ad is drawn with a layout
 * chosen by its image mode, then wired for clicks, images and download status.
 */
package com.valtabex.reader.ad.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AQuery2;
import com.androidquery.callback.ImageOptions;
import com.bestnovelteam.reader.novel.R;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DownloadStatusController;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.valtabex.reader.base.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Owns the ad list that loads fill and that bindActivity walks; the list only grows, by thirty
 * slots for each successful load.
 */
public class FeedAdManager {

    /**
     * Number of slots appended per successful load. The ads from that load land only inside this
     * newest block, so one load spreads its ads over at most thirty rows.
     */
    private static final int PAD_COUNT = 30;
    /**
     * Null entries are filler rows and non-null entries are loaded ads; positions here are the
     * same positions an adapter built over this list shows.
     */
    private List<TTFeedAd> feedAds = new ArrayList<>();
    private Button button;
    private AQuery2 query;

    /**
     * 加载feed广告数据
     */
    public void loadFeedAds(String codeId) {
        // Both the loader and the permission request use the application-wide context from
        // CommonUtil, so starting a load needs no Activity.
        final TTAdNative ttAdNative = TTAdManagerFactory.getInstance(CommonUtil.context).createAdNative(CommonUtil.context);
        TTAdManagerFactory.getInstance(CommonUtil.context).requestPermissionIfNecessary(CommonUtil.context);
        // Requests up to three ads, with deep links allowed and images sized for 640 by 320.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(3)
                .build();
        // Results arrive in this listener; loadFeedAds itself returns before any ad is stored.
        ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            // Load failures are dropped: feedAds stays as it was and no slots are added.
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // A null or empty result adds nothing, so filler slots are only created when at
                // least one ad arrived.
                if (ads == null || ads.isEmpty()) {
                    return;
                }

                //填充空广告位，再把广告随机放入新填充的位置
                for (int i = 0; i < PAD_COUNT; ++i) {
                    feedAds.add(null);
                }

                // curSize is the size after padding, so the new block runs from curSize -
                // PAD_COUNT to curSize - 1.
                int curSize = feedAds.size();

                for (TTFeedAd ad : ads) {
                    // Math.random() lies in [0, 1), so this gives 0 to 29. On the first load
                    // curSize is 30 and a draw of 12 maps to 30 + 12 - 30 = 12. On a second load
                    // curSize is 60 and the same draw maps to slot 42.
                    int index = (int) (Math.random() * PAD_COUNT);
                    index = curSize + index - PAD_COUNT;
                    // set replaces the filler at that slot. If two ads from one load draw the same
                    // slot, the later ad overwrites the earlier one and only one of them stays in
                    // the list.
                    feedAds.set(index, ad);
                }
            }
        });
    }

    /**
     * 绑定对应的Activity，用于下载弹出相关
     */
    public void bindActivity(Activity activity, BaseAdapter adapter) {
        // Only loaded ads get the Activity and null filler slots are skipped. Ads that arrive
        // after this call do not receive it.
        for (TTFeedAd ad : feedAds) {
            if (ad != null) {
                ad.setActivityForDownloadApp(activity);
            }
        }
        // The refresh makes the adapter redraw rows now that download prompts have an Activity; a
        // null adapter only skips the refresh.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter over a list of ads with null gaps, as built by loadFeedAds. Each row type has its
     * own layout and its own holder class, stored in the view tag. A recycled view is only handed
     * back for its own type, so each binder can cast the tag to its own holder.
     */
    private static class FeedAdAdapter extends BaseAdapter {


        /**
         * The five type values 0 to 4 must stay below getViewTypeCount, which returns 5, for the
         * list to recycle views by type.
         */
        private static final int TYPE_NORMAL = 0; //普通条目
        private static final int TYPE_GROUP_PIC = 1; //三小图样式
        private static final int TYPE_SMALL_PIC = 2; //小图样式
        private static final int TYPE_LARGE_PIC = 3; //大图样式
        private static final int TYPE_VIDEO = 4; //视频样式

        private Context context;
        /**
         * Read by position, with null entries meaning plain rows. Changes to this list show up on
         * the next notifyDataSetChanged.
         */
        private List<TTFeedAd> ads;
        /**
         * Image loader built from the adapter's context and shared by all binders.
         */
        private AQuery2 query;

        @Override
        public Object getItem(int position) {
            return getAd(position);
        }

        public FeedAdAdapter(Context context, List<TTFeedAd> ads) {
            this.context = context;
            this.ads = ads;
            query = new AQuery2(context);
        }

        @Override
        public int getCount() {
            // Filler rows and ad rows are counted alike.
            return ads.size();
        }

        /**
         * 获取广告对象
         */
        public TTFeedAd getAd(int position) {
            return ads.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            // Null slots, and ads whose image mode is not 2 to 5, fall back to the normal text
            // row. For example, an ad with image mode 4 uses the three-image group layout and mode
            // 5 uses the video layout.
            TTFeedAd ad = getAd(position);
            if (ad == null) {
                return TYPE_NORMAL;
            } else if (ad.getImageMode() == 2) {
                return TYPE_SMALL_PIC;
            } else if (ad.getImageMode() == 3) {
                return TYPE_LARGE_PIC;
            } else if (ad.getImageMode() == 4) {
                return TYPE_GROUP_PIC;
            } else if (ad.getImageMode() == 5) {
                return TYPE_VIDEO;
            }

            return TYPE_NORMAL;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // ad is null for a normal row; the normal binder only needs the position.
            TTFeedAd ad = getAd(position);

            switch (getItemViewType(position)) {
                case TYPE_NORMAL: {
                    return bindNormalView(view, viewGroup, position);
                }
                case TYPE_GROUP_PIC: {
                    return bindGroupPicView(view, viewGroup, ad);
                }
                case TYPE_LARGE_PIC: {
                    return bindLargePicView(view, viewGroup, ad);
                }
                case TYPE_SMALL_PIC: {
                    return bindSmallPicView(view, viewGroup, ad);
                }
                case TYPE_VIDEO: {
                    return bindVideoView(view, viewGroup, ad);
                }
            }
            // Only reached for a type outside the five cases, which getItemViewType never returns.
            return view;
        }

        /**
         * 视频广告展示
         */
        private View bindVideoView(View view, ViewGroup viewGroup, @NonNull TTFeedAd ad) {
            // A recycled view carries its LargeVideoHolder in its tag; a new view is inflated and
            // its children are looked up once.
            LargeVideoHolder holder;
            try {
                if (view != null) {
                    holder = (LargeVideoHolder) view.getTag();
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.listitem_ad_large_video, viewGroup, false);
                    holder = new LargeVideoHolder();
                    holder.titleView = (TextView) view.findViewById(R.id.tv_listitem_ad_title);
                    holder.descView = (TextView) view.findViewById(R.id.tv_listitem_ad_desc);
                    holder.sourceView = (TextView) view.findViewById(R.id.tv_listitem_ad_source);
                    holder.videoContainer = (FrameLayout) view.findViewById(R.id.iv_listitem_video);
                    holder.icon = (ImageView) view.findViewById(R.id.iv_listitem_icon);
                    holder.creativeButton = (Button) view.findViewById(R.id.btn_listitem_creative);
                    holder.stopButton = view.findViewById(R.id.btn_listitem_stop);
                    holder.removeButton = view.findViewById(R.id.btn_listitem_remove);
                    view.setTag(holder);
                }
                //监听video播放情况，可在该回调中记录视频播放状态
                ad.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                    @Override
                    public void onVideoLoad(TTFeedAd ad) {
                    }

                    @Override
                    public void onVideoError(int errorCode, int extraCode) {
                    }

                    @Override
                    public void onVideoAdStartPlay(TTFeedAd ad) {
                    }

                    @Override
                    public void onVideoAdPaused(TTFeedAd ad) {
                    }

                    @Override
                    public void onVideoAdContinuePlay(TTFeedAd ad) {
                    }
                });

                // Texts, icon, click registration and the creative button are shared with the
                // picture layouts and set in registerAdView.
                registerAdView(view, holder, ad);

                //获取视频相关view，并添加到用户指定容器
                if (holder.videoContainer != null) {
                    View videoView = ad.getAdView();
                    if (videoView != null) {
                        // The SDK's video view is only added when it has no parent, because adding
                        // a view that already has a parent throws. A video view still attached
                        // elsewhere, including to this container from an earlier bind, is left
                        // where it is.
                        if (videoView.getParent() == null) {
                            holder.videoContainer.removeAllViews();
                            holder.videoContainer.addView(videoView);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        /**
         * 大图样式展示
         */
        private View bindLargePicView(View view, ViewGroup viewGroup, @NonNull TTFeedAd ad) {
            // Same reuse pattern as the video row; the holder class must match the layout the
            // recycled view came from.
            LargePicHolder holder;
            if (view != null) {
                holder = (LargePicHolder) view.getTag();
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.listitem_ad_large_pic, viewGroup, false);
                holder = new LargePicHolder();
                holder.titleView = (TextView) view.findViewById(R.id.tv_listitem_ad_title);
                holder.descView = (TextView) view.findViewById(R.id.tv_listitem_ad_desc);
                holder.sourceView = (TextView) view.findViewById(R.id.tv_listitem_ad_source);
                holder.image =  view.findViewById(R.id.iv_listitem_image);
                holder.icon =  view.findViewById(R.id.iv_listitem_icon);
                holder.creativeButton =  view.findViewById(R.id.btn_listitem_creative);
                holder.stopButton =  view.findViewById(R.id.btn_listitem_stop);
                holder.removeButton =  view.findViewById(R.id.btn_listitem_remove);

                view.setTag(holder);
            }

            registerAdView(view, holder, ad);

            // Only the first image of the list is shown, and a null or empty list skips image
            // loading.
            if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                TTImage image = ad.getImageList().get(0);

                // Null or invalid images are skipped rather than passed to the loader.
                if (image != null && image.isValid()) {
                    query.id(holder.image).image(image.getImageUrl());
                }
            }
            return view;
        }

        /**
         * 组图样式展示
         */
        private View bindGroupPicView(View view, ViewGroup viewGroup, @NonNull TTFeedAd ad) {
            GroupPicHolder holder;
            if (view != null) {
                holder = (GroupPicHolder) view.getTag();
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.listitem_ad_group_pic, viewGroup, false);
                holder = new GroupPicHolder();
                holder.titleView = (TextView) view.findViewById(R.id.tv_listitem_ad_title);
                holder.sourceView = (TextView) view.findViewById(R.id.tv_listitem_ad_source);
                holder.descView = (TextView) view.findViewById(R.id.tv_listitem_ad_desc);
                holder.image1 =  view.findViewById(R.id.iv_listitem_image1);
                holder.image2 =  view.findViewById(R.id.iv_listitem_image2);
                holder.image3 =  view.findViewById(R.id.iv_listitem_image3);
                holder.icon =  view.findViewById(R.id.iv_listitem_icon);
                holder.creativeButton =  view.findViewById(R.id.btn_listitem_creative);
                holder.stopButton =  view.findViewById(R.id.btn_listitem_stop);
                holder.removeButton =  view.findViewById(R.id.btn_listitem_remove);

                view.setTag(holder);
            }

            registerAdView(view, holder, ad);

            // Images load only when at least three are listed. Each of the first three is checked
            // on its own, so one invalid entry still lets the other two load.
            if (ad.getImageList() != null && ad.getImageList().size() >= 3) {
                TTImage image1 = ad.getImageList().get(0);
                TTImage image2 = ad.getImageList().get(1);
                TTImage image3 = ad.getImageList().get(2);

                if (image1 != null && image1.isValid()) {
                    query.id(holder.image1).image(image1.getImageUrl());
                }
                if (image2 != null && image2.isValid()) {
                    query.id(holder.image2).image(image2.getImageUrl());
                }
                if (image3 != null && image3.isValid()) {
                    query.id(holder.image3).image(image3.getImageUrl());
                }
            }

            return view;
        }

        /**
         * 小图样式展示
         */
        private View bindSmallPicView(View view, ViewGroup viewGroup, @NonNull TTFeedAd ad) {
            SmallPicHolder holder;
            if (view != null) {
                holder = (SmallPicHolder) view.getTag();
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.listitem_ad_small_pic, viewGroup, false);
                holder = new SmallPicHolder();
                holder.titleView = (TextView) view.findViewById(R.id.tv_listitem_ad_title);
                holder.sourceView = (TextView) view.findViewById(R.id.tv_listitem_ad_source);
                holder.descView = (TextView) view.findViewById(R.id.tv_listitem_ad_desc);
                holder.image =  view.findViewById(R.id.iv_listitem_image);
                holder.icon =  view.findViewById(R.id.iv_listitem_icon);
                holder.creativeButton =  view.findViewById(R.id.btn_listitem_creative);
                holder.stopButton =  view.findViewById(R.id.btn_listitem_stop);
                holder.removeButton =  view.findViewById(R.id.btn_listitem_remove);

                view.setTag(holder);
            }

            registerAdView(view, holder, ad);

            // Same as the large picture row: only the first valid image is loaded.
            if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                TTImage image = ad.getImageList().get(0);

                if (image != null && image.isValid()) {
                    query.id(holder.image).image(image.getImageUrl());
                }
            }
            return view;
        }

        /**
         * 普通样式展示
         */
        @SuppressLint("SetTextI18n")
        private View bindNormalView(View view, ViewGroup viewGroup, int position) {
            // Normal rows use a separate holder that has no ad fields.
            NormalItemHolder holder;
            if (view == null) {
                holder = new NormalItemHolder();
                view = LayoutInflater.from(context).inflate(R.layout.listitem_normal, viewGroup, false);
                holder.text = (TextView) view.findViewById(R.id.text_idle);

                view.setTag(holder);

            } else {
                holder = (NormalItemHolder) view.getTag();
            }
            // The label shows the list position, so a filler row at position 7 reads "ListView
            // item 7".
            holder.text.setText("ListView item " + position);
            return view;
        }

        /**
         * 绑定通用广告数据
         */
        private void registerAdView(View view, AdItemHolder holder, TTFeedAd ad) {
            // The whole row is the click view and the creative button is the creative view, so the
            // SDK can tell a row click from a button click.
            List<View> clicks = new ArrayList<>();
            clicks.add(view);

            List<View> creativeView = new ArrayList<>();
            creativeView.add(holder.creativeButton);
            //可以被点击的view, 也可以把convertView放进来意味item可被点击
            ad.registerViewForInteraction((ViewGroup) view, clicks, creativeView, new TTNativeAd.AdInteractionListener() {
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

            // Text fields are set on every bind because holders are reused across ads.
            holder.titleView.setText(ad.getTitle());
            holder.descView.setText(ad.getDescription());
            // A null source falls back to a fixed label.
            holder.sourceView.setText(ad.getSource() == null ? "广告来源" : ad.getSource());

            TTImage icon = ad.getIcon();
            if (icon != null && icon.isValid()) {
                // The icon is loaded with default image options.
                ImageOptions options = new ImageOptions();

                query.id(holder.icon).image(icon.getImageUrl(), options);
            }

            Button creativeBtn = holder.creativeButton;
            // Each interaction type sets the visibility of all three buttons, so a recycled row
            // never keeps buttons from an ad of another type. Types 2 and 3 show a details label,
            // type 4 shows the download controls, type 5 shows a call label, and any other type
            // hides all three.
            switch (ad.getInteractionType()) {
                case 2:
                case 3:
                    creativeBtn.setVisibility(View.VISIBLE);
                    creativeBtn.setText("查看详情");
                    holder.stopButton.setVisibility(View.GONE);
                    holder.removeButton.setVisibility(View.GONE);
                    break;
                // Download rows show the stop and remove buttons wired to the ad's download
                // controller. The ad only gets the Activity when the adapter's context is one.
                case 4: //下载
                    //设置下载相关回调，并弹出下载dialog
                    if (context instanceof Activity) {
                        ad.setActivityForDownloadApp((Activity) context);
                    }
                    creativeBtn.setVisibility(View.VISIBLE);
                    holder.stopButton.setVisibility(View.VISIBLE);
                    holder.removeButton.setVisibility(View.VISIBLE);
                    // The listener is bound before the buttons; its callbacks then keep the
                    // creative and stop labels in step with the download state.
                    bindDownloadListener(creativeBtn, holder, ad);
                    bindDownloadButtons(holder, ad);
                    break;
                case 5:    //拨打电话
                    creativeBtn.setVisibility(View.VISIBLE);
                    creativeBtn.setText("立即拨打");
                    holder.stopButton.setVisibility(View.GONE);
                    holder.removeButton.setVisibility(View.GONE);
                    break;
                default:
                    creativeBtn.setVisibility(View.GONE);
                    holder.stopButton.setVisibility(View.GONE);
                    holder.removeButton.setVisibility(View.GONE);
            }
        }

        private void bindDownloadButtons(AdItemHolder holder, TTFeedAd ad) {
            // The controller is read once per bind and captured by both click handlers. Replacing
            // the handlers on each bind makes a reused button act on the current ad.
            final DownloadStatusController controller = ad.getDownloadStatusController();

            holder.stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null controller turns both buttons into no-ops.
                    if (controller != null) {
                        controller.changeDownloadStatus();
                    }
                }
            });

            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controller != null) {
                        controller.cancelDownload();
                    }
                }
            });

        }

        /**
         * 每个Holder当前绑定的下载监听，旧监听的回调据此被忽略
         */
        private Map<AdItemHolder, TTAppDownloadListener> downloadListeners = new WeakHashMap<>();

        /**
         * Creates a new listener on each bind and records it as the holder's current one. When a
         * holder is reused for another ad, the old ad's listener may still fire. isCurrentHolder
         * then makes it return early, so it cannot overwrite the labels that now belong to a
         * different ad.
         */
        private void bindDownloadListener(final Button button, final AdItemHolder holder, TTFeedAd ad) {
            //一个广告绑定一个监听
            TTAppDownloadListener listener = new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    if (!this.isCurrentHolder()) {
                        return;
                    }

                    // In the idle state both buttons get the same start label.
                    button.setText("开始下载");
                    holder.stopButton.setText("开始下载");
                }

                @Override
                @SuppressLint("SetTextI18n")
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!this.isCurrentHolder()) {
                        return;
                    }

                    // A total of zero or less would make the division fail, so the label shows 0
                    // instead.
                    if (totalBytes <= 0L) {
                        button.setText("下载中 percent: 0");
                    } else {
                        // The percentage is integer division on longs: 512 of 2048 bytes gives
                        // 51200 / 2048 = 25.
                        button.setText("下载中 percent: " + (currBytes * 100 / totalBytes));
                    }

                    holder.stopButton.setText("下载中");
                }

                @Override
                @SuppressLint("SetTextI18n")
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!this.isCurrentHolder()) {
                        return;
                    }

                    if (totalBytes <= 0L) {
                        button.setText("下载暂停 percent: 0");
                    } else {
                        // Same percentage rule as in the active state.
                        button.setText("下载暂停 percent: " + (currBytes * 100 / totalBytes));
                    }

                    holder.stopButton.setText("下载暂停");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!this.isCurrentHolder()) {
                        return;
                    }
                    button.setText("重新下载");
                    holder.stopButton.setText("重新下载");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    if (!this.isCurrentHolder()) {
                        return;
                    }
                    button.setText("点击打开");
                    holder.stopButton.setText("点击打开");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if (!this.isCurrentHolder()) {
                        return;
                    }
                    button.setText("点击安装");
                    holder.stopButton.setText("点击安装");
                }

                private boolean isCurrentHolder() {
                    // Compares references: true only while this exact listener is the value stored
                    // for the holder. The WeakHashMap lets a holder drop out once nothing else
                    // refers to it.
                    return FeedAdAdapter.this.downloadListeners.get(holder) == (TTAppDownloadListener) this;
                }
            };

            // The ad keeps one download listener. The put below must follow so that this new
            // listener counts as current for the holder.
            ad.setDownloadListener(listener);
            //记录该Holder当前的监听
            downloadListeners.put(holder, listener);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of TYPE constants, 0 through 4.
            return 5;
        }

        private static class NormalItemHolder {
            TextView text;
        }

        /**
         * Fields shared by all ad layouts. registerAdView reads each of them, so every ad layout
         * must provide all these views.
         */
        private static class AdItemHolder {
            TextView titleView;
            TextView descView;
            TextView sourceView;
            ImageView icon;
            Button creativeButton;
            Button stopButton;
            Button removeButton;
        }

        private static class GroupPicHolder extends AdItemHolder {
            ImageView image1;
            ImageView image2;
            ImageView image3;
        }

        private static class SmallPicHolder extends AdItemHolder {
            ImageView image;
        }

        private static class LargePicHolder extends AdItemHolder {
            ImageView image;
        }

        /**
         * bindVideoView puts the SDK's video view into this container.
         */
        private static class LargeVideoHolder extends AdItemHolder {
            FrameLayout videoContainer;
        }
    }

}
