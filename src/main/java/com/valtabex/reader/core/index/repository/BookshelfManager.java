/*
 * Keeps the user's bookshelf: stored books, the display mode and a first-run seed. It sits on a
 * data-layer manager of the same simple name, which supplies the book DAO and key-value flags.
 * Book writes in addBook, removeBook, updateBook and updateSource go through the DAO and then post
 * a BookshelfChangeEvent. loadBooks seeds the shelf from cached rankings until a seed succeeds,
 * reads the shelf back, and can refresh chapter info through a batch request plus one detail
 * request per book. checkBooksUpdate checks serial books by a batch request over the whole list
 * when any book lacks a chosen source, plus one task per book with a chosen source; it waits on a
 * latch, then posts the books whose latest chapter changed.
 */
package com.valtabex.reader.core.index.repository;

import android.text.TextUtils;

import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.base.net.HttpUtil;
import com.valtabex.reader.base.net.ServerException;
import com.valtabex.reader.common.core.base.BaseComponent;
import com.valtabex.reader.common.util.ArrayUtils;
import com.valtabex.reader.core.index.data.search.CollectedBook;
import com.valtabex.reader.core.index.domian.BookshelfBook;
import com.valtabex.reader.core.index.domian.BookshelfDisplayMode;
import com.valtabex.reader.core.index.data.kv.BookshelfPreference;
import com.valtabex.reader.core.index.event.BookshelfChangeEvent;
import com.valtabex.reader.core.index.event.RecommendEvent;
import com.valtabex.reader.core.index.event.SavedBooksEvent;
import com.valtabex.reader.core.index.event.SyncEvent;
import com.valtabex.reader.core.index.event.TextEvent;
import com.valtabex.reader.core.index.remote.BookDetail;
import com.valtabex.reader.core.index.remote.BookSourceList;
import com.valtabex.reader.core.index.remote.BookUpdateList;
import com.valtabex.reader.core.index.remote.RankingResponse;
import com.valtabex.reader.core.reader.service.ReaderSettings;
import com.valtabex.reader.core.setting.action.SettingDataAccess;
import com.valtabex.reader.core.setting.data.db.BookDownload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BookshelfManager extends BaseComponent {

    private static BookshelfManager instance = new BookshelfManager();

    /**
     * Fully qualified because the data-layer class has the same simple name as this one. All
     * storage and flags go through it.
     */
    private com.valtabex.reader.core.index.data.BookshelfManager dataManager;

    private BookshelfManager() {
        dataManager = createContentManager(com.valtabex.reader.core.index.data.BookshelfManager.class);
    }

    public static BookshelfManager getInstance() {
        return instance;
    }

    public void setDisplayMode(BookshelfDisplayMode mode) {
        dataManager.setInt(BookshelfPreference.DISPLAY_MODE, mode.value);
    }

    public BookshelfDisplayMode getDisplayMode() {
        return BookshelfDisplayMode.fromValue(dataManager.getInt(BookshelfPreference.DISPLAY_MODE));
    }

    public List<CollectedBook> getAllBooks() {
        return dataManager.getCollectedBookDao().queryAll();
    }

    public CollectedBook getCollectedBook(String bookId) {
        return dataManager.getCollectedBookDao().query(bookId);
    }

    /**
     * createOrUpdate means adding an id that is already stored overwrites it. The event carries
     * the update type and the book id.
     */
    public void addBook(int updateType, CollectedBook book) {
        BookshelfChangeEvent event = new BookshelfChangeEvent(updateType, book.id);
        dataManager.getCollectedBookDao().createOrUpdate(book);
        postEvent(event);
    }

    /**
     * Removing a book also clears its read record, reader config and chapter cache, all keyed by
     * book id, before the change event is posted.
     */
    public void removeBook(int updateType, CollectedBook book) {
        BookshelfChangeEvent event = new BookshelfChangeEvent(updateType, book.id);
        dataManager.getCollectedBookDao().delete(book);

        ReaderSettings.getInstance().getReadRecord().deleteByBookId(book.id);
        ReaderSettings.getInstance().getReaderConfig().deleteById(book.id);
        ReaderSettings.getInstance().getChapterCache().deleteByBookId(book.id);

        postEvent(event);
    }

    public void updateBook(int updateType, CollectedBook book) {
        BookshelfChangeEvent event = new BookshelfChangeEvent(updateType, book.id);
        dataManager.getCollectedBookDao().createOrUpdate(book);

        postEvent(event);
    }

    /**
     * Changes only the read status and chapter URL for the id, without loading the whole book
     * first.
     */
    public void updateSource(int updateType, String bookId, boolean isUpdate, String chapterUrl) {
        BookshelfChangeEvent event = new BookshelfChangeEvent(updateType, bookId);
        dataManager.getCollectedBookDao().updateReadStatus(bookId, isUpdate, chapterUrl);
        postEvent(event);
    }

    public int updateBookFields(String bookId, String source, String sourceId) {
        return dataManager.getCollectedBookDao().updateSource(bookId, source, sourceId);
    }

    public int updateTimestamp(String bookId, long updated) {
        return dataManager.getCollectedBookDao().updateSequence(bookId, updated);
    }

    /**
     * The whole load runs as one task passed to execute, and a SavedBooksEvent is always posted at
     * the end, even when the shelf is empty.
     */
    public void loadBooks(final boolean shouldRequest) {
        execute(() -> {
            // Seeding runs first so that a freshly seeded shelf is included in the query below.
            injectInitialBooks();

            SavedBooksEvent event = new SavedBooksEvent();
            event.books = dataManager.getCollectedBookDao().queryAll();

            if (shouldRequest && event.books != null && !event.books.isEmpty()) {
                // The batch update runs inside this task and edits the listed objects before the
                // event is posted. refreshBooks only queues further tasks, so the SavedBooksEvent
                // can go out before their TextEvents, and those tasks edit the same objects the
                // event holds.
                fetchBookUpdates(event);
                refreshBooks(event.books);
            }

            postEvent(event);
        });
    }

    private void refreshBooks(final List<CollectedBook> books) {
        for (CollectedBook book : books) {
            refreshBook(book);
        }
    }

    private void fetchBookUpdates(SavedBooksEvent event) {
        try {
            BookUpdateList.BookUpdateRequest request = new BookUpdateList.BookUpdateRequest(event.books);
            BookUpdateList updates = HttpUtil.doGet(request);
            applyBookUpdates(event, updates);
        } catch (ServerException ex) {
            // A failed batch request is only logged, and the shelf is still posted with the stored
            // data.
            KLog.e(ex);
        }
    }

    /**
     * Only books without a chosen source take batch data, and each book is compared with every
     * update by id. A change is saved only when isUpdate is true after checkChapterUpdate.
     * Otherwise it lives only in the event's objects.
     */
    private void applyBookUpdates(SavedBooksEvent event, BookUpdateList updates) {
        for (CollectedBook book : event.books) {
            for (BookUpdateList.BookUpdate update : updates) {
                if (book.id.equals(update._id) && book.isSourceEmpty()) {
                    book.checkChapterUpdate(update.lastChapter);
                    book.lastChapter = update.lastChapter;
                    book.updated = update.updated;

                    if (book.isUpdate) {
                        dataManager.getCollectedBookDao().update(book);
                    }
                }
            }
        }
    }

    /**
     * Books with a chosen source take their chapter info from that source's entry, and isSerial
     * changes only when that entry is found. Books without a source take everything from the
     * detail. The book is saved in both cases.
     */
    private void refreshBook(CollectedBook book) {
        execute(() -> {
            try {
                TextEvent event = new TextEvent(book.id);
                BookDetail detail = HttpUtil.doGet(new BookDetail.BookDetailRequest(book.id));

                if (!book.isSourceEmpty()) {
                    BookSourceList sources = BookSourceService.getInstance().getBookSources(book.id);
                    BookSourceList.BookSource source = BookSourceService.getInstance().findSource(sources, book.source);

                    if (source != null) {
                        book.checkChapterUpdate(source.lastChapter);
                        book.updated = source.updated;
                        book.lastChapter = source.lastChapter;
                        book.isSerial = detail.isSerial;
                    }
                } else {
                    book.checkChapterUpdate(detail.lastChapter);
                    book.lastChapter = detail.lastChapter;
                    book.updated = detail.updated;
                    book.isSerial = detail.isSerial;
                }

                dataManager.getCollectedBookDao().update(book);
                // The TextEvent fields carry the new-chapter flag in enabled, the update time in
                // source, the latest chapter in url and the serial flag in cancelled. Receivers
                // must read them under these names.
                event.enabled = book.isUpdate;
                event.source = book.updated;
                event.url = book.lastChapter;
                event.cancelled = book.isSerial;

                postEvent(event);
            } catch (ServerException ex) {
                // A failed request skips both the save and the event for that book.
                KLog.e(ex);
            }
        });
    }

    /**
     * The flag is set right away if the shelf already has books. Otherwise it is set only after
     * seeding yields at least one saved book and one saved download entry. If either list ends up
     * empty, the flag stays false and the next loadBooks tries again.
     */
    private void injectInitialBooks() {
        boolean initData = dataManager.getBoolean(BookshelfPreference.INIT_INJECT_DATA);
        if (!initData) {
            List<CollectedBook> books = dataManager.getCollectedBookDao().queryAll();
            if (books != null && !books.isEmpty()) {
                dataManager.setBoolean(BookshelfPreference.INIT_INJECT_DATA, true);
                return;
            }

            SyncEvent event = new SyncEvent();

            List<CollectedBook> collectedBooks = new ArrayList<>();
            List<BookDownload> downloadEnabledList = new ArrayList<>();

            // Two cached rankings are sampled in turn. A missing or empty ranking simply adds
            // nothing.
            List<RankingResponse.RankedBook> maleHotRanking = RankingRepository.getInstance().getCachedRanking(1);
            if (maleHotRanking != null && !maleHotRanking.isEmpty()) {
                collectInitialBooks(maleHotRanking, collectedBooks, downloadEnabledList);
            }

            List<RankingResponse.RankedBook> femaleHotRanking = RankingRepository.getInstance().getCachedRanking(4);
            if (femaleHotRanking != null && !femaleHotRanking.isEmpty()) {
                collectInitialBooks(femaleHotRanking, collectedBooks, downloadEnabledList);
            }

            if (!collectedBooks.isEmpty() && !downloadEnabledList.isEmpty()) {
                dataManager.setBoolean(BookshelfPreference.INIT_INJECT_DATA, true);
                event.books = collectedBooks;
                event.settings = downloadEnabledList;
                // The SyncEvent carries the seeded books together with their download entries.
                postEvent(event);
            }
        }
    }

    /**
     * Samples only the first ten ranking entries, or fewer for a shorter ranking. A 25-entry
     * ranking gives indexes drawn from 0 to 9, and a 3-entry ranking from 0 to 2. Sorting keeps
     * the picked books in ranking order, and a null result adds nothing.
     */
    private void collectInitialBooks(List<RankingResponse.RankedBook> hotRanking, List<CollectedBook> collectedBooks, List<BookDownload> downloadEnabledList) {
        int bound = hotRanking.size() > 10 ? 10 : hotRanking.size();

        int[] positions = ArrayUtils.randomIndexes(0, bound - 1, 4);
        if (positions != null) {
            Arrays.sort(positions);

            for (int position : positions) {
                RankingResponse.RankedBook rankedBook = hotRanking.get(position);
                CollectedBook collectedBook = new CollectedBook(rankedBook, System.currentTimeMillis());
                // A book is listed only when save returns true. Its download entry is saved and
                // listed on its own, so the two lists can differ in length.
                if (dataManager.getCollectedBookDao().save(collectedBook)) {
                    collectedBooks.add(collectedBook);
                }

                BookDownload download = new BookDownload(rankedBook.id, rankedBook.title);
                if (SettingDataAccess.getInstance().getSettingData().save(download)) {
                    downloadEnabledList.add(download);
                }
            }
        }
    }

    public void checkBooksUpdate() {
        execute(() -> {
            KLog.d("checkBooksUpdate");

            // The DAO's list is edited in place below, so it must support iterator.remove.
            List<CollectedBook> books = getInstance().getAllBooks();
            if (books == null || books.isEmpty()) return;

            try {
                // A copy-on-write list is used because the batch task and the per-book tasks each
                // add to it from their own task.
                CopyOnWriteArrayList<BookshelfBook> updatedBooks = new CopyOnWriteArrayList<>();

                int sourceCount = 0;
                Iterator<CollectedBook> iterator = books.iterator();
                while (iterator.hasNext()) {
                    CollectedBook book = iterator.next();
                    // Non-serial books are dropped from the check. sourceCount counts the
                    // remaining books that have a chosen source.
                    if(!book.isSerial){
                        iterator.remove();
                        continue;
                    }
                    if (!book.isSourceEmpty()) {
                        sourceCount++;
                    }
                }

                // With no serial books left, the method returns without posting an event.
                if(books.isEmpty()) return;

                // one count for the batch default-source check, one per book on its own source
                boolean shouldCheckDefault = sourceCount != books.size();
                // Example: 5 serial books, 2 of them with their own source. shouldCheckDefault is
                // true and the latch starts at 3: one count for the batch task and one for each
                // sourced book. If all 5 had sources, the batch would be skipped and the latch
                // would start at 5.
                int countTimes = shouldCheckDefault ? sourceCount + 1 : sourceCount;
                CountDownLatch latch = new CountDownLatch(countTimes);

                if (shouldCheckDefault) {
                    checkDefaultSourceUpdates(latch, books, updatedBooks);
                }
                checkNonDefaultSourceUpdates(latch, books, updatedBooks);
                // Waits at most 30 seconds. The result of await is ignored, so after a timeout the
                // event still goes out with whatever has been collected so far.
                latch.await(30, TimeUnit.SECONDS);

                RecommendEvent event = new RecommendEvent();
                event.recommendations = updatedBooks;
                postEvent(event);
            } catch (InterruptedException ex) {
                // An interrupt only prints the stack trace, and no RecommendEvent is posted.
                ex.printStackTrace();
            }
        });
    }

    /**
     * The batch request covers the whole list, including books with a chosen source, and matches
     * updates by id. A change counts only when the stored lastChapter is non-null and differs. The
     * BookshelfBook keeps the old chapter because it is built before lastChapter is overwritten.
     */
    private void checkDefaultSourceUpdates(CountDownLatch latch, List<CollectedBook> books, List<BookshelfBook> updatedBooks) {
        execute(() -> {
            KLog.d("checkBooksUpdateDefaultSource");

            try {
                BookUpdateList.BookUpdateRequest request = new BookUpdateList.BookUpdateRequest(books);
                BookUpdateList updates = HttpUtil.doGet(request);

                for (CollectedBook book : books) {
                    for (BookUpdateList.BookUpdate update : updates) {
                        if (book.id.equals(update._id)) {
                            boolean updated = book.lastChapter != null && !book.lastChapter.equals(update.lastChapter);
                            if (updated) {
                                updatedBooks.add(new BookshelfBook(book.id, book.title, book.lastChapter, book.sequence));
                                book.checkChapterUpdate(update.lastChapter);
                                book.lastChapter = update.lastChapter;
                                book.updated = update.updated;
                                dataManager.getCollectedBookDao().updateChapterStatus(book.id, book.isUpdate, book.updated, book.lastChapter);
                            }
                        }
                    }
                }
            } catch (ServerException ex) {
                KLog.e(ex);
            }

            // Counted down after the catch, so a failed request still releases its share of the
            // latch.
            latch.countDown();
        });
    }

    /**
     * Queues one task for each book that has a chosen source and a non-empty source name. Each
     * task finds the book in its source list, then records and saves a change the same way the
     * batch path does.
     */
    private void checkNonDefaultSourceUpdates(CountDownLatch latch, List<CollectedBook> collectedBooks, List<BookshelfBook> updatedBooks) {
        KLog.d("checkBooksUpdateNonDefaultSource");

        for (CollectedBook book : collectedBooks) {
            if (!book.isSourceEmpty() && !TextUtils.isEmpty(book.source)) {
                execute(() -> {
                    KLog.d("checkBooksUpdateNonDefaultSource : " + book.title);

                    try {
                        BookSourceList sources = BookSourceService.getInstance().getBookSources(book.id);
                        BookSourceList.BookSource source = BookSourceService.getInstance().findSource(sources, book.source);

                        if (source != null) {
                            boolean updated = book.lastChapter != null && !book.lastChapter.equals(source.lastChapter);
                            if (updated) {
                                updatedBooks.add(new BookshelfBook(book.id, book.title, book.lastChapter, book.sequence));
                                book.checkChapterUpdate(source.lastChapter);
                                book.updated = source.updated;
                                book.lastChapter = source.lastChapter;
                                dataManager.getCollectedBookDao().updateChapterStatus(book.id, book.isUpdate, book.updated, book.lastChapter);
                            }
                        }
                    } catch (ServerException ex) {
                        KLog.e(ex);
                    }

                    // Reached on success, on failure and when the source is not listed, so each
                    // queued task counts down exactly once.
                    latch.countDown();
                });
            }
        }
    }
}
