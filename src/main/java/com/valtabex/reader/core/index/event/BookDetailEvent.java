/*
 * Event that carries the outcome of a book detail load: a status code, a message, the fetched
 * detail and the matching collected book.
 */
package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.data.search.CollectedBook;
import com.valtabex.reader.core.index.remote.BookDetail;

public class BookDetailEvent extends Event {
    public int code = -1000;
    public String message;
    public BookDetail bookDetail;
    public CollectedBook book;
}
