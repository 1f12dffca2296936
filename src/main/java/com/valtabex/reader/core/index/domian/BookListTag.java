/*
 * Pairs a book-list tag id with its display label, both set through the constructor.
 */
package com.valtabex.reader.core.index.domian;

import java.io.Serializable;

public class BookListTag implements Serializable {
    public String id; // id
    public String label; // 名字

    public BookListTag(String id, String label) {
        this.id = id;
        this.label = label;
    }
}
