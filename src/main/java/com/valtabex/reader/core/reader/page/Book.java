package com.valtabex.reader.core.reader.page;

import com.valtabex.reader.common.util.ReaderTextUtil;
import com.valtabex.reader.core.index.data.search.CollectedBook;
import com.valtabex.reader.core.index.remote.BookDetail;
import com.valtabex.reader.core.reader.data.db.Chapter;

import java.io.Serializable;
import java.util.List;

/**
 * The book the reader opens: a shelf record's fields, or a detail's when the book is not on the
 * shelf, plus the chapter list once loaded.
 */
public class Book implements Serializable {
    public String id;
    public String title;
    public String author;
    public String cover;
    public String updated;
    public String lastChapter;
    public boolean isSerial;
    public boolean isUpdate;
    public String source;
    public String sourceId;
    public String lastReadDate;
    public boolean isCollected;
    public boolean isCached;
    public List<Chapter> bookChapterList;

    /** record is the shelf entry, or null when the book is not collected. */
    public Book(BookDetail detail, CollectedBook record) {
        // When record is given, detail is not read at all.
        this(record != null ? record : new CollectedBook(detail, 0));
        // Must follow this(...), which always sets isCollected to true; a book built from detail
        // alone is not collected.
        isCollected = record != null;
    }

    /**
     * record must not be null. isCached and bookChapterList keep their defaults here.
     */
    public Book(CollectedBook record) {
        id = record.id;
        title = record.title;
        author = record.author;
        cover = record.cover;
        updated = record.updated;
        lastChapter = record.lastChapter;
        isSerial = record.isSerial;
        isUpdate = record.isUpdate;
        source = record.source;
        sourceId = record.sourceId;
        lastReadDate = record.lastReadDate;
        isCollected = true;
    }

    public String getTitle() {
        // The stored title is kept as read; only the shown form is converted.
        return ReaderTextUtil.toSimplifiedChinese(title);
    }
}
