/*
 * Holds the ranking lists grouped by male, female, picture and epub, each entry naming one ranking
 * with its titles, cover, monthRank and totalRank strings and a collapse flag.
 */
package com.valtabex.reader.core.index.remote;

import com.google.gson.annotations.SerializedName;
import com.valtabex.reader.common.core.base.ApiRequest;

import java.io.Serializable;
import java.util.List;

public class RankingList implements Serializable {
    public boolean ok;
    public List<RankingGroupBook> male;
    public List<RankingGroupBook> female;
    public List<RankingGroupBook> picture;
    public List<RankingGroupBook> epub;

    public class RankingGroupBook implements Serializable {
        /**
         * Gson maps the JSON key _id onto the Java field id.
         */
        @SerializedName("_id")
        public String id;
        public String title;
        public String shortTitle;
        public String cover;
        public String monthRank;
        public String totalRank;
        public boolean collapse;
    }

    public static class RankingListRequest extends ApiRequest<RankingList> {
        public RankingListRequest() {
            // No parameters; the request is fixed to the "ranking" and "gender" segments.
            super("ranking", "gender", RankingList.class);
        }
    }
}
