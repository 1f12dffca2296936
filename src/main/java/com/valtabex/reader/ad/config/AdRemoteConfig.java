/*
 * Keeps remote-configurable settings and daily counters in AdPreferences, keyed by the String
 * constants below. fetchRemoteConfig asks Firebase Remote Config for fresh values; when the fetch
 * succeeds, applyRemoteConfig activates them, copies each one into AdPreferences under its
 * matching key, and then calls ApiRequest.loadHostConfig and KeywordFilter.loadKeywords. The
 * getters at the bottom read only the stored copies, never Remote Config itself, so they return
 * defaults until one fetch has succeeded. initDailyState resets the daily counter and the
 * subscribe dialog toggle at most once for each new day.
 */
package com.valtabex.reader.ad.config;

import android.app.Activity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.common.core.base.ApiRequest;
import com.valtabex.reader.common.util.DateUtil;
import com.valtabex.reader.core.reader.utils.KeywordFilter;

public class AdRemoteConfig {
	/**
	 * The Key constants name entries in AdPreferences and the Param constants name Remote Config
	 * parameters; most pairs share the same text, but the native max count is read from
	 * fb_native_max_count and stored under reader_fb_native_max_count.
	 */
	public static String lastTimestampKey = "last_timestamp";
	public static String startCountKey = "start_count";
	public static String backForeCountKey = "back_fore_count";
	public static String readerChapterCountKey = "reader_chapter_count";
	public static String readerNativeAdCountKey = "reader_native_ad_count";
	public static String readerInterstitialAdCountKey = "reader_interstitial_ad_count";
	public static String readerVideoAdCountKey = "reader_video_ad_count";
	public static String readerSubscribeDialogToggleKey = "reader_subscribe_dialog_toggle";
	public static String readerFbNativeMaxCountKey = "reader_fb_native_max_count";
	public static String readerFbNativeCountKey = "reader_fb_native_count";

	public static String remoteUrlEnabledKey = "remote_url_enabled";
	public static String remoteUrlHostKey = "remote_url_host";
	public static String remoteUrlHostChapterKey = "remote_url_host_chapter";
	public static String remoteUrlHostImageKey = "remote_url_host_image";

	public static String newAppForcedKey = "new_app_forced";
	public static String newAppPackageNameKey = "new_app_package_name";
	public static String invalidKeywordsJsonKey = "invalid_keywords_json";

	public static String fbNativeMaxCountParam = "fb_native_max_count";
	public static String remoteUrlEnabledParam = "remote_url_enabled";
	public static String remoteUrlHostParam = "remote_url_host";
	public static String remoteUrlHostChapterParam = "remote_url_host_chapter";
	public static String remoteUrlHostImageParam = "remote_url_host_image";
	public static String newAppForcedParam = "new_app_forced";
	public static String newAppPackageNameParam = "new_app_package_name";
	public static String invalidKeywordsJsonParam = "invalid_keywords_json";


	/**
	 * The stored timestamp is written only here, so it marks the last reset. On first run the
	 * default 0 is passed to DateUtil.isNewDay, and a new timestamp is stored only when that call
	 * reports a new day.
	 */
	public static void initDailyState() {
		boolean isNewDay = DateUtil.isNewDay(AdPreferences.getLong(lastTimestampKey, 0));
		if (isNewDay) {
			AdPreferences.putLong(readerFbNativeCountKey, 0);
			// Turning the toggle back on each new day undoes any disableSubscribeDialog call from
			// the day before.
			AdPreferences.putBoolean(readerSubscribeDialogToggleKey, true);
			AdPreferences.putLong(lastTimestampKey, System.currentTimeMillis());
		}
	}

	public static void fetchRemoteConfig(Activity activity) {
		try {
			// Remote Config
			final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
			// Turns developer mode off, which leaves the Firebase fetch throttling in effect even
			// though the fetch below asks for zero cache expiration.
			FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
			remoteConfig.setConfigSettings(configSettings);
			// fetch with a cache expiration of 0 seconds
			remoteConfig.fetch(0).addOnCompleteListener(activity, task -> {
				if (task.isSuccessful()) {
					// Activation must come before the reads in applyRemoteConfig; otherwise the
					// getters would still return the previously active values.
					remoteConfig.activateFetched();
					applyRemoteConfig(remoteConfig);
				}
				KLog.d("RemoteConfig", "isSuccessful = " + task.isSuccessful());
			});
		}
		catch (Exception e) {
			KLog.d("RemoteConfig", e);
		}
	}

