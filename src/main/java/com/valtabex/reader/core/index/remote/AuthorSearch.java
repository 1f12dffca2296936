/*
 * Models an author search: the request sends a single author parameter, and the response is typed
 * as AuthorSearch, whose books list holds one AuthorSearchBook per returned entry.
 */
package com.valtabex.reader.core.index.remote;

import com.valtabex.reader.common.core.base.ApiRequest;

import java.io.Serializable;
import java.util.List;

public class AuthorSearch implements Serializable {
    public List<AuthorSearchBook> books;

    public class AuthorSearchBook implements Serializable {
        public String _id;
        public String cover;
        public String site;
        public String title;
        public String author;
        public int banned;
        public String shortIntro;
        public String contentType;
        public int latelyFollower;
        public double retentionRatio;
        public String lastChapter;
        public String majorCate;
        public String minorCate;
        public int followerCount;
        public boolean allowMonthly;
    }

    /**
     * Uses the "book" and "accurate-search" segments and adds only the author parameter; no paging
     * arguments are sent.
     */
    public static class AuthorSearchRequest extends ApiRequest<AuthorSearch> {
        public AuthorSearchRequest(String author) {
            super("book", "accurate-search", AuthorSearch.class);
            add("author", author);
        }
    }
}
