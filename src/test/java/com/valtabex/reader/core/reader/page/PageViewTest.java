/*
 * Exercises PageView and its page loader through the Reader helper on a 60 × 200 view, with no
 * activity. The first test checks that the loader waits for uncached chapters and lays them out
 * once they arrive. The second test caches the whole book first. It then turns pages by call, by
 * drag and by scroll, and checks the chapter and page index after each turn.
 */
package com.valtabex.reader.core.reader.page;

import com.valtabex.reader.TestHost;
import android.app.Application;
import android.view.MotionEvent;

import com.valtabex.reader.core.reader.utils.ChapterFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageViewTest {

    @Test
    public void chaptersAskedForAreFetchedCachedAndLaidOutIntoPages() throws Exception {
        Reader r = new Reader("iron-tide", 60, 200);
        r.loader.loadChapters();
        // Nothing is cached yet, so the loader stays in the loading state. Its requestChapters
        // callback starts fetching the chapters in the background.
        assertEquals(ReaderStatusListener.STATUS_LOADING, r.loader.getPageMode());

        // as the reader screen does once the requested chapters, fetched side by side, have arrived
        TestHost.waitFor(() -> r.book.bookChapterList.subList(0, 3).stream()
                .allMatch(c -> ChapterFiles.isChapterCached("iron-tide", c.title)));
        // openChapter is called only after the first three chapters are cached.
        r.loader.openChapter();
        assertEquals(ReaderStatusListener.STATUS_FINISH, r.loader.getPageMode());
        TxtPage page = r.loader.getCurrentPage();
        assertTrue(String.join("", page.lines).startsWith("\u3000\u3000The sea came in red"));
        // At 60 × 200 the first chapter fills more than two pages, so forward turns within the
        // chapter can be tested.
        assertTrue(page.pageCount > 2);
    }

    @Test
    public void pagesTurnForwardBackAndAcrossChaptersInEveryMode() throws Exception {
        Reader r = new Reader("iron-tide", 60, 200);
        // Loads every chapter synchronously, so loadChapters can lay out pages at once and the
        // page count on the next lines is already set.
        r.cacheAll();
        r.loader.loadChapters();
        // The page count of chapter 0. pages - 1 forward turns reach its last page.
        int pages = r.loader.getCurrentPage().pageCount;
        for (PageMode mode : new PageMode[]{PageMode.SIMULATION, PageMode.COVER, PageMode.SLIDE, PageMode.NONE}) {
            r.loader.setPageMode(mode);
            for (int i = 1; i < pages; i++) {
                assertTrue(r.view.turnNextPage());
                r.settle();
            }
            assertEquals("0/" + (pages - 1), r.at());
            r.view.turnNextPage();
            r.settle();
            // The mode name is the assertion's message, so a failure names the mode. One turn past
            // the last page crosses to chapter 1, page 0.
            assertEquals(mode.name(), "1/0", r.at());
            r.view.turnPrePage();
            r.settle();
            assertEquals("0/" + (pages - 1), r.at());
            // Returns to chapter 0 before the next mode's forward turns.
            r.loader.jumpToChapter(0);
        }

        // a drag turns the page; dragged back before it is let go, the turn is undone
        r.touch(MotionEvent.ACTION_DOWN, 100, 100);
        r.touch(MotionEvent.ACTION_MOVE, 40, 100);
        r.touch(MotionEvent.ACTION_UP, 40, 100);
        r.settle();
        // A leftward drag of 60 px from x = 100 turns forward one page.
        assertEquals("0/1", r.at());
        r.touch(MotionEvent.ACTION_DOWN, 100, 100);
        r.touch(MotionEvent.ACTION_MOVE, 40, 100);
        r.touch(MotionEvent.ACTION_MOVE, 80, 100);
        r.touch(MotionEvent.ACTION_UP, 80, 100);
        r.settle();
        // The second drag goes left, then back right before release, so the page stays at index 1.
        assertEquals("0/1", r.at());

        // scrolling turns by drags up and down only
        r.loader.setPageMode(PageMode.SCROLL);
        // In scroll mode turnNextPage returns false and does not move the page.
        assertFalse(r.view.turnNextPage());
        r.touch(MotionEvent.ACTION_DOWN, 60, 150);
        r.touch(MotionEvent.ACTION_MOVE, 60, 60);
        r.touch(MotionEvent.ACTION_UP, 60, 60);
        r.settle();
        // An upward drag of 90 px, from y = 150 to y = 60, moves from page 1 to page 2.
        assertEquals("0/2", r.at());
    }
}
