/*
 * Carries a chapter load outcome as public fields: success and loaded flags, a title, a source
 * entry, a page list and a position starting at -1000.
 */
package com.valtabex.reader.core.reader.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.remote.BookSourceList;
import com.valtabex.reader.core.reader.data.db.Chapter;

import java.util.List;

public class ChapterEvent extends Event {

    public boolean success;
    public int position = -1000;
    public String title;
    public BookSourceList.BookSource chapter;
    public List<Chapter> pages;
    public boolean loaded;

    public ChapterEvent() {
    }

}
