/*
 * Represents the list of sources for one book: the class itself extends ArrayList, so the response
 * is a plain array of BookSource entries, and BookSourceRequest asks for it by book id.
 */
package com.valtabex.reader.core.index.remote;

import com.valtabex.reader.common.core.base.ApiRequest;
import com.valtabex.reader.common.util.ReaderTextUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class BookSourceList extends ArrayList<BookSourceList.BookSource> implements Serializable {
    public class BookSource implements Serializable {
        public boolean starting;
        public String updated;
        public boolean isCharge;
        public String _id;
        public String link;
        public String source;
        public String name;
        public String lastChapter;
        public String host;
        public int chaptersCount;

        /**
         * Converted on each call; the raw lastChapter field is left as received.
         */
        public String getLastChapter() {
            return ReaderTextUtil.toSimplifiedChinese(lastChapter);
        }
    }

    /**
     * Unlike the two-part requests elsewhere, this builds a full address from getApiHost() plus
     * "/toc" and passes view=summary and the book id as parameters.
     */
    public static class BookSourceRequest extends ApiRequest<BookSourceList> {
        public BookSourceRequest(String id) {
            super(getApiHost() + "/toc", BookSourceList.class);
            add("view", "summary");
            add("book", id);
        }
    }
}
