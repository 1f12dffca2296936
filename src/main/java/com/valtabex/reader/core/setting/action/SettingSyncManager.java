/*
 * Reads, saves and clears HistoryBook records through the history DAO of a HistoryContentManager.
 * Loading and clearing run through execute and post a SettingListEvent, while saving runs on the
 * caller's thread.
 */
package com.valtabex.reader.core.setting.action;

import com.valtabex.reader.common.core.base.BaseComponent;
import com.valtabex.reader.core.setting.data.HistoryContentManager;
import com.valtabex.reader.core.setting.data.db.HistoryBook;
import com.valtabex.reader.core.setting.event.SettingListEvent;

public class SettingSyncManager extends BaseComponent {

	private static SettingSyncManager instance = new SettingSyncManager();
	public static SettingSyncManager getInstance() { return instance; }
	private SettingSyncManager() {}

	private HistoryContentManager store;

	{
		store = createContentManager(HistoryContentManager.class);
	}

	public void loadAllSettings() {
		execute(() -> {
			SettingListEvent event = new SettingListEvent();
			event.settings = store.getHistoryDao().queryAll();
			postEvent(event);
		});
	}

	public void saveSettings(HistoryBook model) {
		// Runs on the calling thread, unlike the load and clear methods, and posts no event.
		store.getHistoryDao().createOrUpdate(model);
	}

    public void clearSettings() {
        execute(() -> {
			SettingListEvent event = new SettingListEvent();
			store.getHistoryDao().deleteAll();
            // The event posted after deleteAll leaves settings null, not an empty list.
            postEvent(event);
        });
    }
}
