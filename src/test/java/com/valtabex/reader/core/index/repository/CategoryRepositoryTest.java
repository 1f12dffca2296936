/*
 * Tests of CategoryRepository. It loads the category lists for male, female and picture groups,
 * and it loads a category's books one page at a time. When the server is down, the stored category
 * lists are still returned, while page loads report a network error.
 */
package com.valtabex.reader.core.index.repository;

import android.app.Application;

import com.valtabex.reader.base.content.ContentModule;
import com.valtabex.reader.base.net.ServerCode;
import com.valtabex.reader.core.index.data.CategoryManager;
import com.valtabex.reader.core.index.data.kv.CategoryPreference;
import com.valtabex.reader.core.index.event.QueryEvent;
import com.valtabex.reader.core.index.event.RankingEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import bookserver.BookServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CategoryRepositoryTest {

    @Test
    public void categoriesAndACategorysBooksByTypeAndPage() throws Exception {
        Events events = Events.start();
        // The result arrives as a RankingEvent. Its male, female and picture lists hold
        // categories, each with a book count and its sections.
        CategoryRepository.getInstance().loadCategories();
        RankingEvent categories = events.next(RankingEvent.class);
        assertEquals(0, categories.code);
        assertEquals("Fantasy", categories.male.get(0).name);
        assertEquals(2, categories.male.get(0).bookCount);
        assertEquals("hot", categories.male.get(0).sectionList.get(0).type);
        assertEquals("Mystery", categories.female.get(1).name);
        assertEquals("Literature", categories.picture.get(0).name);

        // as the category list screen asks: gender, major, type, then the offset of the page
        CategoryRepository.getInstance().loadCategoryPage("fantasy-new", true, "male", "Fantasy", "new", 0);
        QueryEvent page = events.next(QueryEvent.class);
        // total counts every matching book, which is two here.
        assertEquals(2, page.searchResult.total);
        assertEquals("iron-tide", page.searchResult.books.get(0).id);
        // Offset 2 is past both books, so this page is empty.
        CategoryRepository.getInstance().loadCategoryPage("fantasy-new", false, "male", "Fantasy", "new", 2);
        page = events.next(QueryEvent.class);
        assertEquals(0, page.searchResult.books.size());
    }

    @Test
    public void storedCategoriesStandInWhenTheServerIsDown() throws Exception {
        Events events = Events.start();
        CategoryRepository.getInstance().loadCategories();
        // This first load succeeds while the server is up; the reload below still answers from the
        // stored lists.
        events.next(RankingEvent.class);
        // LAST_TIMESTAMP is reset to 0 before the server goes down, and the reload below must
        // still answer with code 0 from the stored lists.
        ContentModule.getInstance().create(CategoryManager.class).setLong(CategoryPreference.LAST_TIMESTAMP, 0);
        // Starting and then stopping the default server leaves it down. The finally block starts
        // it again for later tests.
        BookServer.startDefault().stop();
        try {
            CategoryRepository.getInstance().loadCategories();
            RankingEvent cached = events.next(RankingEvent.class);
            assertEquals(0, cached.code);
            assertEquals(2, cached.male.size());
            CategoryRepository.getInstance().loadCategoryPage("k", true, "male", "Fantasy", "hot", 0);
            // Category pages have nothing to fall back on, so the page load reports NET_IO_ERROR.
            assertEquals(ServerCode.NET_IO_ERROR, events.next(QueryEvent.class).code);
        } finally {
            BookServer.startDefault();
        }
    }
}
