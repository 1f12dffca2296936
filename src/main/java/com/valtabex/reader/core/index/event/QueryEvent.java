/*
 * Event carrying a search result together with the query, exact flag and count it was issued with,
 * so receivers can match answers to requests.
 */
package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.remote.SearchResult;

public class QueryEvent extends Event {
    public int code = -1000;
    public String tag;
    public String query;
    public boolean exact;
    public int count;
    public SearchResult searchResult;

    public QueryEvent(String query, boolean exact, int count) {
        this.query = query;
        this.exact = exact;
        this.count = count;
    }

    /**
     * Calls equals on the argument, so passing null throws NullPointerException, while a null
     * stored query simply gives false.
     */
    public boolean matchesQuery(String query) {
        return query.equals(this.query);
    }
}
