/*
 * Holds one laid-out page of a chapter: its lines, title, position in the chapter and optional ad
 * slot. The constructors copy the given lines and derive the page's character count from them,
 * while index and adPosition stay 0 until package code assigns them.
 */
package com.valtabex.reader.core.reader.page;

import com.valtabex.reader.common.util.ReaderTextUtil;

import java.util.ArrayList;
import java.util.List;

public class TxtPage {
    int index;
    int chapterIndex;
    String title;
    List<String> lines;
    int pageCount;
    int startPosition;
    /**
     * Counts characters only, not line breaks; for example, lines "ab" and "cde" give 5.
     */
    int charCount;//char count of page
    boolean hasAd;
    int adPosition;//y where a half-page ad goes
    AdType adType = AdType.NONE;

    TxtPage() {
    }

    TxtPage(int chapterIndex, String title, int startPosition, List<String> lines, int pageCount) {
        this.chapterIndex = chapterIndex;
        this.title = title;
        this.startPosition = startPosition;
        // The list is copied, so later changes to the caller's list do not affect this page.
        this.lines = new ArrayList<>(lines);
        this.pageCount = pageCount;
        this.hasAd = false;

        for (String a : lines) charCount += a.length();
    }

    TxtPage(int chapterIndex, String title, int startPosition, List<String> lines, int pageCount, boolean hasAd, AdType adType) {
        this(chapterIndex, title, startPosition, lines, pageCount);
        this.adType = adType;
        // hasAd and adType are set separately, so a page may have adType HALF while hasAd is
        // false.
        this.hasAd = hasAd;
    }

    public String getTitle() {
        // The stored title is converted on every call, and the stored value itself is left
        // unchanged.
        return ReaderTextUtil.toSimplifiedChinese(title);
    }

    public AdType getAdType() {
        return adType;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public int getIndex() {
        return index;
    }

    public enum AdType {
        NONE,
        HALF,
        CHAPTER
    }
}
