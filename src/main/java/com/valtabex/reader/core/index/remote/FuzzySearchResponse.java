/*
 * Holds fuzzy search results: the request sends one query parameter, and each returned FuzzyBook
 * carries book data plus a Highlight with title and author string lists. Only shortIntro has a
 * converting getter; the other text fields are read raw.
 */
package com.valtabex.reader.core.index.remote;

import com.valtabex.reader.common.core.base.ApiRequest;
import com.valtabex.reader.common.util.ReaderTextUtil;

import java.io.Serializable;
import java.util.List;

public class FuzzySearchResponse implements Serializable {
    public List<FuzzyBook> books;

    public class Highlight implements Serializable {
        public List<String> title;
        public List<String> author;
    }

    public class FuzzyBook implements Serializable {
        public String _id;
        public String title;
        public String author;
        public String site;
        public String cover;
        public String aliases;
        public boolean allowMonthly;
        public String cat;
        public boolean hasCp;
        public String lastChapter;
        public int latelyFollower;
        public String contentType;
        public int sizetype;
        public String superscript;
        public double retentionRatio;
        public Highlight highlight;
        public String shortIntro;
        public int wordCount;
        public int banned;

        public String getShortIntro() {
            return ReaderTextUtil.toSimplifiedChinese(shortIntro);
        }
    }

    public static class FuzzySearchRequest extends ApiRequest<FuzzySearchResponse> {
        public FuzzySearchRequest(String query) {
            super("book", "fuzzy-search", FuzzySearchResponse.class);
            // The query is passed as given; no paging or limit parameters are sent.
            add("query", query);
        }
    }
}
