/*
 * Event carrying text with an optional url and source, plus enabled and cancelled flags.
 */
package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;

public class TextEvent extends Event {
    public String text;
    public String url;
    public String source;

    /**
     * Enabled by default; cancelled starts false.
     */
    public boolean enabled = true;
    public boolean cancelled;

    public TextEvent() {
    }

    public TextEvent(String text) {
        this.text = text;
    }
}
