/*
 * Holds a bookshelf entry's id, title, latest chapter and sequence. Every field is volatile, so a
 * write on one thread is visible to reads on other threads.
 */
package com.valtabex.reader.core.index.domian;

import java.io.Serializable;

public class BookshelfBook implements Serializable {
    public volatile String bookId; // id
    public volatile String title; // 书名
    public volatile String lastChapter; // 最新章节名称
    public volatile long sequence;

    public BookshelfBook(String bookId, String title, String lastChapter, long sequence) {
        this.bookId = bookId;
        this.sequence = sequence;
        this.title = title;
        this.lastChapter = lastChapter;
    }
}
