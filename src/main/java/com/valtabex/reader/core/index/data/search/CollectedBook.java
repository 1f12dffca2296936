/*
 * Row model of the collected_book table, one row per collected book keyed by its id. Records are
 * built from a remote BookDetail or a RankingResponse.RankedBook together with a caller-supplied
 * sequence. CollectedBookDao uses that sequence to order the shelf. checkChapterUpdate keeps an
 * update flag that stays set until it is cleared in storage, and the getSafe accessors pass text
 * fields through ReaderTextUtil.toSimplifiedChinese.
 */
package com.valtabex.reader.core.index.data.search;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valtabex.reader.common.util.ReaderTextUtil;
import com.valtabex.reader.core.index.remote.BookDetail;
import com.valtabex.reader.core.index.remote.RankingResponse;

import java.io.Serializable;

/**
 * 收藏的书籍数据。
 * <p>
 * 表：collected_book
 */
@DatabaseTable(tableName = CollectedBook.TABLE)
public class CollectedBook implements Serializable {

    static final String TABLE = "collected_book";
    /**
     * Sort key used by CollectedBookDao.queryAll in ascending order.
     */
    static final String FIELD_SEQUENCE = "sequence";
    /**
     * Primary key column, so the table holds at most one row per book id.
     */
    static final String FIELD_BOOK_ID = "id";
    static final String FIELD_TITLE = "title";
    static final String FIELD_AUTHOR = "author";
    static final String FIELD_COVER = "cover";
    static final String FIELD_IS_SERIAL = "is_serial";
    static final String FIELD_LAST_CHAPTER = "last_chapter";
    static final String FIELD_SOURCE = "source";
    static final String FIELD_SOURCE_ID = "source_id";
    static final String FIELD_IS_UPDATE = "is_update";
    static final String FIELD_LAST_READ_DATE = "last_read_date";
    static final String FIELD_UPDATED = "updated";

    /**
     * @see #FIELD_SEQUENCE
     */
    @DatabaseField(columnName = FIELD_SEQUENCE)
    public long sequence;

    /**
     * 书籍id
     *
     * @see #FIELD_BOOK_ID
     */
    @DatabaseField(columnName = FIELD_BOOK_ID, id = true)
    public String id;

    /**
     * 书名
     *
     * @see #FIELD_TITLE
     */
    @DatabaseField(columnName = FIELD_TITLE)
    public String title;

    /**
     * 作者
     *
     * @see #FIELD_AUTHOR
     */
    @DatabaseField(columnName = FIELD_AUTHOR)
    public String author;

    /**
     * 书籍封面
     *
     * @see #FIELD_COVER
     */
    @DatabaseField(columnName = FIELD_COVER)
    public String cover;

    /**
     * 标示书籍是否连载
     *
     * @see #FIELD_IS_SERIAL
     */
    @DatabaseField(columnName = FIELD_IS_SERIAL)
    public boolean isSerial;

    /**
     * 最新章节名字
     *
     * @see #FIELD_LAST_CHAPTER
     */
    @DatabaseField(columnName = FIELD_LAST_CHAPTER)
    public String lastChapter;

    /**
     * 书籍所使用数据源
     *
     * @see #FIELD_SOURCE
     */
    @DatabaseField(columnName = FIELD_SOURCE)
    public String source;

    /**
     * 书籍数据源id
     *
     * @see #FIELD_SOURCE_ID
     */
    @DatabaseField(columnName = FIELD_SOURCE_ID)
    public String sourceId;

    /**
     * 收藏记录的书籍是否有更新
     *
     * @see #FIELD_IS_UPDATE
     */
    @DatabaseField(columnName = FIELD_IS_UPDATE)
    public boolean isUpdate = true;

    /**
     * 更新时间
     *
     * @see #FIELD_UPDATED
     */
    @DatabaseField(columnName = FIELD_UPDATED)
    public String updated;

    /**
     * 上次阅读时间
     *
     * @see #FIELD_LAST_READ_DATE
     */
    @DatabaseField(columnName = FIELD_LAST_READ_DATE)
    public String lastReadDate;

    /**
     * Used when ORMLite rebuilds rows; the current time in milliseconds is only a default that a
     * stored sequence value replaces.
     */
    public CollectedBook() {
        this.sequence = System.currentTimeMillis();
    }

    /**
     * source and sourceId remain null here, so isSourceEmpty reports true until updateSource fills
     * them.
     */
    public CollectedBook(BookDetail book, long sequence) {
        this.id = book._id;
        this.title = book.title;
        this.author = book.author;
        this.cover = book.cover;
        this.updated = book.updated;
        this.lastChapter = book.lastChapter;
        this.isSerial = book.isSerial;
        this.sequence = sequence;
    }

    public CollectedBook(RankingResponse.RankedBook book, long sequence) {
        this.id = book.id;
        this.title = book.title;
        this.author = book.author;
        this.cover = book.cover;
        // Empty strings rather than null let checkChapterUpdate call equals on lastChapter without
        // failing. isSerial is assumed true for ranked books.
        this.updated = "";
        this.lastChapter = "";
        this.isSerial = true;
        this.sequence = sequence;
    }

    public void checkChapterUpdate(String chapterTitle) {
        // lastChapter must be non-null here. The flag is sticky: with isUpdate false and
        // lastChapter "Ch 10", passing "Ch 11" sets it true, and a later matching title leaves it
        // true.
        isUpdate = isUpdate || !lastChapter.equals(chapterTitle);
    }

    public boolean isSourceEmpty() {
        // Both null and "" count as empty.
        return TextUtils.isEmpty(source);
    }

    public String getSafeTitle() {
        return ReaderTextUtil.toSimplifiedChinese(title);
    }

    public String getSafeAuthor() {
        return ReaderTextUtil.toSimplifiedChinese(author);
    }

    public String getSafeLastChapter() {
        return ReaderTextUtil.toSimplifiedChinese(lastChapter);
    }

}
