/*
 * Holds search suggestions for a partial query, each SuggestItem carrying a tag kind, ids, author,
 * gender, category fields and a url.
 */
package com.valtabex.reader.core.index.remote;

import com.valtabex.reader.common.core.base.ApiRequest;
import com.valtabex.reader.common.util.ReaderTextUtil;

import java.io.Serializable;
import java.util.List;

public class SuggestResponse implements Serializable {
    /**
     * Known values for SuggestItem.tag: book name, book author, tag and category.
     */
    public static final String TAG_TYPE_BOOK_NAME = "bookname";
    public static final String TAG_TYPE_BOOK_AUTHOR = "bookauthor";
    public static final String TAG_TYPE_TAG = "tag";
    public static final String TAG_TYPE_CATEGORY = "cat";

    public List<SuggestItem> keywords;

    public class SuggestItem implements Serializable {
        public String id;
        public String text;
        public String tag;
        public String author;
        public String gender;
        public String major;
        public String minor;
        public String contentType;
        public String url;

        /**
         * Only text has a converting getter; author and the other fields are read raw.
         */
        public String getText() {
            return ReaderTextUtil.toSimplifiedChinese(text);
        }
    }

    public static class SuggestRequest extends ApiRequest<SuggestResponse> {
        public SuggestRequest(String query) {
            super("book", "auto-suggest", SuggestResponse.class);
            add("query", query);
            add("com.ushaqi.zhuishushenqi", "com.ushaqi.zhuishushenqi");
        }
    }
}
