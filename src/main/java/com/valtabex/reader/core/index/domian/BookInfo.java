/*
 * Holds a book's summary fields as public values. Its getters return the title, author, intro and
 * latest chapter converted to simplified Chinese, and leave the raw fields unchanged.
 */
package com.valtabex.reader.core.index.domian;

import com.valtabex.reader.common.util.ReaderTextUtil;

import java.io.Serializable;

public class BookInfo implements Serializable {
    public String _id; // id
    public String title; // 书名
    public String author; // 作者
    public String shortIntro; // 简介
    public String cover; // 图像地址
    public String lastChapter; // 最近更新章节名称
    public int latelyFollower; // 关注度
    /**
     * Has no converting getter, so it is read as stored.
     */
    public String site;

    public String getSafeTitle() {
        return ReaderTextUtil.toSimplifiedChinese(title);
    }

    public String getSafeAuthor() {
        return ReaderTextUtil.toSimplifiedChinese(author);
    }

    public String getSafeShortIntro() {
        return ReaderTextUtil.toSimplifiedChinese(shortIntro);
    }

    public String getSafeLastChapter() {
        return ReaderTextUtil.toSimplifiedChinese(lastChapter);
    }
}
