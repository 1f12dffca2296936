/*
 * Requests feed ads from the ByteDance ad SDK and lays them out as a RecyclerView list.
 * loadFeedAds asks for up to three ads; each successful batch appends thirty null placeholders to
 * feedAds and drops the returned ads into random slots among them. The nested adapter shows each
 * non-null slot with a layout chosen from the ad's image mode, and each null slot as a plain
 * numbered row. One "load more" row always follows the list. Download-type ads get progress and
 * status text through SDK download listeners, tracked per view holder so that recycled rows ignore
 * callbacks from ads they no longer show.
 */
package com.valtabex.reader.ad.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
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
import com.valtabex.reader.ad.adactivities.LoadMoreView;
import com.valtabex.reader.base.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds the growing list of ad slots that loadFeedAds fills asynchronously and getFeedAds exposes.
 */
public class FeedAdLoader {


    /**
     * Mixes null placeholders with loaded ads, so every reader of this list must handle null
     * entries.
     */
    private List<TTFeedAd> feedAds = new ArrayList<>();
    /**
     * Number of slots appended per successful load; it is also the range used to place ads at
     * random.
     */
    private static final int PAGE_SIZE = 30;

    private Button button;

    private AQuery2 adQuery;
    /**
     * Returns at once; the list changes only later, when the SDK calls onFeedAdLoad.
     */
    public void loadFeedAds(    String codeId ) {

                //拉feed广告
                TTAdNative ttAdNative = TTAdManagerFactory.getInstance(CommonUtil.context).createAdNative(CommonUtil.context);
        // Asks the SDK to request any permissions it needs before the ad request is sent.
        TTAdManagerFactory.getInstance(CommonUtil.context).requestPermissionIfNecessary(CommonUtil.context);
                // Requests at most three ads with deep links allowed and 640x320 images, for the
                // given code id.
                ttAdNative.loadFeedAd(new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(640, 320)
                        .setAdCount(3)
                        .build(), new TTAdNative.FeedAdListener() {
                    // Failures are ignored, so a failed request leaves feedAds unchanged and adds
                    // no placeholders.
                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> ads) {
                        // An empty or null batch adds no placeholders, so the list grows only when
                        // there is at least one ad to place.
                        if(ads == null || ads.isEmpty()){
                            return;
                        }
                        // Appends one page of null slots first; the ads below can only overwrite
                        // these new slots.
                        for (int i = 0; i < PAGE_SIZE; i++) {
                            feedAds.add(null);
                        }
                        int size = feedAds.size();
                        // 把广告随机放到新加入的空位中
                        for (TTFeedAd ad : ads) {
                            // Picks an index in the newest page: Math.random()*30 gives 0 to 29,
                            // then adding size-30 shifts it into that page. On the first load size
                            // is 30, so p is 0..29; on the second, size is 60 and p is 30..59. If
                            // two ads draw the same index, the later one overwrites the earlier.
                            int p = (int) (Math.random() * PAGE_SIZE) + size - PAGE_SIZE;
                            feedAds.set(p, ad);
                        }
                    }
                });
    }

    /**
     * Returns the live list rather than a copy, so later loads change what the caller already
     * holds.
     */
    public List<TTFeedAd> getFeedAds() {
        return feedAds;
    }



    /**
     * The adapter used in RecyclerView
     */
    private static class FeedAdAdapter extends RecyclerView.Adapter {

        /**
         * View-type codes; TYPE_LOAD_MORE is negative so it cannot collide with the image-mode
         * types.
         */
        private static final int TYPE_LOAD_MORE = -1;
        private static final int TYPE_NORMAL = 0;
        private static final int TYPE_GROUP_PIC = 1;
        private static final int TYPE_SMALL_PIC = 2;
        private static final int TYPE_LARGE_PIC = 3;
        private static final int TYPE_LARGE_VIDEO = 4;

        private Context context;
        private List<TTFeedAd> feedAds;
        private RecyclerView recyclerView;
        private AQuery2 adQuery;
        /**
         * Maps each ad view holder to the last download listener bound to it; the weak keys let
         * the entry go away once the holder is no longer referenced elsewhere.
         */
        private Map<BaseAdViewHolder, TTAppDownloadListener> downloadListeners = new WeakHashMap<>();

        /**
         * Keeps the caller's list by reference, so later additions to it appear once the adapter
         * is notified.
         */
        public FeedAdAdapter(Context context, List<TTFeedAd> feedAds) {
            this.context = context;
            this.feedAds = feedAds;

            adQuery = new AQuery2(context);
        }

        /**
         * The view type comes from getItemViewType; any unknown type falls back to the plain
         * numbered row.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_LOAD_MORE:
                    return new LoadMoreViewHolder(new LoadMoreView(context));

                case TYPE_GROUP_PIC:
                    return new GroupPicViewHolder(LayoutInflater.from(context).inflate(R.layout.listitem_ad_group_pic, parent, false));

                case TYPE_SMALL_PIC:
                    return new SmallPicViewHolder(LayoutInflater.from(context).inflate(R.layout.listitem_ad_small_pic, parent, false));

                case TYPE_LARGE_PIC:
                    return new LargePicViewHolder(LayoutInflater.from(context).inflate(R.layout.listitem_ad_large_pic, parent, false));

                case TYPE_LARGE_VIDEO:
                    return new LargeVideoViewHolder(LayoutInflater.from(context).inflate(R.layout.listitem_ad_large_video, parent, false));

                case TYPE_NORMAL:
                default:
                    return new NormalViewHolder(LayoutInflater.from(context).inflate(R.layout.listitem_normal, parent, false));
            }
        }

        /**
         * Uses the holder's class to decide how to fill the row, then gives every row except
         * load-more a random background colour.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            final int size = feedAds.size();

            // For ad rows, feedAds.get(position) is non-null because getItemViewType returns an ad
            // layout only for non-null entries.
            if (holder instanceof SmallPicViewHolder) {
                TTFeedAd ad = feedAds.get(position);
                SmallPicViewHolder viewHolder = (SmallPicViewHolder) holder;
                bindAdView(viewHolder, ad);

                // bind image AQuery
                if(ad.getImageList()!=null && !ad.getImageList().isEmpty()) {
                    // Only the first image is used; images that are null or report invalid are
                    // skipped, and the view keeps whatever it showed before.
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        ((AQuery) adQuery.id(viewHolder.image)).image(image.getImageUrl());
                    }
                }

            } else if (holder instanceof LargePicViewHolder) {
                TTFeedAd ad = feedAds.get(position);
                LargePicViewHolder viewHolder = (LargePicViewHolder) holder;
                bindAdView(viewHolder, ad);

                // bind image adQuery
                if(ad.getImageList()!=null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        ((AQuery) adQuery.id(viewHolder.image)).image(image.getImageUrl());
                    }
                }

            } else if (holder instanceof GroupPicViewHolder) {
                TTFeedAd ad = feedAds.get(position);
                GroupPicViewHolder viewHolder = (GroupPicViewHolder) holder;
                bindAdView(viewHolder, ad);

                // bind image adQuery
                if(ad.getImageList()!=null && ad.getImageList().size()>=3) {
                    // Requires at least three images; with fewer, none of the three image views is
                    // loaded.
                    TTImage image1 = ad.getImageList().get(0);
                    TTImage image2 = ad.getImageList().get(1);
                    TTImage image3 = ad.getImageList().get(2);

                    if (image1 != null && image1.isValid()) {
                        ((AQuery) adQuery.id(viewHolder.image1)).image(image1.getImageUrl());
                    }

                    if (image2 != null && image2.isValid()) {
                        ((AQuery) adQuery.id(viewHolder.image2)).image(image2.getImageUrl());
                    }

                    if (image3 != null && image3.isValid()) {
                        ((AQuery) adQuery.id(viewHolder.image3)).image(image3.getImageUrl());
                    }
                }

            } else if (holder instanceof LargeVideoViewHolder) {
                TTFeedAd ad = feedAds.get(position);
                LargeVideoViewHolder viewHolder = (LargeVideoViewHolder) holder;
                bindAdView(viewHolder, ad);

                // Installs a listener whose callbacks all do nothing.
                ad.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                    @Override
                    public void onVideoLoad(TTFeedAd ttFeedAd) {

                    }

                    @Override
                    public void onVideoError(int i, int i1) {

                    }

                    @Override
                    public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {

                    }

                    @Override
                    public void onVideoAdPaused(TTFeedAd ttFeedAd) {

                    }

                    @Override
                    public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {

                    }
                });

                // The SDK supplies a ready video view; it is moved into the container only when it
                // has no parent. A view still attached elsewhere leaves the container as it is.
                if (viewHolder.videoContainer != null) {
                    View videoView = ad.getAdView();
                    if(videoView!=null && videoView.getParent()==null){
                        viewHolder.videoContainer.removeAllViews();
                        viewHolder.videoContainer.addView(videoView);
                    }
                }
            } else if (holder instanceof NormalViewHolder) {
                /**
                 * 普通item
                 */
                ((NormalViewHolder)holder).text.setText("Recycler item " + position);
            } else if (holder instanceof LoadMoreViewHolder) {
                // The load-more row needs no data; its view is built entirely in
                // LoadMoreViewHolder.
                LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            }

            // 随机生成背景色，用来区分Item
            if (holder instanceof LoadMoreViewHolder) {
                // The load-more row stays transparent; every other row gets a new random colour on
                // each bind.
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                holder.itemView.setBackgroundColor(randomColor());
            }
        }

        /**
         * Each of the four channels, alpha included, is Math.random()*255 truncated, so it lies in
         * 0..254. Rows can therefore come out partly or almost fully transparent.
         */
        private int randomColor() {
            return Color.argb(((Double)( Math.random()*0XFF)).intValue(),
                    ((Double)( Math.random()*0XFF)).intValue(),
                    ((Double)( Math.random()*0XFF)).intValue(),
                    ((Double)( Math.random()*0XFF)).intValue());
        }

        /**
         * Registers the row for SDK click tracking, fills the shared text and icon views, then
         * configures the buttons by interaction type.
         */
        private void bindAdView(BaseAdViewHolder holder, TTFeedAd ad) {

            // The whole row counts as an ordinary ad click.
            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(holder.itemView);

            //触发创意广告的view（点击下载或拨打电话）
            List<View> creativeViewList = new ArrayList<>();
            // The creative button is registered separately, so the SDK sees its clicks as creative
            // clicks, such as a download or a phone call.
            creativeViewList.add(holder.creativeButton);

            // The item view is cast to ViewGroup, so every ad layout root must be a ViewGroup. All
            // three interaction callbacks do nothing.
            ad.registerViewForInteraction((ViewGroup) holder.itemView, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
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

            holder.titleText.setText(ad.getTitle());
            holder.descText.setText(ad.getDescription());
            // Shows a fixed "ad source" label when the ad gives no source.
            holder.sourceText.setText(ad.getSource() == null ? "广告来源" : ad.getSource());

            // The icon is loaded only when present and valid; otherwise the view keeps its
            // previous image.
            TTImage icon = ad.getIcon();
            if (icon != null && icon.isValid()) {
                ImageOptions options = new ImageOptions();
                ((AQuery) adQuery.id(holder.iconImage)).image(icon.getImageUrl(), options);
            }


            Button button = holder.creativeButton;
            // Every branch sets the visibility of all three buttons, so a recycled holder never
            // keeps the previous ad's button state.
            switch (ad.getInteractionType()) {
                case 4:
                    // 下载类广告
                    if (context instanceof Activity) {
                        // The download flow is given an Activity only when the adapter's context
                        // is one.
                        ad.setActivityForDownloadApp((Activity) context);
                    }
                    button.setVisibility(View.VISIBLE);
                    holder.stopButton.setVisibility(View.VISIBLE);
                    holder.removeButton.setVisibility(View.VISIBLE);
                    // Binds the progress listener before the stop and remove handlers; both read
                    // the same ad.
                    bindDownloadListener(button, holder, ad);
                    bindDownloadButtons(holder, ad);
                    break;
                // Shows only the creative button, labelled "call now", and hides the download
                // controls.
                case 5:
                    button.setVisibility(View.VISIBLE);
                    button.setText("立即拨打");
                    holder.stopButton.setVisibility(View.GONE);
                    holder.removeButton.setVisibility(View.GONE);
                    break;
                // Types 2 and 3 share one branch: only the creative button, labelled "view
                // details".
                case 3:
                case 2:
                    button.setVisibility(View.VISIBLE);
                    button.setText("查看详情");
                    holder.stopButton.setVisibility(View.GONE);
                    holder.removeButton.setVisibility(View.GONE);
                    break;
                // Any other interaction type hides all three buttons.
                default:
                    button.setVisibility(View.GONE);
                    holder.stopButton.setVisibility(View.GONE);
                    holder.removeButton.setVisibility(View.GONE);
            }
        }

        /**
         * Points the stop and remove buttons at this ad's download controller, replacing any
         * earlier handlers on the recycled holder.
         */
        private void bindDownloadButtons(final BaseAdViewHolder holder, TTFeedAd ad) {
            // Read once at bind time; a null controller makes both buttons do nothing.
            final DownloadStatusController controller = ad.getDownloadStatusController();
            holder.stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks the controller to change the download status.
                    if (controller != null) {
                        controller.changeDownloadStatus();
                    }
                }
            });
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (controller != null) {
                        controller.cancelDownload();
                    }
                }
            });
        }
        /**
         * Creates a listener that writes the download state onto the creative and stop buttons,
         * and records it as the holder's current listener.
         */
        private void bindDownloadListener(final Button button, final BaseAdViewHolder holder, TTFeedAd ad) {
            // Each callback first checks isCurrentListener and returns if the holder has since
            // been bound to another ad.
            TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    if (!isCurrentListener()) {
                        return;
                    }
                    button.setText("开始下载");
                    holder.stopButton.setText("开始下载");
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!isCurrentListener()) {
                        return;
                    }
                    // An unknown or zero total shows 0 percent and avoids dividing by zero.
                    if (totalBytes <= 0L) {
                        button.setText("下载中 percent: " + 0);
                    } else {
                        // Integer percent in long arithmetic: 250 of 1000 bytes gives 25000/1000 =
                        // 25; the fraction is truncated.
                        button.setText("下载中 percent: " + currBytes * 100 / totalBytes);
                    }
                    holder.stopButton.setText("下载中");
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!isCurrentListener()) {
                        return;
                    }
                    // On pause with an unknown total, the shown text still reads as downloading at
                    // 0 percent.
                    if (totalBytes <= 0L) {
                        button.setText("下载中 percent: " + 0);
                    } else {
                        button.setText("下载暂停 percent: " + currBytes * 100 / totalBytes);
                    }
                    holder.stopButton.setText("下载暂停");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!isCurrentListener()) {
                        return;
                    }
                    button.setText("重新下载");
                    holder.stopButton.setText("重新下载");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    if (!isCurrentListener()) {
                        return;
                    }
                    button.setText("点击打开");
                    holder.stopButton.setText("点击打开");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if (!isCurrentListener()) {
                        return;
                    }
                    button.setText("点击安装");
                    holder.stopButton.setText("点击安装");
                }

                //监听时检查当前Listener是否是上次bind的listener
                private boolean isCurrentListener() {
                    // Compares by identity with the map entry for this holder; a later bind
                    // replaces that entry, so callbacks from the old ad return false.
                    if (downloadListeners.get(holder) == this) {
                        return true;
                    }
                    return false;
                }
            };
            // Hands the listener to the ad first, then records it; callbacks come from the SDK.
            ad.setDownloadListener(downloadListener);
            // Overwrites any earlier listener for this holder, which makes that one stale.
            downloadListeners.put(holder, downloadListener);
        }


        /**
         * Adds one to the ad slot count for the trailing load-more row; a null list still gives
         * one row.
         */
        @Override
        public int getItemCount() {
            int count = feedAds == null ? 0 : feedAds.size();
            count++;//底端添加“加载更多”item
            return count;
        }

        /**
         * Positions past the end of the list map to the load-more row; other positions map by the
         * entry's image mode.
         */
        @Override
        public int getItemViewType(int position) {
            if (feedAds != null) {
                if (position >= feedAds.size()) {
                    return TYPE_LOAD_MORE;
                }
                TTFeedAd ad = feedAds.get(position);
                // Null placeholder slots become plain numbered rows.
                if (ad == null) return TYPE_NORMAL;
                // Image modes 2, 3, 4 and 5 map to small picture, large picture, group picture and
                // large video; any other mode falls back to a plain row.
                if (ad.getImageMode() == 2) {
                    return TYPE_SMALL_PIC;
                }
                if (ad.getImageMode() == 3) {
                    return TYPE_LARGE_PIC;
                }
                if (ad.getImageMode() == 4) {
                    return TYPE_GROUP_PIC;
                }
                if(ad.getImageMode() == 5){
                    return TYPE_LARGE_VIDEO;
                }
                return TYPE_NORMAL;
            } else {
                // Reached only when the list is null; getItemCount still reports one row in that
                // case.
                return super.getItemViewType(position);
            }
        }

        /**
         * Installs the grid span rule only when the RecyclerView already has a GridLayoutManager
         * at attach time; a layout manager set later gets no span rule from here.
         */
        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // The layout manager is read at attach time, not on later binds.
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            //设置GridLayoutManager的SpanSizeLookup
            if (null != layoutManager && layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager manager = (GridLayoutManager) layoutManager;
                // Makes load-more and video rows fill a whole grid row, while every other row
                // takes one span.
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                    @Override
                    public int getSpanSize(int position) {
                        // Calls the adapter's type logic, so the span follows the same image-mode
                        // mapping as the row's layout.
                        int type = getItemViewType(position);
                        // 加载更多和视频item占满整行，其余占1格
                        if (type != TYPE_LOAD_MORE && type != TYPE_LARGE_VIDEO) {
                            // With a span count of 2, an ordinary row takes half the width.
                            return 1;
                        }
                        return manager.getSpanCount();
                    }
                });
            }
        }


        /**
         * Staggered grids use full-span flags instead of a span lookup, so the flag is set as each
         * row is attached.
         */
        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            //StaggeredGridLayoutManager下，加载更多和视频item占满整行
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // Only staggered-grid layout params carry a full-span flag; other layouts are left
            // unchanged.
            if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                // Uses the layout position, so the type matches the row's current place in the
                // layout.
                int type = getItemViewType(holder.getLayoutPosition());
                if (type == TYPE_LOAD_MORE
                        || type == TYPE_LARGE_VIDEO) {
                    ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                }
            }
        }


        /**
         * Load More holder
         */
        private static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
            ProgressBar progressBar;
            TextView text;

            /**
             * The load-more view is created in code, so its layout params are set here: full
             * width, height wrapped to its content.
             */
            public LoadMoreViewHolder(View itemView) {
                super(itemView);

                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(layoutParams);
            }
        }

        /**
         * normal holder
         */
        private static class NormalViewHolder extends RecyclerView.ViewHolder {
            TextView text;
            public NormalViewHolder(View itemView) {
                super(itemView);
                // The plain row layout must contain this text view; the binder writes the position
                // number into it.
                text = (TextView) itemView.findViewById(R.id.text_idle);
            }
        }

        /**
         * Base ad holder
         */
        private static class BaseAdViewHolder extends RecyclerView.ViewHolder {
            /**
             * Shared views that bindAdView fills; the base constructor leaves them null, so each
             * subclass must look them up.
             */
            TextView titleText;
            TextView descText;
            Button creativeButton;
            TextView sourceText;
            ImageView iconImage;
            Button stopButton;
            Button removeButton;


            /**
             * Does no lookups itself, because each ad layout is inflated by a different subclass.
             */
            public BaseAdViewHolder(View itemView) {
                super(itemView);
            }
        }



        /**
         * group holder
         */
        private static class GroupPicViewHolder extends BaseAdViewHolder {

            /**
             * The three images for the group layout, filled from the first three entries of the
             * ad's image list.
             */
            ImageView image1;
            ImageView image2;
            ImageView image3;


            /**
             * Each id must exist in the group picture layout; a missing creative or stop button
             * would cause a NullPointerException when bindAdView runs.
             */
            public GroupPicViewHolder(View itemView) {
                super(itemView);
                titleText   = itemView.findViewById(R.id.tv_listitem_ad_title);
                sourceText  = itemView.findViewById(R.id.tv_listitem_ad_source);
                descText    = itemView.findViewById(R.id.tv_listitem_ad_desc);

                image1 = itemView.findViewById(R.id.iv_listitem_image1);
                image2 = itemView.findViewById(R.id.iv_listitem_image2);
                image3 = itemView.findViewById(R.id.iv_listitem_image3);
                iconImage = itemView.findViewById(R.id.iv_listitem_icon);
                creativeButton = itemView.findViewById(R.id.btn_listitem_creative);
                stopButton  = itemView.findViewById(R.id.btn_listitem_stop);
                removeButton = itemView.findViewById(R.id.btn_listitem_remove);

            }
        }

        /**
         * small pic holder
         */
        private static class SmallPicViewHolder extends BaseAdViewHolder {

            ImageView image;

            /**
             * Reads the same view ids as the other ad holders, plus one image.
             */
            public SmallPicViewHolder(View itemView) {
                super(itemView);

                titleText   = itemView.findViewById(R.id.tv_listitem_ad_title);
                sourceText  = itemView.findViewById(R.id.tv_listitem_ad_source);
                descText    = itemView.findViewById(R.id.tv_listitem_ad_desc);

                image       = itemView.findViewById(R.id.iv_listitem_image);
                iconImage   = itemView.findViewById(R.id.iv_listitem_icon);

                creativeButton = itemView.findViewById(R.id.btn_listitem_creative);
                stopButton  = itemView.findViewById(R.id.btn_listitem_stop);
                removeButton = itemView.findViewById(R.id.btn_listitem_remove);
            }
        }

        /**
         * large pic holder
         */
        private static class LargePicViewHolder extends BaseAdViewHolder {

            ImageView image;

            /**
             * Reads the same view ids as the small picture holder, from the large picture layout.
             */
            public LargePicViewHolder(View itemView) {
                super(itemView);

                titleText   = itemView.findViewById(R.id.tv_listitem_ad_title);
                descText    = itemView.findViewById(R.id.tv_listitem_ad_desc);
                sourceText  = itemView.findViewById(R.id.tv_listitem_ad_source);

                image       = itemView.findViewById(R.id.iv_listitem_image);
                iconImage   = itemView.findViewById(R.id.iv_listitem_icon);
                creativeButton = itemView.findViewById(R.id.btn_listitem_creative);
                stopButton  = itemView.findViewById(R.id.btn_listitem_stop);
                removeButton = itemView.findViewById(R.id.btn_listitem_remove);
            }
        }

        /**
         * large video holder
         */
        private static class LargeVideoViewHolder extends BaseAdViewHolder {

            FrameLayout videoContainer;

            /**
             * Has no image view; the ad's own video view is placed into videoContainer during
             * binding.
             */
            public LargeVideoViewHolder(View itemView) {
                super(itemView);

                titleText = itemView.findViewById(R.id.tv_listitem_ad_title);
                descText = itemView.findViewById(R.id.tv_listitem_ad_desc);
                sourceText = itemView.findViewById(R.id.tv_listitem_ad_source);

                // The container is looked up by the id iv_listitem_video and cast to FrameLayout.
                videoContainer = itemView.findViewById(R.id.iv_listitem_video);
                iconImage = itemView.findViewById(R.id.iv_listitem_icon);

                creativeButton = itemView.findViewById(R.id.btn_listitem_creative);
                stopButton  = itemView.findViewById(R.id.btn_listitem_stop);
                removeButton = itemView.findViewById(R.id.btn_listitem_remove);

            }
        }

    }

}
