/*
 * Event for a ranking fetch keyed by a tag, so a receiver can check that an answer belongs to its
 * own request.
 */
package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.remote.RankingResponse;

public class KeywordEvent extends Event {
    public int code = -1000;
    public String tag;
    public String message;
    public RankingResponse ranking;

    public KeywordEvent(String tag) {
        this.tag = tag;
    }

    /**
     * Calls equals on the argument, so a null argument throws NullPointerException, while a null
     * stored tag just yields false.
     */
    public boolean matchesTag(String tag) {
        return tag.equals(this.tag);
    }
}
