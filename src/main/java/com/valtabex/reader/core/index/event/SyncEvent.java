/*
 * Event carrying collected books together with their book download settings entries.
 */
package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.data.search.CollectedBook;
import com.valtabex.reader.core.setting.data.db.BookDownload;

import java.util.List;

public class SyncEvent extends Event {
    public List<CollectedBook> books;
    public List<BookDownload> settings;
}
