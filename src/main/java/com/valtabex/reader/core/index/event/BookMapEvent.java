/*
 * Event carrying book list sections keyed by int in a SparseArray, together with a status code and
 * a message.
 */
package com.valtabex.reader.core.index.event;

import android.util.SparseArray;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.domian.BookListSection;

public class BookMapEvent extends Event {
    public int code = -1000;
    public String message;
    public SparseArray<BookListSection> bookMap;
}
