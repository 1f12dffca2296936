/*
 * A single test takes one book through BookshelfManager's life. The book is added from a fetched
 * detail, refreshed from the server's update list, moved to a chosen source and checked against
 * that source, then removed together with its reading record. Each step is followed by
 * events.next, which takes that step's event before the next step starts.
 */
package com.valtabex.reader.core.index.repository;

import android.app.Application;

import com.valtabex.reader.core.index.data.search.CollectedBook;
import com.valtabex.reader.core.index.event.BookDetailEvent;
import com.valtabex.reader.core.index.event.BookshelfChangeEvent;
import com.valtabex.reader.core.index.event.RecommendEvent;
import com.valtabex.reader.core.index.event.SavedBooksEvent;
import com.valtabex.reader.core.index.event.TextEvent;
import com.valtabex.reader.core.reader.data.db.Bookmark;
import com.valtabex.reader.core.reader.service.ReaderSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookshelfManagerTest {

    @Test
    public void collectListSyncUpdatesAndRemove() throws Exception {
        Events events = Events.start();
        BookshelfManager shelf = BookshelfManager.getInstance();
        BookSourceService.getInstance().loadBookDetail("iron-tide");
        // The detail is taken from BookSourceService's posted event, the same way a screen gets
        // it.
        CollectedBook book = new CollectedBook(events.next(BookDetailEvent.class).bookDetail, 1);
        // Setting Chapter 1 and isUpdate false gives a baseline that the refresh must change.
        book.lastChapter = "Chapter 1 The Red Shore";
        book.isUpdate = false;
        shelf.addBook(1, book);
        assertEquals("iron-tide", events.next(BookshelfChangeEvent.class).bookId);

        // the shelf's refresh takes the last chapter from the update list
        shelf.loadBooks(true);
        // loadBooks(true) posts the saved books with the newer last chapter. It also posts a
        // TextEvent, which is taken here.
        assertEquals("Chapter 3 Rust and Fire", events.next(SavedBooksEvent.class).books.get(0).lastChapter);
        events.next(TextEvent.class);
        // The newer last chapter marks the stored book as updated.
        assertTrue(shelf.getCollectedBook("iron-tide").isUpdate);

        // a book read from a chosen source is checked against that source, which lags a chapter
        shelf.updateBookFields("iron-tide", "mirror-b", "iron-tide.mirror-b");
        // checkBooksUpdate posts a RecommendEvent naming the book. Because the mirror lags one
        // chapter, the last chapter becomes Chapter 2.
        shelf.checkBooksUpdate();
        assertEquals("iron-tide", events.next(RecommendEvent.class).recommendations.get(0).bookId);
        assertEquals("Chapter 2 The Pact", shelf.getCollectedBook("iron-tide").lastChapter);
        // Loading the detail again now carries the shelf's entry with the chosen source, and also
        // posts a BookshelfChangeEvent that is taken below.
        BookSourceService.getInstance().loadBookDetail("iron-tide");
        BookDetailEvent detail = events.next(BookDetailEvent.class);
        assertEquals(0, detail.code);
        assertEquals("mirror-b", detail.book.source);
        events.next(BookshelfChangeEvent.class);

        // A bookmark is saved for the book so the test can check that removal deletes it.
        ReaderSettings.getInstance().getReadRecord().save(new Bookmark("iron-tide", 1, 0, "t", null, 0, 20, 1f));
        shelf.removeBook(3, shelf.getCollectedBook("iron-tide"));
        // The removal type 3 passed to removeBook comes back in the posted event.
        assertEquals(3, events.next(BookshelfChangeEvent.class).type);
        assertTrue(shelf.getAllBooks().isEmpty());
        assertTrue(ReaderSettings.getInstance().getReadRecord().queryByBookId("iron-tide").isEmpty());
    }
}
