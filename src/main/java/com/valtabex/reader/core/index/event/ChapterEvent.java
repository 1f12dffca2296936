/*
 * Event delivering one fetched chapter response with its status code and message.
 */
package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.remote.ChapterResponse;

public class ChapterEvent extends Event {
    public int code = -1000;
    public String message;
    public ChapterResponse chapter;
}
