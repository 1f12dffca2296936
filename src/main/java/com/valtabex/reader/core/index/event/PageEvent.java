/*
 * Event carrying one page of ranked books for a given list position, with a status code and a
 * message.
 */
package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.remote.RankingResponse.RankedBook;

import java.util.ArrayList;
import java.util.List;

public class PageEvent extends Event {
    public int code = -1000;
    public String message;
    public int position;
    /**
     * Starts empty rather than null, so a receiver can read it even when the sender adds nothing.
     */
    public List<RankedBook> items = new ArrayList<>();

    public PageEvent(int position) {
        this.position = position;
    }
}
