/*
 * Holds books found by tags, fetched with a tags string and a start and limit for paging. TagBook
 * getters convert title, author, short intro and last chapter, while tags and counts stay raw.
 */
package com.valtabex.reader.core.index.remote;

import com.valtabex.reader.common.core.base.ApiRequest;
import com.valtabex.reader.common.util.ReaderTextUtil;

import java.io.Serializable;
import java.util.List;

public class TagBooksResponse implements Serializable {
    public List<TagBook> books;

    public class TagBook implements Serializable {
        public String _id;
        public String title;
        public String author;
        public String cover;
        public String shortIntro;
        public String lastChapter;
        public boolean allowMonthly;
        public int latelyFollower;
        public String majorCate;
        public String minorCate;
        public double retentionRatio;
        public List<String> tags;

        public String getTitle() {
            return ReaderTextUtil.toSimplifiedChinese(title);
        }

        public String getAuthor() {
            return ReaderTextUtil.toSimplifiedChinese(author);
        }

        public String getShortIntro() {
            return ReaderTextUtil.toSimplifiedChinese(shortIntro);
        }

        public String getLastChapter() {
            return ReaderTextUtil.toSimplifiedChinese(lastChapter);
        }
    }

    public static class TagBooksRequest extends ApiRequest<TagBooksResponse> {
        /**
         * tags is sent as one string; start and limit are added as given, with no defaults.
         */
        public TagBooksRequest(String tags, int start, int limit) {
            super("book", "by-tags", TagBooksResponse.class);
            add("tags", tags);
            add("start", start);
            add("limit", limit);
        }
    }
}
