/*
 * Maps one row of the book_record table: a string id plus the chapter and page numbers stored with
 * it. The column name constants are shared with BookRecordDao, which deletes rows by
 * BOOK_RECORD_ID.
 */
package com.valtabex.reader.core.reader.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "book_record")
public class BookRecord {
    public static final String BOOK_RECORD_ID = "id";
    public static final String BOOK_RECORD_CHAPTER = "chapter";
    public static final String BOOK_RECORD_PAGE = "page";

    @DatabaseField(id = true, columnName = BOOK_RECORD_ID)
    public String recordId;

    @DatabaseField(columnName = BOOK_RECORD_CHAPTER)
    public int chapter;

    @DatabaseField(columnName = BOOK_RECORD_PAGE)
    public int page;

    public BookRecord(String recordId, int chapter, int page) {
        this.recordId = recordId;
        this.chapter = chapter;
        this.page = page;
    }

    /**
     * OrmLite needs a no-argument constructor to build instances when it reads rows.
     */
    public BookRecord() {
    }
}
