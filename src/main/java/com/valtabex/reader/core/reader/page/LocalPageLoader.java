/*
 * Feeds the reader from local cached chapter files and asks the chapter listener to fetch chapters
 * that are not yet on disk. loadChapters turns the book's Chapter records into CatalogItems and
 * opens a chapter, and openChapterReader streams a cached file. Each page move first runs the
 * inherited logic and then, depending on the inherited status, queues a window of nearby chapters
 * through loadPages, which requests only the uncached ones in one batch.
 */
package com.valtabex.reader.core.reader.page;

import com.valtabex.reader.common.util.DateTimeUtil;
import com.valtabex.reader.core.reader.data.db.Chapter;
import com.valtabex.reader.core.reader.service.ReaderSettings;
import com.valtabex.reader.core.reader.utils.ChapterFiles;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class LocalPageLoader extends ReaderStatusListener {

    public LocalPageLoader(PageView pageView, Book book) {
        super(pageView, book);
    }

    /**
     * Copies only the identity, title, link and start/end offsets of each Chapter, in the same
     * order, so list indexes match the source list.
     */
    private List<CatalogItem> convertChapters(List<Chapter> source) {
        List<CatalogItem> catalogItemList = new ArrayList<>(source.size());
        for (Chapter chapter : source) {
            CatalogItem item = new CatalogItem();
            item.bookId = chapter.bookId;
            item.title = chapter.title;
            item.link = chapter.link;
            item.start = chapter.start;
            item.end = chapter.end;

            catalogItemList.add(item);
        }
        return catalogItemList;
    }

    @Override
    public void loadChapters() {
        // A book without a chapter list leaves chapterListReady untouched and opens nothing.
        if (book.bookChapterList == null) {
            return;
        }
        chapterList = convertChapters(book.bookChapterList);
        chapterListReady = true;
        if (chapterListener != null) {
            chapterListener.onCategoryFinish(chapterList);
        }

        // A chapter that is already open is not reopened.
        if (!isChapterOpen()) {
            openChapter();
        }
    }

    @Override
    protected BufferedReader openChapterReader(CatalogItem c) throws Exception {
        File file = null;
        // A chapter gets a reader only when its file is both cached and non-empty; otherwise the
        // caller receives null instead of an exception.
        if (!ChapterFiles.isChapterFileEmpty(book.id, c.title) && ChapterFiles.isChapterCached(book.id, c.title)) {
            file = new File(ChapterFiles.getChapterFilePath(book.id, c.title));
            FileReader fileReader = new FileReader(file);
            return new BufferedReader(fileReader);
        } else {
            return null;
        }
    }

    @Override
    protected boolean isChapterCached(CatalogItem chapter) {
        return ChapterFiles.isChapterCached(book.id, chapter.title);
    }

    /**
     * 跳转到上一页
     */
    @Override
    boolean prePage() {
        // The inherited page move runs first so currentChapterIndex and status reflect the new
        // position before any preload is chosen.
        boolean result = super.prePage();

        // With status 2 only the previous chapter is queued; with status 1 the wider window around
        // the current chapter is queued.
        if (status == 2) {
            loadPrePage();
        } else if (status == 1) {
            loadAroundPages();
        }

        return result;
    }

    /**
     * 跳转到当前页
     */
    @Override
    boolean currentPage() {
        boolean result = super.currentPage();

        // Only status 1 triggers preloading here.
        if (status == 1) {
            loadAroundPages();
        }

        return result;

    }

    /**
     * 跳转到下一页
     */
    @Override
    boolean nextPage() {
        boolean result = super.nextPage();

        // With status 2 the following chapters are queued; with status 1 the window around the
        // current chapter is queued.
        if (status == 2) {
            loadNextPages();
        } else if (status == 1) {
            loadAroundPages();
        }
        return result;
    }

    /**
     * The clamp keeps chapter 0 in range: at index 0 the request is for chapter 0 itself.
     */
    private void loadPrePage() {
        if (chapterListener != null) {
            int pre = currentChapterIndex - 1;
            if (pre < 0) {
                pre = 0;
            }
            loadPages(pre, pre);
        }
    }

    /**
     * Window runs from one chapter back to four ahead, clamped to the list. For example, at index
     * 0 in a 3-chapter list the window is 0 to 2; in an empty list next becomes -1 and loadPages
     * does nothing.
     */
    private void loadAroundPages() {//加载前一章到后四章的内容
        if (chapterListener != null) {
            int pre = currentChapterIndex - 1;
            if (pre < 0)
                pre = 0;
            int next = currentChapterIndex + 4;
            if (next >= chapterList.size())
                next = chapterList.size() - 1;

            loadPages(pre, next);
        }
    }

    private void loadNextPages() {
        if (chapterListener != null) {
            // On the last chapter there is nothing ahead, so no request is sent.
            if (currentChapterIndex + 1 >= chapterList.size()) return;

            int next = currentChapterIndex + 4;
            if (next >= chapterList.size()) {
                next = chapterList.size() - 1;
            }
            loadPages(currentChapterIndex + 1, next);
        }
    }

    /**
     * Bounds are clamped again here, so callers may pass out-of-range values; start greater than
     * end yields no request.
     */
    private void loadPages(int start, int end) {
        if (start < 0) start = 0;
        if (end >= chapterList.size()) end = chapterList.size() - 1;

        List<CatalogItem> cs = new ArrayList<>();
        while (start <= end) {
            CatalogItem c = chapterList.get(start);
            if (!isChapterCached(c)) {
                cs.add(c);
            }
            ++start;
        }

        // Cached chapters are skipped, and the listener is called only when at least one chapter
        // still needs fetching.
        if (cs.isEmpty()) {
            return;
        }

        chapterListener.requestChapters(cs);
    }

    @Override
    public void saveReadProgress() {
        // Only books in the collection save progress; the bookshelf entry also gets a timestamp
        // once the chapter list has loaded.
        if (book.isCollected) {
            super.saveReadProgress();
            if (book != null && chapterListReady)
                ReaderSettings.getInstance()
                        .updateBookshelf(book.id, false,
                                DateTimeUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss"));
        }
    }
}
