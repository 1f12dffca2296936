/*
 * Event carrying cached search data: search history entries and hot words.
 */
package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.data.search.SearchHistory;
import com.valtabex.reader.core.index.data.search.SearchHotWord;

import java.util.LinkedList;
import java.util.List;

public class CacheEvent extends Event {
    /**
     * Starts as an empty list, so receivers can iterate it even when no history was added; books
     * stays null until a sender sets it.
     */
    public LinkedList<SearchHistory> tasks = new LinkedList<>();
    public List<SearchHotWord> books;
}
