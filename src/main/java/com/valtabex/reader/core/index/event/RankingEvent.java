/*
 * Event carrying category groups split into male, female and picture lists, plus a status code and
 * a message.
 */
package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.domian.CategoryGroup;

import java.util.List;

public class RankingEvent extends Event {
    public int code = -1000;
    public String message;
    public List<CategoryGroup> male;
    public List<CategoryGroup> female;
    public List<CategoryGroup> picture;
}
