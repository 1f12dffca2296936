/*
 * Shows offer-wall ads in a list under a header, loading them the first time the fragment becomes
 * visible and asking for more when the list stops at its footer. NativeAdLoader reports back
 * through the OfferWallCallback methods: onLoading, onLoaded and onLoadResult move the loading
 * view and the footer between numbered states. onAdsLoaded lets the header take its share of each
 * batch before the rest goes to OfferWallAdapter. onCreateView must run before any of these, since
 * it creates the views and the loader.
 */
package com.duapps.ad;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.ad.offerwall.ui.HeaderLayout;
import com.duapps.ad.offerwall.ui.LoadingView;
import com.duapps.ad.offerwall.ui.PullUpForMore;

import java.util.ArrayList;
import java.util.List;

public final class AppsOfferFragment extends BaseOfferWallFragment implements View.OnClickListener, OfferWallCallback {
    /* Ads shown in the list. */
    private ArrayList<NativeAd> ads = new ArrayList<>();
    /* The listview which display ads. */
    ListView listView;
    /* Adapter for list view. */
    OfferWallAdapter adapter;
    /* Header layout in the listview. */
    private HeaderLayout headerLayout;
    /* Handles ad clicks. */
    AdStorage clickHandler;
    /* Loading view display on bottom of listview. */
    private LoadingView loadingView;
    /* Loader for getting offerwall ads. */
    NativeAdLoader loader;
    /* Pull up for load more footer. */
    PullUpForMore pullUpFooter;
    /**
     * Counts list positions up to the last visible row, minus the header and footer views.
     * onScroll keeps it current and onScrollStateChanged compares it with adCount.
     */
    int lastVisible = 0;
    /* Number of items in the adapter. */
    int adCount = 0;
    /* Whether is the first load. */
    private boolean firstLoad = true;
    /**
     * Lets load statistics go out at most once per instance: the first true flag in onLoaded or
     * onLoadResult reports and clears it, and onDestroyView leaves it cleared.
     */
    private boolean reportPending = true;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.duapps_ad_offer_wall_apps_layout, viewGroup, false);
        this.listView = (ListView) inflate.findViewById(R.id.duapps_ad_offer_wall_lv);
        this.loadingView = (LoadingView) inflate.findViewById(R.id.duapps_ad_offer_wall_loading);
        this.headerLayout = (HeaderLayout) layoutInflater.inflate(R.layout.duapps_ad_offer_wall_fragment_header_container, this.listView, false);
        this.pullUpFooter = (PullUpForMore) layoutInflater.inflate(R.layout.duapps_ad_offer_wall_load_more_footer, this.listView, false);
        this.adapter = new OfferWallAdapter(this.appContext, this.ads, this.pid);
        // Reported positions are the row index plus this offset, so row 0 is reported as 10.
        this.adapter.offset = 10;
        this.listView.addHeaderView(this.headerLayout);
        this.listView.addFooterView(this.pullUpFooter);
        this.listView.setAdapter(this.adapter);
        // Runs after the current message. Position 0 is the header, so the list starts at the top.
        new Handler().post(new Runnable() {
            @Override
            public final void run() {
                listView.requestFocusFromTouch();
                listView.setSelection(0);
            }
        });
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                if (i < listView.getHeaderViewsCount()) {
                    return;
                }
                // ListView positions count the header first, so with one header, position 1 maps
                // to ad 0.
                int headerViewsCount = i - listView.getHeaderViewsCount();
                if (headerViewsCount >= adapter.getCount()) {
                    return;
                }
                NativeAd item = adapter.getAd(headerViewsCount);
                if (item instanceof AdInstance) {
                    if (clickHandler == null) {
                        clickHandler = new AdStorage(appContext);
                    }
                    clickHandler.handleClick(new AdItem(((AdInstance) item).adInfo, "offerwall"));
                }
            }
        });
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(AbsListView absListView, int i) {
                // Scroll state 0 is the idle state. lastVisible equals adCount only while the
                // footer is on screen: 20 ads plus one header and one footer make 22 positions,
                // and first 12 with 10 visible gives 22 - 2 = 20.
                if (lastVisible == adCount && i == 0) {
                    // 3 is the footer value set by onNoMoreData and by a false onLoadResult. Once
                    // it is set, scrolling loads nothing more.
                    if (pullUpFooter.getFooterViewOptions() == 3) {
                        return;
                    }
                    loader.loadAds(loader.loadType + 1);
                }
            }

            @Override
            public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
                lastVisible = (i + i2) - (listView.getHeaderViewsCount() + listView.getFooterViewsCount());
            }
        });
        this.loadingView.setOnClickListener(this);
        // pid 7 gives loader id 7003, and the stats calls below use the same number.
        this.loader = new NativeAdLoader((this.pid * 1000) + 3, this, this.appContext);
        return inflate;
    }

    @Override
    public final void onLoading(boolean z) {
        // The loading view goes to state 1 when z is true or when it is showing state 2. Otherwise
        // only the footer changes, to 2.
        if (!z && this.loadingView.getState() != 2) {
            this.pullUpFooter.setFooterViewOptions(2);
        } else {
            this.loadingView.setLoadingState(1);
        }
    }

    @Override
    public final void onLoaded(boolean z, long j) {
        if (z) {
            this.loader.canFill = false;
            this.listView.setVisibility(0);
            this.loadingView.setLoadingState(0);
            if (this.reportPending) {
                this.reportPending = false;
                StatsReporter.reportLoaded(this.appContext, (this.pid * 1000) + 3, j);
            }
        }
        // The footer returns to 0 whether or not z is true.
        this.pullUpFooter.setFooterViewOptions(0);
    }

    @Override
    public final void onNoMoreData() {
        this.pullUpFooter.setFooterViewOptions(3);
    }

    @Override
    public final void onLoadResult(boolean z, int i, long j) {
        if (z) {
            this.loader.canFill = false;
            // State 2 is the state onClick checks, so in this state a tap on the loading view
            // starts another load.
            this.loadingView.setLoadingState(2);
            if (this.reportPending) {
                this.reportPending = false;
                StatsReporter.reportLoadResult(this.appContext, (this.pid * 1000) + 3, j, i);
                return;
            }
            return;
        }
        this.pullUpFooter.setFooterViewOptions(3);
    }

    @Override
    public final void onAdsLoaded(List<NativeAd> list) {
        // The header takes ads first: it is initialised from the first batch, topped up while it
        // is not full, and only refreshed once it is full. Whatever list it returns is what the
        // adapter appends.
        if (this.headerLayout.needsInit) {
            list = this.headerLayout.initData(1, list);
        } else if (!this.headerLayout.isFull()) {
            list = this.headerLayout.fillData(list);
        } else {
            this.headerLayout.refreshHeader();
        }
        this.adapter.appendAds(list);
        this.adCount = this.adapter.getCount();
    }

    @Override
    public final void onAdsRefresh(List<NativeAd> list) {
    }

    @Override
    public final void onVisibilityChanged(boolean z) {
        if (this.visible == z) {
            return;
        }
        this.visible = z;
        if (this.visible) {
            // The first visible notification starts the load rather than the header's auto-scroll.
            // Later ones resume auto-scroll, and hiding stops it.
            if (this.firstLoad) {
                this.firstLoad = false;
                this.loader.load();
                return;
            }
            this.headerLayout.startAutoScroll();
            return;
        }
        this.headerLayout.stopAutoScroll();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.loader.destroy();
        // Reset so that a recreated view, with the new loader from onCreateView, loads again on
        // its next visible notification.
        this.firstLoad = true;
        // The adapter holds this fragment's own ads list, so this empties that list too and
        // restarts show reporting.
        this.adapter.clearAds();
        this.headerLayout.release();
        CommonUtils.releaseActivityViews(getActivity());
    }

    @Override
    public final void onClick(View view) {
        if (view == this.loadingView && this.loadingView.getState() == 2) {
            this.loader.load();
        }
    }

    @Override
    public final void onAdImpression(int i, long j) {
    }
}
