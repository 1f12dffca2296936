/*
 * Shows native ads as a looping ViewPager banner that moves to the next page every 5000 ms.
 * `filterAds`, `processAds`, `setNativeData` and `prependData` take ads from a caller's list into
 * the shared `ads` list and set `reportEnabled`. `copy()` inflates the layout and creates the
 * pager adapter, then calls `refreshView()`, which builds one page view per ad and rebuilds the
 * indicator dots. Data must be set before `copy()`, and `copy()` must run before any later
 * `refreshView()`. A touch pauses auto-scroll, and lifting the finger restarts it.
 */
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duapps.ad.entity.strategy.NativeAd;
import com.facebook.ads.AdChoicesView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BannerAdView extends BaseAdItemView {
	/**
	 * Last page reported by the page listener; clicks and restores after a data change use it.
	 * While it is 0, a data change moves the pager to its middle.
	 */
	int currentPage = 0;
	private ViewPager viewPager;
	private BannerPagerAdapter pagerAdapter;
	private LinearLayout indicatorLayout;
	private boolean autoScroll = true;
	private boolean touching = false;
	/**
	 * Position number given to the next ad taken by `filterAds` or `processAds`; it goes up by one
	 * for each ad taken.
	 */
	private int offset = 0;
	/**
	 * Message 0 moves one page forward and queues the next 0; message 1 only queues a 0 for 5000
	 * ms later. Each reschedules only while `autoScroll` is set and no finger is down.
	 */
	private Handler autoScrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dropping queued messages of the same kind keeps at most one of each waiting, so
			// repeated triggers do not stack timers.
			removeMessages(msg.what);
			if (msg.what == 0) {
				// Scroll to the next page.
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
				if (autoScroll && !touching) {
					sendEmptyMessageDelayed(0, 5000);
				}
			} else if (msg.what == 1) {
				if (autoScroll && !touching) {
					sendEmptyMessageDelayed(0, 5000);
				}
			}
		}
	};

	public BannerAdView(Context context) {
		super(context);
	}
	
	@Override
	public void setPosOffset(int posOffset) {
		super.setPosOffset(posOffset);
		// Kept here as well because the ad-taking methods advance it.
		this.offset = posOffset;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Cancel scroll.
			autoScroll = false;
			touching = true;
			// Clearing every queued message stops the page from flipping under the finger.
			autoScrollHandler.removeCallbacksAndMessages(null);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// Restart to scroll.
			autoScroll = true;
			touching = false;
			autoScrollHandler.removeCallbacksAndMessages(null);
			// Message 1 starts a fresh 5000 ms countdown instead of flipping at once.
			autoScrollHandler.sendEmptyMessage(1);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// A move leaves queued messages in place; a pending 0 still flips once but does not
			// reschedule, because `autoScroll` is now false.
			autoScroll = false;
			touching = false;
		}
		// The event is always passed on, so the ViewPager still receives swipes.
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onHide() {
		autoScrollHandler.sendEmptyMessageAtTime(1, 5000);
	}

	@Override
	public void reset() {
		autoScrollHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public BaseAdItemView copy() {
		// `copy` needs `ads` filled first, because it calls `refreshView`, which builds pages from
		// it.
		if (ads.size() == 0) {
			throw new IllegalArgumentException("The data empty, you should call <setData> before <createView>.");
		}
		// Inflates into this view itself, so `findViewById` below finds the pager and indicator.
		LayoutInflater.from(context).inflate(R.layout.duapps_ad_offer_wall_topic_banner, this);
		pagerAdapter = new BannerPagerAdapter(context);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageListener);
		indicatorLayout = (LinearLayout) findViewById(R.id.indicator);

		refreshView();

		return this;
	}

	@Override
	public List<NativeAd> filterAds(List<NativeAd> nativeAds) {
		if (nativeAds == null || nativeAds.size() == 0) {
			throw new IllegalArgumentException("You should not pass empty data to this method.");
		}
		// Processing banner ad first.
		int cnt = 1;
		reportEnabled = true;
		ads.clear();
		Iterator<NativeAd> iterator = nativeAds.iterator();
		while (iterator.hasNext() && cnt > 0) {
			NativeAd next = iterator.next();
			AdInstance adInstance = (AdInstance) next;
			adInstance.adInfo.position = offset;
			StatsReporter.reportShow(context, new AdItem(adInstance.adInfo), offset);
			ads.add(next);
			iterator.remove();
			cnt--;
			offset++;
		}
		return nativeAds;
	}

	/**
	 * Replaces `ads` with the first ad of the list and removes it from the list, without numbering
	 * it or reporting a show.
	 */
	public void setNativeData(List<NativeAd> nativeAds) {
		if (nativeAds == null || nativeAds.size() == 0) {
			throw new IllegalArgumentException("You should not pass empty data to this method.");
		}
		int cnt = 1;
		reportEnabled = true;
		ads.clear();
		Iterator<NativeAd> iterator = nativeAds.iterator();
		while (iterator.hasNext() && cnt > 0) {
			NativeAd next = iterator.next();
			ads.add(0, next);
			iterator.remove();
			cnt--;
		}
	}

	/**
	 * Requires copy() to have been called first, otherwise the pager adapter
	 * is still null.
	 */
	@Override
	public void refreshView() {
		// Without new data since the last build, the call does nothing, so repeated calls do not
		// rebuild views.
		if (!reportEnabled) {
			return;
		}
		reportEnabled = false;
		// The adapter holds the same list object as `ads`, so later changes to `ads` are seen by
		// the adapter too.
		pagerAdapter.nativeAds = ads;
		pagerAdapter.bannerViews.clear();
		List<NativeAd> pageAds = new ArrayList<NativeAd>(pagerAdapter.nativeAds);
		if (pageAds.size() == 2) {
			// Two ads are built twice, so the pages on both sides of the current one get their own views.
			pageAds.addAll(pagerAdapter.nativeAds);
		}
		for (NativeAd nativeAd : pageAds) {
			View convertView = LayoutInflater.from(pagerAdapter.context).inflate(R.layout.duapps_ad_offer_wall_topic_banner_item, null);
			TextView tvTitle = (TextView) convertView.findViewById(R.id.banner_title);
			TextView tvDesc = (TextView) convertView.findViewById(R.id.banner_desc);
			TextView tvBtn = (TextView) convertView.findViewById(R.id.banner_btn);
			tvTitle.setText(nativeAd.getAdTitle());
			tvDesc.setText(nativeAd.getAdBody());
			tvBtn.setText(nativeAd.getAdCallToAction());
			ImageView ivIcon = (ImageView) convertView.findViewById(R.id.banner_icon);
			ImageView ivImg = (ImageView) convertView.findViewById(R.id.banner_img);
			DuAdMediaView mediaView = (DuAdMediaView) convertView.findViewById(R.id.media_view);
			// Facebook ads play in the media view, and the whole page is registered for
			// interaction. Other ads show their cover image, and taps go to the adapter's
			// `onClick`.
			boolean useFbMediaAd = CommonUtils.hasFacebookAds() && nativeAd instanceof FacebookNativeAd;

			ivIcon.setBackgroundResource(R.drawable.ad_icon_bg);
			ImageLoader.getInstance().display(nativeAd.getAdIconUrl(), ivIcon);
			if (useFbMediaAd) {
				ivImg.setVisibility(View.GONE);
				mediaView.setVisibility(View.VISIBLE);
				mediaView.setAutoPlay(true);
				mediaView.setNativeAd(nativeAd);
				nativeAd.registerViewForInteraction(convertView);
				
				com.facebook.ads.NativeAd fbAd = (com.facebook.ads.NativeAd) nativeAd.getOrgAdData();
				AdChoicesView adChoicesView = new AdChoicesView(pagerAdapter.context, fbAd, true);
				LinearLayout fbAdChoicesView = (LinearLayout) convertView.findViewById(R.id.banner_fb_adchoices_view);
				fbAdChoicesView.addView(adChoicesView);
			} else {
				ivImg.setVisibility(View.VISIBLE);
				mediaView.setVisibility(View.GONE);
				ivImg.setBackgroundResource(R.drawable.ad_image_bg);
				ImageLoader.getInstance().display(nativeAd.getAdCoverImageUrl(), ivImg);
				LinearLayout fbAdChoicesView = (LinearLayout) convertView.findViewById(R.id.banner_fb_adchoices_view);
				// Clears any AdChoices view left in the container.
				fbAdChoicesView.removeAllViews();
				convertView.setOnClickListener(pagerAdapter);
			}
			
			pagerAdapter.bannerViews.add(convertView);
		}
		pagerAdapter.notifyDataSetChanged();
		// Registers the Facebook ad on whichever page is showing after the rebuild.
		registerFacebookPage(viewPager.getCurrentItem());
		autoScrollHandler.removeCallbacksAndMessages(null);
		autoScrollHandler.sendEmptyMessageAtTime(1, 5000);
	}

	/**
	 * Works only when there are more views than ads, which is the two-ad case where views are
	 * doubled. The ad is found by position modulo the ad count and the view by position modulo the
	 * view count. Example: with two ads and four views, position 1002 maps to ad 0 and view 2.
	 */
	private void registerFacebookPage(int position) {
		if (pagerAdapter.bannerViews.size() <= pagerAdapter.getRealCount()) {
			return;
		}
		NativeAd nativeAd = pagerAdapter.nativeAds.get(position % pagerAdapter.getRealCount());
		if (CommonUtils.hasFacebookAds() && nativeAd instanceof FacebookNativeAd) {
			nativeAd.registerViewForInteraction(pagerAdapter.bannerViews.get(position % pagerAdapter.bannerViews.size()));
		}
	}

	@Override
	public List<NativeAd> processAds(List<NativeAd> nativeAds) {
		if (!hasAds()) {
			reportEnabled = true;
			int cur = 0;
			for (NativeAd nad : ads) {
				if (nad instanceof AdInstance) {
					cur++;
				}
			}
			int cnt = 1 - cur;
			Iterator<NativeAd> iterator = nativeAds.iterator();
			while (iterator.hasNext() && cnt > 0) {
				NativeAd next = iterator.next();
				AdInstance adInstance = (AdInstance) next;
				adInstance.adInfo.position = offset;
				StatsReporter.reportShow(context, new AdItem(adInstance.adInfo), offset);
				ads.add(next);
				iterator.remove();
				cnt--;
				offset++;
			}
		}
		return nativeAds;
	}

	@Override
	public boolean hasAds() {
		int cnt = 0;
		for (NativeAd nad : ads) {
			if (nad instanceof AdInstance) {
				cnt++;
			}
		}
		return cnt > 0;
	}

	/**
	 * Inserts the first ad of the list at the front of `ads` without clearing it, so the banner
	 * grows by one page. An empty list inserts nothing but still enables the next `refreshView`.
	 */
	public void prependData(List<NativeAd> nativeAds) {
		int cnt = 1;
		reportEnabled = true;
		Iterator<NativeAd> iterator = nativeAds.iterator();
		while (iterator.hasNext() && cnt > 0) {
			NativeAd next = iterator.next();
			ads.add(0, next);
			iterator.remove();
			cnt--;
		}
	}

	/**
	 * On each selected page, records the position, re-registers the Facebook view, and highlights
	 * dot position % ad count. Example: with three ads, position 1000 highlights dot 1.
	 */
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			int index = position % pagerAdapter.getRealCount();
			registerFacebookPage(position);
			int childCount = indicatorLayout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View indicator = indicatorLayout.getChildAt(i);
				if (i == index) {
					indicator.setBackgroundResource(R.drawable.duapps_ad_offer_wall_banner_indicator_bg_selected);
				} else {
					indicator.setBackgroundResource(R.drawable.duapps_ad_offer_wall_banner_indicator_bg_normal);
				}
			}
		}

		@Override
		public void onPageScrolled(int posion, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Serves the prebuilt views in `bannerViews` as pages and reports taps on pages that do not
	 * show Facebook ads.
	 */
	final class BannerPagerAdapter extends PagerAdapter implements View.OnClickListener {
		List<NativeAd> nativeAds = new ArrayList<NativeAd>();
		List<View> bannerViews = new ArrayList<View>();
		Context context;

		public BannerPagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			int count = getRealCount();
			if (count > 1) {
				// With more than one ad, 2000 virtual positions let the banner loop in both
				// directions; each position maps back to a real view by modulo.
				return 2000;
			}
			return count;
		}
		
		public int getRealCount() {
			return nativeAds.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the page view itself.
			return (arg0 == arg1);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// bannerViews hold one view per ad (two per ad when there are two ads), so a view is
			// shared by every pager position that maps to it.
			int index = position % bannerViews.size();
			View childView = bannerViews.get(index);
			ViewParent parent = childView.getParent();
			// A view can have only one parent, so it is taken out of its previous container before
			// being added again.
			if (parent != null) {
				((ViewGroup) parent).removeView(childView);
			}
			container.addView(childView);
			return childView;
		}

		@Override
		public void onClick(View v) {
			// The tap is credited to the ad on the current page, not to the tapped view, so
			// doubled views still map to the right ad.
			int position = currentPage;
			// Get the current ad.
			NativeAd ad = nativeAds.size() == 0 ? null : nativeAds.get(position % nativeAds.size());
			reportClick(ad);
		}


		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// One dot is added per ad; a single ad gets no dots.
			indicatorLayout.removeAllViews();
			int cnt = nativeAds.size();
			if (cnt > 1) {
				for (int i = 0; i < cnt; i++) {
					View.inflate(context, R.layout.duapps_ad_offer_wall_topic_banner_indicator, indicatorLayout);
				}
			}
			if (currentPage == 0) {
				// Starts near the middle on a multiple of the ad count, so the first ad shows with
				// room to scroll either way. Example: three ads give 1000 − 1 = 999, and 999 % 3 =
				// 0.
				int offsetPost = 1000 - (1000 % cnt);
				viewPager.setCurrentItem(offsetPost);
			} else {
				viewPager.setCurrentItem(currentPage);
			}
		}
	}
}
