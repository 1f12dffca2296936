/*
 * Holds one book's detail record and the request that fetches it by id. Most fields are plain
 * public data; the text getters pass their field through ReaderTextUtil.toSimplifiedChinese, so
 * callers get converted strings while the stored fields stay as received. BookRating nests the
 * rating score, count and isEffect flag.
 */
package com.valtabex.reader.core.index.remote;

import com.valtabex.reader.common.core.base.ApiRequest;
import com.valtabex.reader.common.util.ReaderTextUtil;

import java.io.Serializable;

public class BookDetail implements Serializable {
    public String _id;
    public String title;
    public String author;
    public String cover;
    public String majorCate;
    public String minorCate;
    public String majorCateV2;
    public String minorCateV2;
    public String longIntro;
    public boolean allowMonthly;
    public boolean _le;
    public boolean hasCp;
    public String lastChapter;
    public int followerCount;
    public int chaptersCount;
    public double retentionRatio;
    public String creater;
    public boolean limit;
    public int serializeWordCount;
    public String updated;
    public String contentType;
    public boolean hasCopyright;
    public int buytype;
    public boolean allowBeanVoucher;
    public boolean allowVoucher;
    public int wordCount;
    public boolean isSerial;
    public String[] tags;
    public int sizetype;
    public boolean isForbidForFreeApp;
    public String superscript;
    public int currency;
    public int[] apptype;
    public String[] hiddenPackage;
    public String discount;
    public boolean advertRead;
    public String cat;
    public boolean donate;
    public BookRating rating;
    public String copyright;
    public int latelyFollower;
    public int postCount;
    public boolean _gg;
    public String[] gender;

    /**
     * Each call converts the stored field anew; nothing is cached, so repeated calls repeat the
     * conversion.
     */
    public String getTitle() {
        return ReaderTextUtil.toSimplifiedChinese(title);
    }

    public String getAuthor() {
        return ReaderTextUtil.toSimplifiedChinese(author);
    }

    public String getLongIntro() {
        return ReaderTextUtil.toSimplifiedChinese(longIntro);
    }

    public String getMajorCate() {
        return ReaderTextUtil.toSimplifiedChinese(majorCate);
    }

    public String getMajorCateV2() {
        return ReaderTextUtil.toSimplifiedChinese(majorCateV2);
    }

    public String getMinorCate() {
        return ReaderTextUtil.toSimplifiedChinese(minorCate);
    }

    public String getMinorCateV2() {
        return ReaderTextUtil.toSimplifiedChinese(minorCateV2);
    }

    /**
     * Unlike the other text getters, this returns the field as stored, without conversion.
     */
    public String getLastChapter() {
        return lastChapter;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing BookDetail.
     */
    public class BookRating implements Serializable {
        public double score;
        public int count;
        public boolean isEffect;
    }

    /**
     * Passes the id directly as the second argument after "book"; no query parameters are added.
     */
    public static class BookDetailRequest extends ApiRequest<BookDetail> {
        public BookDetailRequest(String id) {
            super("book", id, BookDetail.class);
        }
    }
}
