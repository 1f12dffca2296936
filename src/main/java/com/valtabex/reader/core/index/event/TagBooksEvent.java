/*
 * Event carrying tag-based book results with a status code, a message, a success flag and a more
 * flag.
 */
package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.remote.TagBooksResponse.TagBook;

import java.util.List;

public class TagBooksEvent extends Event {
    public int code = -1000;
    public String message;
    public List<TagBook> tagBooks;
    public boolean success;
    public boolean more;
}
