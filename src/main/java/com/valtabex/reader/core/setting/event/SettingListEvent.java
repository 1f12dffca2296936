/*
 * Carries HistoryBook records from SettingSyncManager: filled after loading, null after clearing.
 */
package com.valtabex.reader.core.setting.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.setting.data.db.HistoryBook;

import java.util.List;

public class SettingListEvent extends Event {
	public List<HistoryBook> settings;
}
