/*
 * Event carrying suggestion items with a status code and a timestamp.
 */
package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.remote.SuggestResponse.SuggestItem;

import java.util.List;

public class SuggestionEvent extends Event {
    public int code = -1000;
    public List<SuggestItem> items;
    /**
     * Holds -1 until a sender stores a time.
     */
    public long timestamp = -1;
}
