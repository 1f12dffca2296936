/*
 * Holds a book's table of contents, either fetched directly through TocRequest or built from a
 * MixTocResponse. The copying constructor takes the ok flag, id and book from the mixed response
 * and wraps each of its chapters in a TocChapter, leaving name, link and source unset.
 */
package com.valtabex.reader.core.index.remote;

import com.valtabex.reader.common.core.base.ApiRequest;
import com.valtabex.reader.common.util.ReaderTextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookToc implements Serializable {
    public boolean ok = true;
    public String book;
    public String name;
    public String link;
    public String source;
    public String _id;

    public List<TocChapter> chapters;

    public BookToc() {
    }

    /**
     * Requires mixTocResponse.mixToc to be non-null, since its fields are read without a check.
     */
    public BookToc(MixTocResponse mixTocResponse) {
        this.ok = mixTocResponse.ok;
        this._id = mixTocResponse.mixToc._id;
        this.book = mixTocResponse.mixToc.book;
        // When the source has no chapters, chapters stays null instead of becoming an empty list,
        // so readers must check for null.
        if (mixTocResponse.mixToc.chapters != null && !mixTocResponse.mixToc.chapters.isEmpty()) {
            this.chapters = new ArrayList<>();
            for (MixTocResponse.MixTocChapter chapter : mixTocResponse.mixToc.chapters) {
                this.chapters.add(new TocChapter(chapter));
            }
        }
    }

    public class TocChapter implements Serializable {
        public String title;
        public String link;
        public boolean unreadble;

        public int order;
        public int partsize;
        public int totalpage;
        public String chapterCover;
        public int currency;
        public boolean isVip;

        public TocChapter() {
        }

        /**
         * Copies only title, link and unreadble; order, partsize, totalpage and the other fields
         * keep their defaults of 0, false or null.
         */
        public TocChapter(MixTocResponse.MixTocChapter chapter) {
            this.title = chapter.title;
            this.link = chapter.link;
            this.unreadble = chapter.unreadble;
        }

        public String getTitle() {
            return ReaderTextUtil.toSimplifiedChinese(title);
        }
    }

    public static class TocRequest extends ApiRequest<BookToc> {
        /**
         * The source argument is passed first and the book second, and view=chapters is added.
         */
        public TocRequest(String book, String source) {
            super(source, book, BookToc.class);
            add("view", "chapters");
        }
    }
}
