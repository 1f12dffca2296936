/*
 * Holds books recommended for a given book, with a request that puts that book's id in front of
 * "/recommend".
 */
package com.valtabex.reader.core.index.remote;

import com.valtabex.reader.common.core.base.ApiRequest;

import java.io.Serializable;
import java.util.List;

public class RecommendResponse implements Serializable {
    public List<RecommendBook> books;

    /**
     * Raw data fields only; none of the text is converted here, unlike the getters in sibling
     * responses.
     */
    public class RecommendBook implements Serializable {
        public String _id;
        public String title;
        public String author;
        public String site;
        public String cover;
        public String shortIntro;
        public String lastChapter;
        public boolean allowMonthly;
        public boolean isSerial;
        public String majorCate;
        public String minorCate;
        public int latelyFollower;
        public double otherReadRatio;
        public double retentionRatio;
    }

    public static class RecommendRequest extends ApiRequest<RecommendResponse> {
        public RecommendRequest(String id) {
            // For id "x" the second argument becomes "x/recommend".
            super("book", String.format("%s/recommend", id), RecommendResponse.class);
        }
    }
}
