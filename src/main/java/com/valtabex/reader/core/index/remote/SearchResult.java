/*
 * Holds a page of books and a total count, returned by category listing requests. BookListRequest
 * builds that request from gender, major category, optional type and minor category, and a start
 * offset and limit; SearchBook entries have converting getters for their main text fields.
 */
package com.valtabex.reader.core.index.remote;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valtabex.reader.common.core.base.ApiRequest;
import com.valtabex.reader.common.util.ReaderTextUtil;

import java.io.Serializable;
import java.util.List;

public class SearchResult implements Serializable {
    public int total;
    public List<SearchBook> books;

    public class SearchBook implements Serializable {
        /**
         * Gson maps the key _id onto id.
         */
        @SerializedName("_id")
        public String id;
        public String title;
        public int sizetype;
        public String site;
        public String cover;
        public String author;
        public String majorCate;
        public String[] tags;
        public String minorCate;
        public String shortIntro;
        public int banned;
        public String contentType;
        public int latelyFollower;
        public double retentionRatio;
        public String lastChapter;
        public String allowMonthly;
        public String superscript;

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


    /**
     * The constants hold values for the gender and type arguments of the constructors.
     */
    public static class BookListRequest extends ApiRequest<SearchResult> {
        public static final String GENDER_MALE = "male";
        public static final String GENDER_FEMALE = "female";

        public static final String TYPE_PRESS = "press";
        public static final String TYPE_HOT = "hot";
        public static final String TYPE_NEW = "new";
        public static final String TYPE_REPUTATION = "reputation";
        public static final String TYPE_OVER = "over";
        public static final String TYPE_MONTHLY = "monthly";

        /**
         * Short form with no minor category and a limit of 20, so paging by 20 means start values
         * 0, 20, 40 and so on.
         */
        public BookListRequest(String gender, String major, String type, int start) {
            this(gender, major, type, null, start, 20);
        }

        public BookListRequest(String gender, String major, String type, String minor, int start, int limit) {
            super("book", "by-categories", SearchResult.class);
            // gender, major, start and limit are always added, even when gender or major is null.
            add("gender", gender);
            add("major", major);
            add("start", start);
            add("limit", limit);

            // TextUtils.isEmpty is true for null and "", so type and minor are sent only when they
            // hold text; the short constructor's null minor is never sent.
            if (!TextUtils.isEmpty(type)) {
                add("type", type);
            }

            if (!TextUtils.isEmpty(minor)) {
                add("minor", minor);
            }
        }
    }
}
