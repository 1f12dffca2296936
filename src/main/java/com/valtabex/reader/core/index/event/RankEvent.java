/*
 * Event carrying hot and new book list sections from a ranking load, plus a status code and a
 * message.
 */
package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.domian.BookListSection;

import java.util.List;

public class RankEvent extends Event {
    public int code = -1000;
    public String message;
    public List<BookListSection> hot;
    public List<BookListSection> fresh;
}
