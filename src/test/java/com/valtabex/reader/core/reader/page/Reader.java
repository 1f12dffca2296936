/*
 * Builds a PageView and its page loader on a book from the TestHost book server, and acts as both
 * the view's touch listener and the loader's callback. The constructor reads the book's table of
 * contents into a chapter list. It builds the view on an Activity set up through Robolectric and
 * sizes it to the given width and height. Tests then move pages with touch or settle, and read the
 * position with at. Every listener method is empty except three: isTouchEnabled returns true,
 * requestChapters fetches chapters through ChapterLoader, and onPageChange records positions.
 */
package com.valtabex.reader.core.reader.page;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.valtabex.reader.TestHost;
import com.valtabex.reader.base.content.ContentModule;
import com.valtabex.reader.core.index.data.search.CollectedBook;
import com.valtabex.reader.core.index.remote.BookToc;
import com.valtabex.reader.core.index.repository.BookSourceService;
import com.valtabex.reader.core.reader.data.db.Chapter;
import com.valtabex.reader.core.reader.service.ChapterLoader;
import com.valtabex.reader.core.reader.utils.Md5Util;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** A page view and its loader on a book of the stand-in server, wired as the reader screen does. */
class Reader implements PageView.TouchListener, ReaderStatusListener.Callback {
    final Book book;
    final PageView view;
    final ReaderStatusListener loader;
    /**
     * Collects every position passed to onPageChange, in arrival order.
     */
    final List<Integer> pageChanges = new ArrayList<>();

    Reader(String bookId, int width, int height) throws Exception {
        TestHost.withBookServer();
        // ContentModule is reset on each construction, with a System.nanoTime() argument that
        // differs from call to call.
        ContentModule.getInstance().reset(System.nanoTime());
        CollectedBook record = new CollectedBook();
        record.id = bookId;
        record.title = bookId;
        book = new Book(record);
        book.bookChapterList = new ArrayList<>();
        for (BookToc.TocChapter c : BookSourceService.getInstance().getBookToc(bookId).chapters) {
            // The chapter id is the MD5 of its link. The list keeps the order of the server's
            // table of contents, so index 0 is the first chapter.
            book.bookChapterList.add(new Chapter(Md5Util.md5(c.link), bookId, c.title, c.link, null, false, 0, 0));
        }
        view = new PageView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setTouchListener(this);
        loader = view.createPageLoader(book);
        loader.setCallback(this);
        // Sets the view's bounds to width × height. Nothing else in this helper gives the view a
        // size.
        view.layout(0, 0, width, height);
    }

    void cacheAll() throws Exception {
        for (Chapter c : book.bookChapterList) {
            // Fetches each chapter synchronously, in list order. A fetch that throws ends the loop
            // and propagates to the test.
            ChapterLoader.getInstance().loadChapter(c.bookId, c.title, c.link);
        }
    }

    /** Lets a page turn run to its end. */
    void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Runs a second of main-looper time, then steps the view's scroller so a started turn
        // finishes.
        view.computeScroll();
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both "now", so each call is one separate event at that
        // point.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Where the reader is: chapter index, then page index. */
    String at() {
        // Uses the loader's chapter index field, not the title, e.g. "1/0" for the first page of
        // the second chapter.
        return loader.currentChapterIndex + "/" + loader.getCurrentIndex();
    }

    /**
     * Returns true on every call.
     */
    @Override public boolean isTouchEnabled() { return true; }
    @Override public void onCenterClick() { }
    @Override public void onMenuClick() { }
    @Override public void onScrollMove() { }
    @Override public void onPrePageStart() { }
    @Override public void onNextPageStart() { }
    @Override public void onPageChangeDone() { }

    // as the reader screen: the chapters asked for are fetched from the server
    @Override
    public void requestChapters(List<CatalogItem> chapters) {
        for (int i = 0; i < chapters.size(); i++) {
            // Starts one asynchronous fetch per requested chapter, in order. The last argument is
            // true only for the first chapter in the list.
            ChapterLoader.getInstance().loadChapterAsync(book.id, chapters.get(i).title, chapters.get(i).link, i == 0);
        }
    }

    @Override public void onChapterChange(int position) { }
    @Override public void onCategoryFinish(List<CatalogItem> chapters) { }
    @Override public void onPageCountChange(int count) { }
    @Override public void onPageChange(int position) { pageChanges.add(position); }
    @Override public void onPageStyleChanged(PageStyle style) { }
}