	private static void applyRemoteConfig(FirebaseRemoteConfig remoteConfig) {
		try {
			// A parameter missing from Remote Config reads as 0, false or an empty string, and
			// that default is stored, overwriting any earlier value.
			long fbNativeCount = remoteConfig.getLong(fbNativeMaxCountParam);
			AdPreferences.putLong(readerFbNativeMaxCountKey, fbNativeCount);
			KLog.d("RemoteConfig", "fbNativeCount = " + fbNativeCount);

			boolean isUseRemoteURL = remoteConfig.getBoolean(remoteUrlEnabledParam);
			AdPreferences.putBoolean(remoteUrlEnabledKey, isUseRemoteURL);
			KLog.d("RemoteConfig", "isUseRemoteURL = " + isUseRemoteURL);

			String hostRemoteURL = remoteConfig.getString(remoteUrlHostParam);
			AdPreferences.putString(remoteUrlHostKey, hostRemoteURL);
			KLog.d("RemoteConfig", "hostRemoteURL = " + hostRemoteURL);

			String chapterRemoteURL = remoteConfig.getString(remoteUrlHostChapterParam);
			AdPreferences.putString(remoteUrlHostChapterKey, chapterRemoteURL);
			KLog.d("RemoteConfig", "chapterRemoteURL = " + chapterRemoteURL);

			String imageRemoteURL = remoteConfig.getString(remoteUrlHostImageParam);
			AdPreferences.putString(remoteUrlHostImageKey, imageRemoteURL);
			KLog.d("RemoteConfig", "imageRemoteURL = " + imageRemoteURL);

			boolean isNewAppForced = remoteConfig.getBoolean(newAppForcedParam);
			AdPreferences.putBoolean(newAppForcedKey, isNewAppForced);
			KLog.d("RemoteConfig", "newAppForced = " + isNewAppForced);

			String newAppPackageName = remoteConfig.getString(newAppPackageNameParam);
			AdPreferences.putString(newAppPackageNameKey, newAppPackageName);
			KLog.d("RemoteConfig", "newAppPackageName = " + newAppPackageName);

			String invalidKeywordsHex = remoteConfig.getString(invalidKeywordsJsonParam);
			AdPreferences.putString(invalidKeywordsJsonKey, invalidKeywordsHex);
			KLog.d("RemoteConfig", "invalidKeywordsJson = " + invalidKeywordsHex);

			// These two loaders are called only after every value above has been written. An
			// exception in any earlier step skips both of them, but the writes already made stay
			// saved.
			ApiRequest.loadHostConfig();
			KeywordFilter.loadKeywords();

		} catch (Exception e) {
			KLog.e(e);
		}
	}

	//------ Configs
	public static long getFbNativeCount() {
		return AdPreferences.getLong(readerFbNativeMaxCountKey, 0);
	}
	public static boolean isRemoteUrlEnabled() {
		return AdPreferences.getBoolean(remoteUrlEnabledKey, false);
	}
	/**
	 * The host getters return null before the first successful fetch, but after a fetch where the
	 * parameter was unset they return an empty string.
	 */
	public static String getRemoteUrlHost() {
		return AdPreferences.getString(remoteUrlHostKey, null);
	}
	public static String getRemoteUrlHostChapter() {
		return AdPreferences.getString(remoteUrlHostChapterKey, null);
	}
	public static String getRemoteUrlHostImage() {
		return AdPreferences.getString(remoteUrlHostImageKey, null);
	}
	public static boolean isNewAppForced() {
		return AdPreferences.getBoolean(newAppForcedKey, false);
	}
	public static String getNewAppPackageName() {
		return AdPreferences.getString(newAppPackageNameKey, null);
	}
	/**
	 * Defaults to true, so the dialog is allowed until disableSubscribeDialog runs, and the next
	 * new day turns it back on.
	 */
	public static boolean isSubscribeDialogEnabled() {
		return AdPreferences.getBoolean(readerSubscribeDialogToggleKey, true);
	}
	public static void disableSubscribeDialog() {
		AdPreferences.putBoolean(readerSubscribeDialogToggleKey, false);
	}
	public static String getInvalidKeywordsJson() {
		return AdPreferences.getString(invalidKeywordsJsonKey, null);
	}
}
