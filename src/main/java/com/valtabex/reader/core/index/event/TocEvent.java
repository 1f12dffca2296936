/*
 * Event delivering a book table of contents and its collected book, with a status code and a
 * message.
 */
package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.data.search.CollectedBook;
import com.valtabex.reader.core.index.remote.BookToc;

public class TocEvent extends Event {
    public int code = -1000;
    public String message;
    public BookToc toc;
    public CollectedBook book;
}
