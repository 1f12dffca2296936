/*
 * Loading starts only when the tab first becomes visible, and the loader's callbacks then switch
 * the loading view and footer between states. Each batch of ads goes first to the header, which
 * may take some for its banner, and the rest are appended to the list. Scrolling to the end while
 * idle asks the loader for the next page. Tapping an `AdInstance` row passes it to an `AdStorage`
 * click handler.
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

/**
 * Recommend tab of the offer wall: a list with a banner header and a load-more footer, paged by an
 * NativeAdLoader created in onCreateView.
 */
public final class OfferWallRecommendFragment extends BaseOfferWallFragment implements View.OnClickListener, OfferWallCallback {
	private HeaderLayout headerLayout;
	public LoadingView loadingView;
	ListView listView;
	OfferWallAdapter adapter;
	PullUpForMore footerView;
	private ArrayList<NativeAd> nativeAds = new ArrayList<NativeAd>();
	/**
	 * Last visible item position.
	 */
	int lastVisibleItem = 0;
	/**
	 * Adapter count after the last append; reaching it with the last visible row marks the end of
	 * the list.
	 */
	int totalItems = 0;
	NativeAdLoader loader;
	AdStorage clickTracker;
	private boolean firstLoad = true;
	/**
	 * Only the first of load result, loaded or impression reports stats; later calls skip the
	 * report.
	 */
	public boolean reportPending = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.duapps_ad_offer_wall_recommend_layout, container, false);
		listView = (ListView) view.findViewById(R.id.duapps_ad_offer_wall_lv);
		loadingView = (LoadingView) view.findViewById(R.id.duapps_ad_offer_wall_loading);
		
		// add headerLayout
		headerLayout = (HeaderLayout) inflater.inflate(R.layout.duapps_ad_offer_wall_fragment_header_container, listView, false);
		footerView = (PullUpForMore) inflater.inflate(R.layout.duapps_ad_offer_wall_load_more_footer, listView, false);
		adapter = new OfferWallAdapter(appContext, nativeAds, pid);
		adapter.offset = 11;
		
		listView.addHeaderView(headerLayout);// Should be addFooterView() at first, then setAdapter().
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		// Posted so the selection runs after the list has been attached and laid out.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				listView.requestFocusFromTouch();
				listView.setSelection(0);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < listView.getHeaderViewsCount()) {
					// header
					return;
				}
				int truePos = position - listView.getHeaderViewsCount();

				if (truePos >= adapter.getCount()) {
					// footer
					return;
				}
				NativeAd ad = adapter.getAd(truePos);
				if (ad instanceof AdInstance) {
					// Created on the first tap and reused for later taps.
					if (clickTracker == null) {
						clickTracker = new AdStorage(appContext);
					}
					AdItem adItem = new AdItem(((AdInstance) ad).adInfo, "offerwall");
					clickTracker.handleClick(adItem);
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// Reached when the last visible data row equals the item count and scrolling has
				// stopped; the next load asks for `loadType` + 1.
				if (lastVisibleItem == totalItems && scrollState == SCROLL_STATE_IDLE) {
					if (footerView.getFooterViewOptions() == 3) {// FooterView cannot pull up when there is no data.
						return;
					}
					loader.loadAds(loader.loadType + 1);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Header and footer are subtracted so only data rows count. Example: first 0, 12
				// visible, one header and one footer give 10.
				lastVisibleItem = firstVisibleItem + visibleItemCount - (listView.getHeaderViewsCount() + listView.getFooterViewsCount());
			}
		});
		loadingView.setOnClickListener(this);
		// The id is `pid` * 1000 + 1, the same id used in the reports below; for example, `pid` 5
		// gives 5001.
		loader = new NativeAdLoader(pid * 1000 + 1, pid, this, appContext);
		return view;
	}

	@Override
	public void onLoading(boolean auto) {
		// State 2 is the error state that a tap on the loading view retries, so a non-auto load
		// from it shows full-screen loading instead of the footer.
		if (auto || loadingView.getState() == 2) {
			// if auto is true, first run.
			// if auto is false, reload for error.
			loadingView.setLoadingState(1);
		} else {
			// Load more
			footerView.setFooterViewOptions(2);
		}
	}

	@Override
	public void onLoaded(boolean hasAds, long duration) {
		if (hasAds) {
			loader.canFill = false;
			listView.setVisibility(View.VISIBLE);
			loadingView.setLoadingState(0);
			if (reportPending) {
				reportPending = false;
				StatsReporter.reportLoaded(appContext, pid * 1000 + 1, duration);
			}
		}
		// The footer returns to option 0 after every load, with or without ads.
		footerView.setFooterViewOptions(0);
	}
	
	@Override
	public void onNoMoreData() {
		footerView.setFooterViewOptions(3);
	}

	@Override
	public void onLoadResult(boolean success, int errCode, long duration) {
		if (success) {
			loader.canFill = false;
			loadingView.setLoadingState(2);
			if (reportPending) {
				reportPending = false;
				StatsReporter.reportLoadResult(appContext, pid * 1000 + 1, duration, errCode);
			}
		} else {
			footerView.setFooterViewOptions(3);
		}
	}

	@Override
	public void onAdImpression(int code, long duration) {
		if (reportPending) {
			reportPending = false;
			StatsReporter.reportLoadResult(appContext, pid * 1000 + 1, duration, code);
		}
		listView.setVisibility(View.VISIBLE);
		loadingView.setLoadingState(0);
		footerView.setFooterViewOptions(3);
	}

	@Override
	public void onAdsLoaded(List<NativeAd> moreData) {
		// Insert banner ad firstly.
		moreData = headerLayout.needsInit ? headerLayout.initData(0, moreData) : headerLayout.isFull() ? moreData : headerLayout.fillData(moreData);// Insert unprocessed ads into ListView finally. 
		adapter.appendAds(moreData);
		// Kept in step with the adapter for the end-of-list check in the scroll listener.
		totalItems = adapter.getCount();
	}
	
	@Override
	public void onAdsRefresh(List<NativeAd> list) {
		// The first refresh only builds a banner from the list; later refreshes add to it.
		if (headerLayout.needsInit) {
			headerLayout.setType(0);
			headerLayout.itemViews.clear();
			if (headerLayout.type == 0 && list.size() > 0) {
				BannerAdView bannerView = new BannerAdView(headerLayout.context);
				bannerView.setNativeData(list);
				// `setNativeData` must run before `copy`, which throws on empty data and builds
				// the pages.
				bannerView.copy();
				headerLayout.itemViews.add(bannerView);
				headerLayout.addView(bannerView);
			}
			headerLayout.needsInit = false;
			return;
		}
		if (headerLayout.type == 0) {
			if (headerLayout.itemViews.size() > 0) {
				BaseAdItemView firstView = headerLayout.itemViews.get(0);
				if (firstView instanceof BannerAdView) {
					((BannerAdView) firstView).prependData(list);
					firstView.refreshView();
					return;
				}
				// When the first header item is not a banner, a new banner is placed in front of
				// it.
				BannerAdView bannerView = new BannerAdView(headerLayout.context);
				bannerView.setNativeData(list);
				bannerView.copy();
				headerLayout.itemViews.add(0, bannerView);
				headerLayout.addView(bannerView, 0);
				return;
			}
			Logger.log("HeaderLayout", "addNativeData currentSize error.");
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		// Repeated calls with the same visibility are ignored, so loading or scrolling is not
		// triggered twice.
		if (this.visible == visible) {
			return;
		}
		this.visible = visible;
		if (visible) {// Invisible to visible.
			// The first visible moment starts loading; later ones only resume the banner's
			// auto-scroll.
			if (firstLoad) {
				firstLoad = false;
				loader.load();
			} else {
				headerLayout.startAutoScroll();
			}
		} else {// Visible to invisible.
			headerLayout.stopAutoScroll();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		loader.destroy();
		// Reset so a recreated view loads again the next time it is shown.
		firstLoad = true;
		adapter.clearAds();
		headerLayout.release();
		CommonUtils.releaseActivityViews(getActivity());
	}
	
	@Override
	public void onClick(View v) {
		if (v == loadingView) {
			// Only the error state reloads; taps in other states are ignored.
			if (loadingView.getState() == 2) {
				loader.load();// If you loaded the data failed, then load when you click .
			}
		}
	}
}
