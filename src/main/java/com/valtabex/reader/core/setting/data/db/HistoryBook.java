/*
 * ORMLite row for one reading-history entry, keyed by the book id. The Book constructor copies the
 * book's fields and stamps readTime with the current time.
 */
package com.valtabex.reader.core.setting.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valtabex.reader.common.util.ReaderTextUtil;
import com.valtabex.reader.core.reader.page.Book;

import java.io.Serializable;

@DatabaseTable(tableName = "history_book")
public class HistoryBook implements Serializable {

    @DatabaseField(columnName = "id", id = true)
    public String id;

    @DatabaseField(columnName = "title")
    public String title;

    @DatabaseField(columnName = "author")
    public String author;

    @DatabaseField(columnName = "cover")
    public String cover;

    @DatabaseField(columnName = "updated")
    public String updated;

    @DatabaseField(columnName = "last_chapter")
    public String lastChapter;

    @DatabaseField(columnName = "is_serial")
    public boolean isSerial;

    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis when built from a Book.
     */
    @DatabaseField(columnName = "read_time")
    public long readTime;

    public HistoryBook() {

    }

    /**
     * These three getters return text passed through ReaderTextUtil.toSimplifiedChinese, while the
     * fields keep the text as stored, so reading title, author or lastChapter directly skips the
     * conversion.
     */
    public String getTitle() {
        return ReaderTextUtil.toSimplifiedChinese(title);
    }

    public String getAuthor() {
        return ReaderTextUtil.toSimplifiedChinese(author);
    }

    public String getLastChapter() {
        return ReaderTextUtil.toSimplifiedChinese(lastChapter);
    }


    public HistoryBook(Book book) {
        this.id = book.id;
        this.title = book.title;
        this.author = book.author;
        this.cover = book.cover;
        this.updated = book.updated;
        this.lastChapter = book.lastChapter;
        this.isSerial = book.isSerial;
        this.readTime = System.currentTimeMillis();
    }
}
