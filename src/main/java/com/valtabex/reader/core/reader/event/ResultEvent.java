/*
 * Reports an outcome as a numeric code and a message; the constructor accepts any int, with
 * constants 1 and 2 defined alongside.
 */
package com.valtabex.reader.core.reader.event;

import com.valtabex.reader.base.notify.Event;

public class ResultEvent extends Event {

    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_FAILURE = 2;

    public int code;
    public String message;

    public ResultEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

}
