/*
 * Carries loaded text with a success flag and a title; the constructor leaves position at -1000
 * until a caller sets it.
 */
package com.valtabex.reader.core.reader.event;

import com.valtabex.reader.base.notify.Event;

public class ContentEvent extends Event {

    public boolean success;
    public String text;
    public int position = -1000;
    public String title;

    public ContentEvent(boolean success, String text, String title) {
        this.success = success;
        this.text = text;
        this.title = title;
    }
}
