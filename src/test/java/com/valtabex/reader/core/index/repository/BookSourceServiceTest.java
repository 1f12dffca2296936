/*
 * Tests of BookSourceService: book detail, recommendations and the author's other books, paging of
 * tag books, and source selections and tables of contents. Most calls report back by posting an
 * event, so each is followed by events.next for that event type. fetchTocVariants instead returns
 * its result directly.
 */
package com.valtabex.reader.core.index.repository;

import android.app.Application;

import com.valtabex.reader.core.index.event.BookDetailEvent;
import com.valtabex.reader.core.index.event.BookListEvent;
import com.valtabex.reader.core.index.event.CategoryBooksEvent;
import com.valtabex.reader.core.index.event.CollectionEvent;
import com.valtabex.reader.core.index.event.TagBooksEvent;
import com.valtabex.reader.core.index.event.TocEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookSourceServiceTest {

    @Test
    public void detailRecommendationsAndAuthorBooks() throws Exception {
        Events events = Events.start();
        BookSourceService service = BookSourceService.getInstance();
        service.loadBookDetail("iron-tide");
        BookDetailEvent detail = events.next(BookDetailEvent.class);
        assertEquals("Marek Vell", detail.bookDetail.author);
        // book stays null for a book that is not on the shelf; BookshelfManagerTest shows it set
        // once the book has been added.
        assertNull(detail.book);

        service.loadRecommendations("clockwork-winter");
        // clockwork-winter yields three recommended books.
        assertEquals(3, events.next(CollectionEvent.class).books.size());

        // the detail screen asks for up to 3 other books of the author
        service.loadAuthorBooks("iron-tide", "Marek Vell", 4);
        // The call passes the book's own id, the author name and 4. Only ember-road comes back, so
        // iron-tide itself is left out of the list. The event's position is 2.
        BookListEvent author = events.next(BookListEvent.class);
        assertEquals(2, author.position);
        assertEquals("ember-road", author.books.get(0)._id);
        assertEquals(1, author.books.size());

        service.loadBookDetail("no-such-book");
        // An unknown book reports the HTTP status in code rather than failing the call.
        assertEquals(404, events.next(BookDetailEvent.class).code);
    }

    @Test
    public void tagBooksSayWhenNoFurtherPageIsLeft() throws Exception {
        Events events = Events.start();
        BookSourceService.getInstance().loadTagBooks("magic", true, 0);
        TagBooksEvent tagged = events.next(TagBooksEvent.class);
        assertTrue(tagged.success);
        assertEquals(2, tagged.tagBooks.size());
        // With only two tagged books, more is false, so no further page is reported.
        assertFalse(tagged.more);
    }

    @Test
    public void sourcesAndTableOfContents() throws Exception {
        Events events = Events.start();
        BookSourceService service = BookSourceService.getInstance();
        // The second argument names the current source. The event marks that source through
        // isCurrentSource, and here it is the second of the two items.
        service.loadSourceSelections("iron-tide", "iron-tide.mirror-b");
        CategoryBooksEvent sources = events.next(CategoryBooksEvent.class);
        assertEquals(2, sources.items.size());
        assertFalse(sources.items.get(0).isCurrentSource);
        assertTrue(sources.items.get(1).isCurrentSource);

        service.loadBookToc("iron-tide");
        TocEvent toc = events.next(TocEvent.class);
        // iron-tide has three chapters, and the first chapter's link is the book id joined to 1
        // with a slash.
        assertEquals(3, toc.toc.chapters.size());
        assertEquals("iron-tide/1", toc.toc.chapters.get(0).link);
        // the lagging mirror answers on its own contents path only
        assertEquals(2, service.fetchTocVariants("iron-tide.mirror-b").chapters.size());
    }
}
