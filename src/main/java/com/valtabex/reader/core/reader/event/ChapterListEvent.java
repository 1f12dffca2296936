/*
 * Carries a chapter list result as public fields: its pages, its bookmarks, a title, a loaded flag
 * and a position starting at -1000.
 */
package com.valtabex.reader.core.reader.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.reader.data.db.Bookmark;
import com.valtabex.reader.core.reader.data.db.Chapter;

import java.util.List;

public class ChapterListEvent extends Event {

    public int position = -1000;
    public String title;
    public boolean loaded;
    public List<Chapter> pages;
    public List<Bookmark> annotations;

    public ChapterListEvent() {
    }

}
