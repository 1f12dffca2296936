/*
 * Pairs a book source with a flag that marks whether it is the source currently in use; both are
 * given at construction.
 */
package com.valtabex.reader.core.index.domian;

import com.valtabex.reader.core.index.remote.BookSourceList;

import java.io.Serializable;

public class SourceSelection implements Serializable {
    public BookSourceList.BookSource sourceBean;
    public boolean isCurrentSource;

    public SourceSelection(BookSourceList.BookSource sourceBean, boolean isCurrentSource) {
        this.sourceBean = sourceBean;
        this.isCurrentSource = isCurrentSource;
    }
}
