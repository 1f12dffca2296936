/*
 * Handles settings-screen work: reporting and clearing cache, a one-time cleanup of the cache
 * path, reading an asset text, and storing the alarm, language and gender preferences in a
 * NoopContentManager. File work runs through BaseComponent's execute, and results go back to
 * listeners as events through postEvent. The cache size is the sum of three directories: the app's
 * internal cache, its external cache and the FileUtils cache path.
 */
package com.valtabex.reader.core.setting.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.common.core.base.BaseComponent;
import com.valtabex.reader.common.util.LocaleHelper;
import com.valtabex.reader.common.util.ReaderTextUtil;
import com.valtabex.reader.core.reader.utils.FileUtils;
import com.valtabex.reader.core.setting.data.NoopContentManager;
import com.valtabex.reader.core.setting.data.kv.SettingPreference;
import com.valtabex.reader.core.setting.event.AssetTextEvent;
import com.valtabex.reader.core.setting.event.CacheClearedEvent;
import com.valtabex.reader.core.setting.event.CacheSizeEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class SettingManager extends BaseComponent {

	private static SettingManager instance = new SettingManager();
	public static SettingManager getInstance() { return instance; }
	private SettingManager() {}

	private NoopContentManager settingPreference; // this action has a preference

	{
		settingPreference = createContentManager(NoopContentManager.class);
	}

	/**
	 * Any exception while summing makes the whole total 0, not a partial sum.
	 */
	private long getCacheSize() {
		try {
			long size = CacheUtil.getFolderSize(CommonUtil.getApplication().getCacheDir());
			size += CacheUtil.getFolderSize(CommonUtil.getApplication().getExternalCacheDir());
			size += CacheUtil.getFolderSize(new File(FileUtils.getCachePath()));
			return size;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public void loadCacheSize() {
		execute(() -> {
			CacheSizeEvent event = new CacheSizeEvent();
			event.cacheSize = CacheUtil.formatSize(getCacheSize());
			postEvent(event);
		});
	}

	/**
	 * Clears internal cache, then external cache, then each child of the cache path, then measures
	 * the size again; if a step throws, the later steps are skipped and the event is posted with
	 * cacheSize null.
	 */
	public void clearCache(Activity activity) {
        execute(() -> {
			CacheClearedEvent event = new CacheClearedEvent();
			try {
				CacheUtil.clearInternalCache(activity);
				CacheUtil.clearExternalCache(activity);
                File file = new File(FileUtils.getCachePath());
                File[] files = file.listFiles();
                // listFiles returns null when the path is missing or not a directory; the
                // directory itself is kept and only its children are deleted.
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        CacheUtil.deleteFolder(f.getAbsolutePath());
                    }
                }
                event.cacheSize = CacheUtil.formatSize(getCacheSize());
			} catch (Exception e) {
                KLog.e(e);
			}
			postEvent(event);
        });
	}

	// deletes the files under the cache path, only once
	public void cleanSourceOnce() {
		// The flag is read and set on the calling thread, and it is set once the deletion is
		// handed to execute, without waiting for it, so a failed deletion is never tried again.
		if (settingPreference.getBoolean(SettingPreference.CLEAN_SOURCE_176)) {
			return;
		}
		execute(() -> {
			try {
                File file = new File(FileUtils.getCachePath());
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        CacheUtil.deleteFolder(f.getAbsolutePath());
                    }
                }
			} catch (Exception e) {
                KLog.e(e);
			}
        });
		settingPreference.setBoolean(SettingPreference.CLEAN_SOURCE_176, true);
	}

	/**
	 * The event is posted with cacheSize left null, so listeners get no new size after a single
	 * delete.
	 */
	public void deleteCacheFile(String fileName) {
		execute(() -> {
			CacheClearedEvent event = new CacheClearedEvent();
			try {
				CacheUtil.deleteFolder(new File(FileUtils.getCachePath(), fileName).getAbsolutePath());
			} catch (Exception e) {
				KLog.e(e);
			}
			postEvent(event);
		});
	}

	public void loadAssetText() {
		execute(() -> {
            AssetTextEvent event = new AssetTextEvent();
			InputStream is = null;
			try {
                is = CommonUtil.context.getResources().getAssets().open("txt");
                byte[] buffer = new byte[is.available()];
				is.read(buffer);
				// The bytes are decoded with the platform default charset before conversion; on
				// IOException event.text stays null, but the event is still posted.
				String text = new String(buffer);
				event.text = ReaderTextUtil.toSimplifiedChinese(text);
            } catch (IOException e) {
				e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
						is.close();
                    } catch (IOException e) {
						e.printStackTrace();
					}
                }
            }
            postEvent(event);
        });
	}

	/**
	 * Only stores the flag that scheduleIfEnabled reads; it does not schedule or cancel alarms
	 * itself.
	 */
	public void setAlarmEnabled(boolean enabled) {
		settingPreference.setBoolean(SettingPreference.ALARM_ENABLED, enabled);
	}
	public boolean isAlarmEnabled() {
		return settingPreference.getBoolean(SettingPreference.ALARM_ENABLED);
	}

	public boolean areNotificationsEnabled() {
		return NotificationManagerCompat.from(CommonUtil.context).areNotificationsEnabled();
	}

    public void openAppSettings(Activity activity) {
        try {
            // Opens the system details page for this package; if it cannot be started, the error
            // is only logged.
            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(i);
        } catch (Exception e) {
            KLog.e(e);
        }
    }


	public int getLanguage() {
		return settingPreference.getInt(SettingPreference.LANGUAGE);
	}
	public void setLanguage(int language) {
		settingPreference.setInt(SettingPreference.LANGUAGE, language);
	}
	/**
	 * Stored value 1 gives simplified Chinese and 2 gives traditional Chinese; any other value
	 * leaves the locale unchanged.
	 */
	public void applyLocale(Context context) {
		switch (getInstance().getLanguage()) {
			case 1: {
				LocaleHelper.setLocale(context, Locale.SIMPLIFIED_CHINESE);
				break;
			}
			case 2: {
				LocaleHelper.setLocale(context, Locale.TRADITIONAL_CHINESE);
				break;
			}
			default:
				break;
		}
	}

	public int getGender() {
		return settingPreference.getInt(SettingPreference.GENDER);
	}
	public void setGender(int gender) {
		settingPreference.setInt(SettingPreference.GENDER, gender);
	}
}
