package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;

/**
 * Posted after a shelf write; type is the update type the caller passed (3 after a removal from
 * the shelf screen).
 */
public class BookshelfChangeEvent extends Event {
    public int type;
    public String bookId;

    /**
     * Every receiver gets the same object, so changing these public fields affects later
     * receivers.
     */
    public BookshelfChangeEvent(int type, String bookId) {
        this.type = type;
        this.bookId = bookId;
    }
}
