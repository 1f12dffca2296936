/*
 * Event carrying the books of a collection load, with a status code and a message.
 */
package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.domian.BookInfo;

import java.util.List;

public class CollectionEvent extends Event {
    public int code = -1000;
    public String message;
    public List<BookInfo> books;
}
