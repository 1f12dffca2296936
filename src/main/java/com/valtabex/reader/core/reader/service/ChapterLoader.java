/*
 * Downloads a chapter's body through BookSourceService and writes it to local storage through
 * ReaderSettings.saveChapter. loadChapter does this on the caller's thread and passes exceptions
 * on. loadChapterAsync runs it through execute and reports success with a ContentEvent. One
 * eagerly created instance is shared.
 */
package com.valtabex.reader.core.reader.service;

import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.base.net.ServerException;
import com.valtabex.reader.common.core.base.BaseComponent;
import com.valtabex.reader.core.index.repository.BookSourceService;
import com.valtabex.reader.core.index.remote.ChapterResponse;
import com.valtabex.reader.core.reader.event.ContentEvent;

import java.io.IOException;

public class ChapterLoader extends BaseComponent {

    private static ChapterLoader instance = new ChapterLoader();

    private ChapterLoader() {
    }

    public static ChapterLoader getInstance() {
        return instance;
    }

    /**
     * Returns true once the body is saved. Failures arrive as exceptions, never as false.
     */
    public boolean loadChapter(String bookId, String chapter, String url) throws ServerException, IOException {
        return fetchChapter(bookId, chapter, url);
    }

    public void loadChapterAsync(final String book, final String chapter, final String url, boolean active) {
        execute(() -> {
            // active is passed through to the event unchanged.
            ContentEvent e = new ContentEvent(active, book, chapter);

            // hasCache becomes true only when both fetch and save finish. On ServerException or
            // IOException it stays false, the error is logged and no event is posted, so listeners
            // hear only of successes.
            boolean hasCache = false;
            try {
                hasCache = fetchChapter(book, chapter, url);
                e.position = 0;
            } catch (ServerException ex) {
                e.position = 0;
                KLog.e(ex);
            } catch (IOException ex) {
                e.position = 0;
                KLog.e(ex);
            }

            if (hasCache) {
                postEvent(e);
            }
        });
    }

    private boolean fetchChapter(String book, String chapter, String url) throws ServerException, IOException {
        ChapterResponse r = BookSourceService.getInstance().getChapter(url);
        return ReaderSettings.getInstance().saveChapter(book, chapter, r.chapter.body);
    }

}
