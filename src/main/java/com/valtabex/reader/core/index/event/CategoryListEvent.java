/*
 * Event carrying category list items as search results with a status code; unlike most sibling
 * events it has no message field.
 */
package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.domian.SearchResultItem;

import java.util.List;

public class CategoryListEvent extends Event {
    public int code = -1000;
    public List<SearchResultItem> items;
}
