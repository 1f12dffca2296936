/*
 * Adapts one Facebook native ad to the SDK's NativeAd interface, forwarding content getters and
 * view registration to the wrapped ad. Impressions are reported when a view is registered and
 * clicks when the Facebook listener fires, both tagged with the position and impression type. An
 * ad counts as valid for one hour after its load time. Equality and hashing go by title, so a
 * loader's set drops duplicates.
 */
package com.duapps.ad;

import android.content.Context;
import android.view.View;

import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.ad.entity.video.DuVideoController;
import com.facebook.ads.AdListener;

import java.util.List;

public final class FacebookNativeAd implements NativeAd {
	private com.facebook.ads.NativeAd fbAd;
	private long loadTime;
	private Context context;
	private int position;
	private DuAdDataCallBack callback;
	/**
	 * Set through setImpressionType and attached to every impression and click report; it stays
	 * null until set.
	 */
	private String impressionType;

	public FacebookNativeAd(com.facebook.ads.NativeAd fbAd, Context context, int position, long loadTime) {
		super();
		this.loadTime = loadTime;
		this.fbAd = fbAd;
		this.context = context;
		this.position = position;
		// fbListener is a field initializer, so it is already assigned when the constructor body
		// runs.
		this.fbAd.setAdListener((AdListener) fbListener);
	}

	@Override
	public void setMobulaAdListener(DuAdDataCallBack callback) {
		this.callback = callback;
	}

	@Override
	public void registerViewForInteraction(View view) {
		try {
			fbAd.registerViewForInteraction(view);
			// The impression is reported only when registration did not throw; any exception skips
			// it silently.
			StatsReporter.reportImpression(context, position, impressionType);
		} catch (Exception e) {
		}
	}

	@Override
	public void registerViewForInteraction(View view, List<View> clickableViews) {
		try {
			fbAd.registerViewForInteraction(view, clickableViews);
			StatsReporter.reportImpression(context, position, impressionType);
		} catch (Exception e) {
		}
	}

	@Override
	public void unregisterView() {
		fbAd.unregisterView();
	}

	@Override
	public void destroy() {
		fbAd.destroy();
	}

	@Override
	public String getId() {
		return fbAd.getId();
	}

	@Override
	public String getAdCoverImageUrl() {
		// Returns null when the cover image is absent instead of failing.
		return fbAd != null && fbAd.getAdCoverImage() != null ? fbAd.getAdCoverImage().getUrl() : null;
	}

	@Override
	public String getAdIconUrl() {
		return fbAd != null && fbAd.getAdIcon() != null ? fbAd.getAdIcon().getUrl() : null;
	}

	@Override
	public String getAdSocialContext() {
		return fbAd.getAdSocialContext();
	}

	@Override
	public String getAdCallToAction() {
		return fbAd.getAdCallToAction();
	}

	@Override
	public String getAdBody() {
		return fbAd.getAdBody();
	}

	@Override
	public String getAdTitle() {
		return fbAd.getAdTitle();
	}

	@Override
	public float getAdStarRating() {
		com.facebook.ads.NativeAd.Rating starRating = fbAd.getAdStarRating();
		if (starRating != null) {
			return (float) starRating.getValue();
		}
		// Ads without a rating report a fixed 4.5.
		return 4.5f;
	}

	@Override
	public boolean isValid() {
		long interval = System.currentTimeMillis() - loadTime;
		// Valid only strictly between 0 and one hour after load: an ad 30 minutes old passes, but
		// one 61 minutes old, or with the clock set back before load, fails.
		return interval < 3600000L && interval > 0;
	}

	@Override
	public Object getOrgAdData() {
		return fbAd;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		FacebookNativeAd other = (FacebookNativeAd) obj;
		// An ad with a null title equals nothing but itself.
		if (other.getAdTitle() != null && fbAd.getAdTitle() != null) {
			return fbAd.getAdTitle().equals(other.getAdTitle()) ? true : false;
		}
		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the title feeds the hash, so a null title hashes to 31, consistent with equals.
		result = prime * result + ((fbAd.getAdTitle() == null) ? 0 : fbAd.getAdTitle().hashCode());
		return result;
	}

	@Override
	public Object getRealData() {
		return fbAd;
	}

	private AdListener fbListener = new AdListener() {
		@Override
		public void onError(com.facebook.ads.Ad arg0, com.facebook.ads.AdError arg1) {
			// A missing SDK error is reported as the generic unknown error.
			if (arg1 == null) {
				if (callback != null) {
					callback.onAdError(AdError.UNKNOW_ERROR);
				}
				return;
			}
			if (callback != null) {
				callback.onAdError(new AdError(arg1.getErrorCode(), arg1.getErrorMessage()));
			}
		}

		@Override
		public void onAdLoaded(com.facebook.ads.Ad arg0) {

		}

		@Override
		public void onAdClicked(com.facebook.ads.Ad arg0) {
			if (callback != null) {
				callback.onAdClick();
			}
			// Clicks are reported to stats even when no callback has been set.
			StatsReporter.reportClick(context, position, impressionType);
		}

		@Override
		public void onLoggingImpression(com.facebook.ads.Ad arg0) {

		}
	};

	@Override
	public void setProcessClickUrlCallback(DuClickCallback callback) {

	}

	@Override
	public void setImpressionType(String type) {
		this.impressionType = type;
	}

	@Override
	public String getImpressionType() {
		return impressionType;
	}

	@Override
	public DuVideoController getVideoController() {
		return null;
	}

	@Override
	public int getAdChannelType() {
		return 2;
	}

	@Override
	public String getAdSource() {
		return "fb";
	}

	@Override
	public int getInctRank() {
		return -1;
	}

	@Override
	public String getSourceType() {
		return "facebook";
	}
}
