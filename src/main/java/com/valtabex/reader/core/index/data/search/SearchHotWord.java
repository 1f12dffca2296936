/*
 * A search hot word stored as a row of the search_hot_word table, keyed by a hash of its text,
 * with a getter that returns the text in simplified Chinese.
 */
package com.valtabex.reader.core.index.data.search;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valtabex.reader.common.util.ReaderTextUtil;
import com.valtabex.reader.core.reader.utils.Md5Util;

import java.io.Serializable;

@DatabaseTable(tableName = "search_hot_word")
public class SearchHotWord implements Serializable {
    @DatabaseField(id = true, columnName = "id")
    public String id;

    @DatabaseField(columnName = "text")
    public String text;

    @DatabaseField(columnName = "book_id")
    public String bookId;

    public String getSafeText() {
        return ReaderTextUtil.toSimplifiedChinese(text);
    }

    /**
     * ORMLite builds rows through a no-argument constructor, so this one must stay.
     */
    public SearchHotWord() {
    }

    public SearchHotWord(String text, String bookId) {
        // The id comes from the text alone, so saving the same word twice writes to the same
        // primary key.
        this.id = Md5Util.shortMd5(text);
        this.text = text;
        this.bookId = bookId;
    }
}
