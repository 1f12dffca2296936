/*
 * Tests of SearchRepository. Hot words and search history are loaded together in one CacheEvent.
 * Recording history moves repeats to the front, caps the list, and stores it across loads. Keyword
 * search and suggestions are also tested.
 */
package com.valtabex.reader.core.index.repository;

import android.app.Application;

import com.valtabex.reader.core.index.data.search.SearchHistory;
import com.valtabex.reader.core.index.event.CacheEvent;
import com.valtabex.reader.core.index.event.CategoryListEvent;
import com.valtabex.reader.core.index.event.SuggestionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchRepositoryTest {

    @Test
    public void hotWordsAndHistoryAreStoredAndLoadedBack() throws Exception {
        Events events = Events.start();
        SearchRepository repository = SearchRepository.getInstance();
        repository.loadSearchData();
        CacheEvent data = events.next(CacheEvent.class);
        // data.books holds five hot-word books with iron-tide first, and data.tasks holds the
        // history.
        assertEquals(5, data.books.size());
        assertEquals("iron-tide", data.books.get(0).bookId);

        // recordHistory changes this list in place and stores it, so a reload reads back the same
        // order.
        LinkedList<SearchHistory> histories = data.tasks;
        // word0 to word5 are each put at the front. The list keeps five, so word0 drops out,
        // leaving word5, word4, word3, word2, word1.
        for (int i = 0; i < 6; i++) {
            repository.recordHistory(histories, new SearchHistory("word" + i, i));
        }
        // Recording word2 again moves it to the front instead of adding a copy, giving word2,
        // word5, word4, word3, word1.
        repository.recordHistory(histories, new SearchHistory("word2", 9));
        assertEquals("word2", histories.getFirst().text);
        assertEquals("word1", histories.getLast().text);

        repository.loadSearchData();
        data = events.next(CacheEvent.class);
        assertEquals(5, data.books.size());
        // The reload reads back the same five entries with word2 first.
        assertEquals(5, data.tasks.size());
        assertEquals("word2", data.tasks.getFirst().text);
        // clearHistory empties the stored history, so the next load returns none.
        repository.clearHistory(data.tasks);
        repository.loadSearchData();
        assertTrue(events.next(CacheEvent.class).tasks.isEmpty());
    }

    @Test
    public void searchAndSuggestions() throws Exception {
        Events events = Events.start();
        SearchRepository.getInstance().searchBooks("ada");
        CategoryListEvent found = events.next(CategoryListEvent.class);
        // ada matches two books, and willow-letters comes first.
        assertEquals(2, found.items.size());
        assertEquals("willow-letters", found.items.get(0).bean._id);
        SearchRepository.getInstance().searchBooks("nothing like it");
        found = events.next(CategoryListEvent.class);
        // A search with no match still reports code 0 with an empty list, not an error.
        assertEquals(0, found.code);
        assertTrue(found.items.isEmpty());

        SearchRepository.getInstance().loadSuggestions("mar", 7);
        SuggestionEvent suggestions = events.next(SuggestionEvent.class);
        // The timestamp 7 passed in is echoed back unchanged in the event.
        assertEquals(7, suggestions.timestamp);
        assertEquals("Marek Vell", suggestions.items.get(0).text);
    }
}
