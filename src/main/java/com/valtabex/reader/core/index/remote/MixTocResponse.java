/*
 * Holds a mixed table of contents for one book: MixToc has the ids, update fields and the chapter
 * list, and BookToc can be built from it. The request names the book and adds view=chapters.
 */
package com.valtabex.reader.core.index.remote;

import com.valtabex.reader.common.core.base.ApiRequest;
import com.valtabex.reader.common.util.ReaderTextUtil;

import java.io.Serializable;
import java.util.List;

public class MixTocResponse implements Serializable {
    public boolean ok = true;
    public MixToc mixToc;

    public class MixToc implements Serializable {
        public String _id;
        public String book;
        public String updated;
        public String chaptersUpdated;
        public String chaptersCount1;
        public List<MixTocChapter> chapters;
    }

    public class MixTocChapter implements Serializable {
        public String title;
        public boolean unreadble;
        public String link;

        /**
         * Converted on each call; BookToc's copying constructor reads the raw title field, not
         * this getter.
         */
        public String getTitle() {
            return ReaderTextUtil.toSimplifiedChinese(title);
        }
    }

    public static class MixTocRequest extends ApiRequest<MixTocResponse> {
        public MixTocRequest(String book) {
            super("mix-atoc", book, MixTocResponse.class);
            add("view", "chapters");
        }
    }
}
