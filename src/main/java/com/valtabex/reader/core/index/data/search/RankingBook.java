/*
 * Row model of ranking_home_books, keeping one JSON text payload per list type. type is the
 * primary key, so the table holds at most one row per type.
 */
package com.valtabex.reader.core.index.data.search;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 排行榜书籍数据
 */
@DatabaseTable(tableName = RankingBook.TABLE)
public class RankingBook implements Serializable {

    static final String TABLE = "ranking_home_books";

    static final String FIELD_TYPE = "type";
    static final String FIELD_JSON = "json";

    /**
     * Six type codes that combine a list kind with a male or female variant, used as the row key.
     */
    public static final int BOOK_TYPE_HOT_MALE = 1;
    public static final int BOOK_TYPE_PRAISE_MALE = 2;
    public static final int BOOK_TYPE_SEARCH_MALE = 3;
    public static final int BOOK_TYPE_HOT_FEMALE = 4;
    public static final int BOOK_TYPE_PRAISE_FEMALE = 5;
    public static final int BOOK_TYPE_SEARCH_FEMALE = 6;

    @DatabaseField(columnName = FIELD_TYPE, id = true)
    public int type;

    @DatabaseField(columnName = FIELD_JSON)
    public String json;

    /**
     * No-argument constructor used when ORMLite reads rows back.
     */
    public RankingBook() {
    }

    public RankingBook(int type, String json) {
        this.type = type;
        this.json = json;
    }
}
