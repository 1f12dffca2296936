/*
 * Event with the result of loading a category's books as source selections, plus a status code and
 * a message.
 */
package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.domian.SourceSelection;

import java.util.List;

public class CategoryBooksEvent extends Event {
    public int code = -1000;
    public String message;
    public List<SourceSelection> items;
}
