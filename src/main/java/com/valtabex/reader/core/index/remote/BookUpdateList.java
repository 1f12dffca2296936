/*
 * Checks collected books for updates: BookUpdateRequest turns the qualifying books into one
 * comma-joined id parameter with view=updated, and the reply is an array of BookUpdate entries
 * with each book's last chapter and chapter count.
 */
package com.valtabex.reader.core.index.remote;

import com.valtabex.reader.common.core.base.ApiRequest;
import com.valtabex.reader.core.index.data.search.CollectedBook;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookUpdateList extends ArrayList<BookUpdateList.BookUpdate> implements Serializable {

    public static class BookUpdate implements Serializable {
        public String _id;
        public String updated;
        public String referenceSource;
        public String lastChapter;
        public int chaptersCount;
        public String author;
        public boolean allowMonthly;
    }

    public static class BookUpdateRequest extends ApiRequest<BookUpdateList> {
        public BookUpdateRequest(List<CollectedBook> books) {
            // Full address from getApiHost() plus "/book"; the id value is empty when no book
            // qualifies.
            super(getApiHost() + "/book", BookUpdateList.class);
            add("id", joinSerialIds(books));
            add("view", "updated");
        }

        // Comma-separated ids of the serial books to check for updates
        private String joinSerialIds(List<CollectedBook> books) {
            // Null or empty input returns an empty string at once.
            if (books == null || books.isEmpty()) {
                return "";
            }

            StringBuilder res = new StringBuilder();
            for (CollectedBook book : books) {
                // A book counts only when it is serial and isSourceEmpty() is true; all others are
                // skipped.
                if (book.isSerial && book.isSourceEmpty()) {
                    res.append(book.id).append(",");
                }
            }

            // Every append ends with a comma, so the last character is dropped: ids a and b give
            // "a,b," and then "a,b"; when nothing was appended the length is 0 and the result is
            // empty.
            int length = res.length();
            if (length > 0 && res.lastIndexOf(",") >= 0) {
                res.delete(length - 1, length);
            }

            return res.toString();
        }
    }
}
