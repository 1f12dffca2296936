/*
 * Maps a chapter to a row of book_chapter through ORMLite field annotations, with id as the
 * primary key and bookId indexed for lookups by book. The title is stored as given and converted
 * to simplified Chinese only when read through getTitle. Whether the text is cached is worked out
 * from the cache files on each call, not stored in a column.
 */
package com.valtabex.reader.core.reader.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valtabex.reader.common.util.ReaderTextUtil;
import com.valtabex.reader.core.reader.utils.ChapterFiles;

import java.io.Serializable;

/**
 * One chapter of a book's table of contents; the id is the md5 of its link. Its text lives in the
 * chapter cache file, not in this row.
 */
@DatabaseTable(tableName = "book_chapter")
public class Chapter implements Serializable {

    /**
     * As the primary key, no two rows can share one id.
     */
    @DatabaseField(columnName = "id", id = true)
    public String id;

    @DatabaseField(columnName = "book_id", index = true)
    public String bookId;

    @DatabaseField(columnName = "title")
    public String title;

    @DatabaseField(columnName = "link")
    public String link;

    @DatabaseField(columnName = "task_name")
    public String taskName;

    @DatabaseField(columnName = "unreadable")
    public boolean unreadable;

    @DatabaseField(columnName = "start")
    public long start;

    @DatabaseField(columnName = "end")
    public long end;

    /**
     * ORMLite builds each row it reads through this no-argument constructor and then fills in the
     * fields.
     */
    public Chapter() {
    }

    public Chapter(String id, String bookId, String title, String link, String taskName,
                   boolean unreadable, long start, long end) {
        this.id = id;
        this.bookId = bookId;
        this.title = title;
        this.link = link;
        this.taskName = taskName;
        this.unreadable = unreadable;
        this.start = start;
        this.end = end;
    }

    public String getTitle() {
        return ReaderTextUtil.toSimplifiedChinese(title);
    }

    public boolean isCached() {
        // The cache check uses bookId and title, not id, so two chapters of one book with the same
        // title get the same answer.
        return ChapterFiles.isChapterCached(bookId, title);
    }
}
