/*
 * Holds one ranking with its metadata and its books, fetched by ranking id. RankedBook entries
 * carry book data, with getters that convert title, author and short intro while the other fields
 * stay raw.
 */
package com.valtabex.reader.core.index.remote;

import com.google.gson.annotations.SerializedName;
import com.valtabex.reader.common.core.base.ApiRequest;
import com.valtabex.reader.common.util.ReaderTextUtil;

import java.io.Serializable;
import java.util.List;

public class RankingResponse implements Serializable {
    public RankingDetail ranking;

    public class RankingDetail implements Serializable {
        /**
         * The annotation names the same key as the field, so it changes nothing in the mapping.
         */
        @SerializedName("_id")
        public String _id;
        public String title;
        public String cover;
        public List<RankedBook> books;
        public int __v;
        public int priority;
        /**
         * The key "new" is a Java keyword, so it is mapped onto isNew.
         */
        @SerializedName("new")
        public boolean isNew;
        public String created;
        public String updated;
        public String tag;
        public String shortTitle;
        public String icon;
        public String monthRank;
        public String totalRank;
        public boolean isSub;
        public String gender;
        public boolean collapse;
        public String biTag;
    }

    public class RankedBook implements Serializable {
        /**
         * Maps the JSON key _id onto id.
         */
        @SerializedName("_id")
        public String id;
        public boolean allowMonthly;
        public String majorCate;
        public String shortIntro;
        public String cover;
        public String site;
        public String title;
        public int banned;
        public int latelyFollower;
        public double retentionRatio;
        public String minorCate;
        public String author;

        public String getTitle() {
            return ReaderTextUtil.toSimplifiedChinese(title);
        }

        public String getAuthor() {
            return ReaderTextUtil.toSimplifiedChinese(author);
        }

        public String getShortIntro() {
            return ReaderTextUtil.toSimplifiedChinese(shortIntro);
        }
    }

    public static class RankingRequest extends ApiRequest<RankingResponse> {
        public RankingRequest(String id) {
            // The ranking id becomes the second argument after "ranking".
            super("ranking", id, RankingResponse.class);
        }
    }
}
