/*
 * Row model of search_history, storing the searched text and a timestamp. The key is computed from
 * the text, so a row's id depends only on its text. SearchHistoryDao sorts rows by timestamp.
 */
package com.valtabex.reader.core.index.data.search;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valtabex.reader.common.util.ReaderTextUtil;
import com.valtabex.reader.core.reader.utils.Md5Util;

import java.io.Serializable;

/**
 * 搜索历史的数据。
 */
@DatabaseTable(tableName = SearchHistory.TABLE)
public class SearchHistory implements Serializable {

    static final String TABLE = "search_history";

    static final String FIELD_ID = "id";
    static final String FIELD_TEXT = "text";
    static final String FIELD_TIMESTAMP = "timestamp";

    /**
     * 历史ID
     */
    @DatabaseField(columnName = FIELD_ID, id = true)
    public String id;

    /**
     * 搜索内容
     */
    @DatabaseField(columnName = FIELD_TEXT)
    public String text;

    /**
     * 更新时间
     */
    @DatabaseField(columnName = FIELD_TIMESTAMP)
    public long timestamp;

    /**
     * No-argument constructor used when ORMLite reads rows back.
     */
    public SearchHistory() {
    }

    public SearchHistory(String text, long timestamp) {
        // Deriving the id with Md5Util.md5 means repeating the same text targets the same primary
        // key rather than creating a new row.
        this.id = Md5Util.md5(text);
        this.text = text;
        this.timestamp = timestamp;
    }

    /**
     * Converts the stored text for display and leaves the field unchanged.
     */
    public String getSafeText() {
        return ReaderTextUtil.toSimplifiedChinese(text);
    }

}
