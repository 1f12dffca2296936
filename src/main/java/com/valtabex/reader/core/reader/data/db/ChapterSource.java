/*
 * Maps one row of the book_chapter_source table, keyed by the string sourceId and linked to a book
 * through bookId.
 */
package com.valtabex.reader.core.reader.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "book_chapter_source")
public class ChapterSource {
    @DatabaseField(columnName = "id", id = true)
    public String sourceId;
    @DatabaseField(columnName = "book_id")
    public String bookId;
    @DatabaseField(columnName = "source")
    public String source;
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "link")
    public String link;
    @DatabaseField(columnName = "updated")
    public String updated;
    @DatabaseField(columnName = "starting")
    public boolean starting;
    @DatabaseField(columnName = "last_chapter")
    public String lastChapter;
    @DatabaseField(columnName = "host")
    public String host;
    /**
     * The Java field charged is stored in the is_charge column, so queries must use that column
     * name.
     */
    @DatabaseField(columnName = "is_charge")
    public boolean charged;
    @DatabaseField(columnName = "chapters_count")
    public int chaptersCount;

}
