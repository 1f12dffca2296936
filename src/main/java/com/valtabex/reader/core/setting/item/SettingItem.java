/*
 * Copies a BookDownload into a list item that sorts by timestamp, oldest first. Field names do not
 * match their sources: type holds currentChapter, status holds lastChapter and count holds the
 * download status.
 */
package com.valtabex.reader.core.setting.item;

import android.support.annotation.NonNull;

import com.valtabex.reader.common.util.ReaderTextUtil;
import com.valtabex.reader.core.setting.data.db.BookDownload;

public class SettingItem implements Comparable {
	@Override
	public int compareTo(@NonNull Object o) {
		// Casting means comparing with anything other than a SettingItem throws
		// ClassCastException.
		return compareTimestamp((SettingItem) o);
	}

	public String name;
	public String value;
	public int type;
	public int status;
	public long timestamp;
	public int count;

	public SettingItem (BookDownload download) {
		name = download.bookId;
		value = download.bookName;
		type = download.currentChapter;
		status = download.lastChapter;
		timestamp = download.timestamp;
		count = download.status;
	}

	public String getDisplayValue() {
		return ReaderTextUtil.toSimplifiedChinese(value);
	}

	public int compareTimestamp(@NonNull SettingItem o) {
		// Compares without subtraction, so large timestamps cannot overflow; for example, 5
		// against 9 gives -1.
		return timestamp < o.timestamp ? -1 : (timestamp == o.timestamp ? 0 : 1);
	}
}
