/*
 * Event carrying a list of recommended bookshelf books, with no code or message.
 */
package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.domian.BookshelfBook;

import java.util.List;

public class RecommendEvent extends Event {
    public List<BookshelfBook> recommendations;
}
