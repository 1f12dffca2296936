/*
 * A test EventHandler that stores every event of the listed types it receives. A test calls a
 * data-layer method and then takes the matching event. start prepares the book server, resets the
 * database and registers a new collector. next runs the main looper so posted events arrive, then
 * searches the stored events.
 */
package com.valtabex.reader.core.index.repository;

import android.os.Looper;

import com.valtabex.reader.TestHost;
import com.valtabex.reader.base.content.ContentModule;
import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.core.index.event.*;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Collects the events the data layer posts, as a screen's handler gets them. */
public class Events extends EventHandler {
    /**
     * Filled by the onEvent methods and emptied by next. Events are kept in arrival order, so next
     * returns the oldest matching event.
     */
    private final List<Event> events = new ArrayList<>();

    /** The app on the book server stand-in, with a fresh database for every test. */
    public static Events start() throws Exception {
        TestHost.withBookServer();
        // System.nanoTime changes between calls, so each start passes reset a new value.
        ContentModule.getInstance().reset(System.nanoTime());
        Events events = new Events();
        // The collector must be registered before the test's first call, or the events that call
        // posts are not collected.
        events.register();
        return events;
    }

    /** The next event of the type, waiting for the background task that posts it. */
    public <T extends Event> T next(Class<T> type) throws InterruptedException {
        // Up to 1000 rounds with a 10 ms sleep each, so about ten seconds plus looper time, before
        // the wait fails.
        for (int i = 0; i < 1000; i++) {
            // Runs the main looper's queued tasks so that events posted to it reach onEvent before
            // the list is searched.
            shadowOf(Looper.getMainLooper()).idle();
            for (Event e : events) {
                if (type.isInstance(e)) {
                    // Returning right after the remove keeps the for-each loop from going on over
                    // a changed list, which would throw ConcurrentModificationException.
                    events.remove(e);
                    return type.cast(e);
                }
            }
            Thread.sleep(10);
        }
        // The AssertionError names the missing event type in the test report.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * next can find only events that one of these overloads has stored.
     */
    public void onEvent(BookMapEvent e) { events.add(e); }
    public void onEvent(RankEvent e) { events.add(e); }
    public void onEvent(PageEvent e) { events.add(e); }
    public void onEvent(KeywordEvent e) { events.add(e); }
    public void onEvent(RankingEvent e) { events.add(e); }
    public void onEvent(QueryEvent e) { events.add(e); }
    public void onEvent(CacheEvent e) { events.add(e); }
    public void onEvent(SuggestionEvent e) { events.add(e); }
    public void onEvent(CategoryListEvent e) { events.add(e); }
    public void onEvent(BookListEvent e) { events.add(e); }
    public void onEvent(TagBooksEvent e) { events.add(e); }
    public void onEvent(BookDetailEvent e) { events.add(e); }
    public void onEvent(CollectionEvent e) { events.add(e); }
    public void onEvent(CategoryBooksEvent e) { events.add(e); }
    public void onEvent(TocEvent e) { events.add(e); }
    public void onEvent(BookshelfChangeEvent e) { events.add(e); }
    public void onEvent(SavedBooksEvent e) { events.add(e); }
    public void onEvent(RecommendEvent e) { events.add(e); }
    public void onEvent(SyncEvent e) { events.add(e); }
    public void onEvent(TextEvent e) { events.add(e); }
}
