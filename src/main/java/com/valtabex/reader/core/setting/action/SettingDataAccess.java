/*
 * Singleton that exposes the BookDownloadDao of a DownloadContentManager created through
 * BaseComponent's createContentManager.
 */
package com.valtabex.reader.core.setting.action;

import com.valtabex.reader.common.core.base.BaseComponent;
import com.valtabex.reader.core.setting.data.DownloadContentManager;
import com.valtabex.reader.core.setting.data.db.BookDownloadDao;

public class SettingDataAccess extends BaseComponent {

	private static SettingDataAccess instance = new SettingDataAccess();
	public static SettingDataAccess getInstance() { return instance; }
	private SettingDataAccess() {}

	private DownloadContentManager settings;
	{
		settings = createContentManager(DownloadContentManager.class);
	}

	public BookDownloadDao getSettingData() {
		return settings.getBookDao();
	}
}
