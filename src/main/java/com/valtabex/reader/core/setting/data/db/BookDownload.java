/*
 * ORMLite row holding one book's download progress, keyed by book_id, with chapter counters, a
 * timestamp and a status code.
 */
package com.valtabex.reader.core.setting.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "book_download")
public class BookDownload {

    /**
     * Codes stored in the status column; a new row starts at STATUS_NONE unless built with the
     * two-argument constructor.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_PAUSED = 3;
    public static final int STATUS_FINISHED = 4;

    @DatabaseField(columnName = "current_chapter")
    public int currentChapter = 0;

    @DatabaseField(columnName = "last_chapter")
    public int lastChapter = 0;

    @DatabaseField(columnName = "timestamp")
    public long timestamp = 0;

    @DatabaseField(columnName = "status")
    public int status = STATUS_NONE;

    @DatabaseField(columnName = "book_id", id = true)
    public String bookId;

    @DatabaseField(columnName = "book_Name")
    public String bookName;

    /**
     * No-argument constructor that ORMLite uses when building rows from query results.
     */
    public BookDownload() {

    }

    public BookDownload(String bookId, String bookName, int current, int last) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.currentChapter = current;
        this.lastChapter = last;
    }

    /**
     * Sets both chapter counters to 0 and the status to STATUS_PAUSED instead of STATUS_NONE.
     */
    public BookDownload(String bookId, String bookName) {
        this(bookId, bookName, 0, 0);
        status = STATUS_PAUSED;
    }
}
