/*
 * The settings screen: subscription status, disclaimer, reading history, cache path and size with
 * clearing, a refresh-alarm toggle and a language choice. onCreate wires the views and requests
 * the cache size, and SettingHandler writes the size events into the cache text. Each resume
 * refreshes the subscription text and sets the alarm toggle without triggering its listener.
 * Choosing a different language stores it, applies the locale, then finishes this screen and
 * recreates the other activities.
 */
package com.valtabex.reader.core.setting.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.googleplay.BillingManager;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.common.util.ActivityStack;
import com.valtabex.reader.common.util.LocaleHelper;
import com.valtabex.reader.core.reader.utils.FileUtils;
import com.valtabex.reader.core.setting.action.AlarmScheduler;
import com.valtabex.reader.core.setting.action.SettingManager;
import com.valtabex.reader.core.setting.event.CacheClearedEvent;
import com.valtabex.reader.core.setting.event.CacheSizeEvent;

import java.util.Locale;

public class SettingActivity extends BaseActivity {

	private SettingHandler settingHandler = new SettingHandler(this);

	private TextView subscriptionView;

	private TextView cacheSizeView;

	private ToggleButton alarmsToggle;

	private String[] languages;

	private TextView languageValueView;

	public SettingActivity() {
		super("setting");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.setting_title);
		setContentView(R.layout.activity_setting);
		// The handler is registered before loadSettings requests the cache size, so the
		// CacheSizeEvent has a receiver.
		settingHandler.register();
		setupViews();
		loadSettings();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so the subscription text shows the billing state after
		// returning from another screen.
		initViews();
		// The toggle shows on only when the stored alarm flag and notification permission are both
		// true.
		setAlarmsChecked(SettingManager.getInstance().isAlarmEnabled()
				&& SettingManager.getInstance().areNotificationsEnabled());
	}

	private void initViews() {
		subscriptionView.setText(BillingManager.getInstance().isSubscribed()
				? getString(R.string.disclaimer_subscribed) + BillingManager.getInstance().getSubscriptionInfo()
				: getString(R.string.disclaimer_subscribe));
	}

	private void setupViews() {
		// 是否订阅
		subscriptionView = findViewById(R.id.setting_sub);
		findViewById(R.id.setting_sub).setOnClickListener(v -> BillingManager.getInstance().subscribe(this));
		// 免责声明
		findViewById(R.id.setting_disclaimer).setOnClickListener(v ->
				startActivity(DisclaimerActivity.newIntent(this)));
		// 历史阅读
		findViewById(R.id.setting_history).setOnClickListener(v ->
				startActivity(HistoryBookListActivity.newIntent(this)));
		// 缓存路径
		((TextView) findViewById(R.id.setting_cache_path)).setText(FileUtils.getCachePath());
		// 清理缓存
		cacheSizeView = findViewById(R.id.setting_cache_size);
		findViewById(R.id.setting_cache).setOnClickListener(v ->
				showCustomDialog(null, getString(R.string.setting_clean_cache_tips),
						getString(com.valtabex.reader.base.R.string.common_string_cancel),
						getString(R.string.setting_clean_cache_yes),
						(dialog, which) -> dialog.dismiss(),
						(dialog, which) -> {
							dialog.dismiss();
							cleanCache();
						}));
		// 刷新提醒
		alarmsToggle = findViewById(R.id.setting_alarms_toggle);
		// 切换语言
		languages = getResources().getStringArray(R.array.setting_language);
		findViewById(R.id.setting_language).setOnClickListener(v -> {
			int language = SettingManager.getInstance().getLanguage();
			showLanguageDialog(language);
		});
		languageValueView = findViewById(R.id.setting_language_value);
		// The stored language is used as an index into the string array, so it must lie within the
		// array's bounds.
		languageValueView.setText(languages[SettingManager.getInstance().getLanguage()]);
	}

	private void loadSettings() {
		SettingManager.getInstance().loadCacheSize();
	}

	private void cleanCache() {
		// The cache is only cleared when showDefaultLoading returns true; the CacheClearedEvent
		// later dismisses that loading.
		if (showDefaultLoading()) {
			SettingManager.getInstance().clearCache(this);
		}
	}

	private void setAlarmsChecked(boolean checked) {
		// The listener is detached so that setting the state from code does not run alarmsListener
		// and schedule or cancel alarms.
		alarmsToggle.setOnCheckedChangeListener(null);
		alarmsToggle.setChecked(checked);
		alarmsToggle.setOnCheckedChangeListener(alarmsListener);
	}

	/**
	 * The enabled flag is saved before any check. When notifications are off, the toggle is
	 * reverted without the listener and the stored flag is set back to false.
	 */
	private CompoundButton.OnCheckedChangeListener alarmsListener = (compoundButton, checked) -> {
		SettingManager.getInstance().setAlarmEnabled(checked);
		if (checked) {
			if (SettingManager.getInstance().areNotificationsEnabled()) {
				// Alarms are scheduled only when notifications are enabled.
				AlarmScheduler.getInstance().scheduleAlarms();
			} else {
				setAlarmsChecked(false);
				SettingManager.getInstance().setAlarmEnabled(false);
				showCustomDialog(null, getString(R.string.setting_notification_setup_desc),
						getString(com.valtabex.reader.base.R.string.common_string_cancel),
						getString(com.valtabex.reader.base.R.string.common_string_setup),
						(dialog, which) -> dialog.dismiss(),
						(dialog, which) -> {
							dialog.dismiss();
							// After the user returns from the app settings, onResume rebuilds the
							// toggle from the stored flag. That flag is now false, so the user
							// must switch the toggle on again.
							SettingManager.getInstance().openAppSettings(this);
						});
			}
		} else {
			AlarmScheduler.getInstance().cancelAlarms();
		}
	};

	private void showLanguageDialog(int language) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(R.string.setting_language_title);
		// The current language is preselected. Tapping it again only dismisses the dialog.
		alertDialog.setSingleChoiceItems(languages, language, (dialogInterface, i) -> {
			if (language != i) {// 切换语言
				// Index 0 resets to the default locale, 1 sets Simplified Chinese and 2
				// Traditional Chinese. Any higher index changes nothing.
				switch (i) {
					case 0:
						LocaleHelper.resetLocale(this);
						SettingManager.getInstance().setLanguage(i);
						languageValueView.setText(languages[i]);
						restartForLanguage();
						break;
					case 1:
						LocaleHelper.setLocale(this, Locale.SIMPLIFIED_CHINESE);
						SettingManager.getInstance().setLanguage(i);
						languageValueView.setText(languages[i]);
						restartForLanguage();
						break;
					case 2:
						LocaleHelper.setLocale(this, Locale.TRADITIONAL_CHINESE);
						SettingManager.getInstance().setLanguage(i);
						languageValueView.setText(languages[i]);
						restartForLanguage();
						break;
				}
			}
			dialogInterface.dismiss();
		});
		alertDialog.setPositiveButton(com.valtabex.reader.base.R.string.common_string_cancel, (dialogInterface, i) -> {
			dialogInterface.dismiss();
		});
		AlertDialog dialog = alertDialog.create();
		dialog.show();
		// The button is looked up after show(), and a null result is tolerated.
		Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		if(button != null){
			button.setTextColor(Color.BLACK);
		}
	}

	private void restartForLanguage() {
		// This screen is finished rather than recreated, while every other activity on the stack
		// is recreated under the new locale.
		finish();
		ActivityStack.getInstance().recreateAllExcept(this);
	}

	@Override
	protected void onDestroy() {
		settingHandler.unregister();
		super.onDestroy();
	}

	public static Intent newIntent(Context context) {
		return new Intent(context, SettingActivity.class);
	}

	private static class SettingHandler extends EventHandler {

		private SettingActivity mView;

		private SettingHandler(SettingActivity view) {
			mView = view;
		}

		public void onEvent(CacheSizeEvent event) {
			// A null size leaves the shown text unchanged.
			if (event.cacheSize != null) {
				mView.cacheSizeView.setText(event.cacheSize);
			}
		}

		public void onEvent(CacheClearedEvent event) {
			// The loading indicator is dismissed even when the event carries no size.
			mView.dismissLoading();
			if (event.cacheSize != null) {
				mView.cacheSizeView.setText(event.cacheSize);
			}
		}

	}

}
