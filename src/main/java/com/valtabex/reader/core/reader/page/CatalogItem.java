package com.valtabex.reader.core.reader.page;

import com.valtabex.reader.common.util.ReaderTextUtil;
import com.valtabex.reader.core.reader.utils.ChapterFiles;

/**
 * One chapter of the reader's chapter list, as the drawer's catalog shows it.
 */
public class CatalogItem {
    public String bookId;
    public String title;
    public String link;
    public long start;
    public long end;

    public String getTitle() {
        return ReaderTextUtil.toSimplifiedChinese(title);
    }

    /** Whether the chapter's text is in the chapter cache. */
    public boolean isRead() {
        // Looked up by book and title, so two chapters with the same title in one book count as
        // cached together.
        return ChapterFiles.isChapterCached(bookId, title);
    }
}
