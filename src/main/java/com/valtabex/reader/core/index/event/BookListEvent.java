/*
 * Event reporting a loaded list of books, with a status code, a message and the list position the
 * books belong to.
 */
package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.domian.BookInfo;

import java.util.List;

public class BookListEvent extends Event {
    public int code = -1000;
    public String message;
    public int position;
    public List<BookInfo> books;
}
