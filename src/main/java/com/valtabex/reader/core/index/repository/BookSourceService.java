/*
 * Fetches book data over HTTP through one shared instance: details, recommendations, author books,
 * tag pages, tables of contents, source lists and chapters. Each load method wraps its requests in
 * a task passed to execute, turns a ServerException into the event's code and message, and posts
 * one event per call, with code 0 on success. getBookSources, getBookToc, fetchTocVariants and
 * getChapter instead return their result directly and let ServerException propagate. Contents come
 * from the mixed contents endpoint, or else from a chosen source, where three contents variants
 * are tried in turn. Loading a book's detail also refreshes and saves the matching bookshelf entry
 * through BookshelfManager.
 */
package com.valtabex.reader.core.index.repository;

import com.valtabex.reader.base.net.HttpUtil;
import com.valtabex.reader.base.net.ServerCode;
import com.valtabex.reader.base.net.ServerException;
import com.valtabex.reader.common.core.base.BaseComponent;
import com.valtabex.reader.core.index.data.search.CollectedBook;
import com.valtabex.reader.core.index.domian.BookInfo;
import com.valtabex.reader.core.index.domian.SourceSelection;
import com.valtabex.reader.core.index.event.BookDetailEvent;
import com.valtabex.reader.core.index.event.BookListEvent;
import com.valtabex.reader.core.index.event.CategoryBooksEvent;
import com.valtabex.reader.core.index.event.CollectionEvent;
import com.valtabex.reader.core.index.event.TagBooksEvent;
import com.valtabex.reader.core.index.event.TocEvent;
import com.valtabex.reader.core.index.remote.AuthorSearch;
import com.valtabex.reader.core.index.remote.BookDetail;
import com.valtabex.reader.core.index.remote.BookSourceList;
import com.valtabex.reader.core.index.remote.BookToc;
import com.valtabex.reader.core.index.remote.ChapterResponse;
import com.valtabex.reader.core.index.remote.MixTocResponse;
import com.valtabex.reader.core.index.remote.RecommendResponse;
import com.valtabex.reader.core.index.remote.TagBooksResponse;

import java.util.ArrayList;
import java.util.List;

public class BookSourceService extends BaseComponent {

    /**
     * Created eagerly. The private constructor makes getInstance the only way to reach it.
     */
    private static BookSourceService instance = new BookSourceService();

    private BookSourceService() {

    }

    public static BookSourceService getInstance() {
        return instance;
    }

    /**
     * If the book is on the shelf, its chapter info is refreshed from the detail when it has no
     * chosen source, or from its own source's entry otherwise. The shelf copy is saved with update
     * type 1, which posts a shelf change before the BookDetailEvent. event.book is null when the
     * book is not collected.
     */
    public void loadBookDetail(final String bookId) {
        execute(() -> {
            BookDetailEvent event = new BookDetailEvent();

            try {
                BookDetail bookDetail = HttpUtil.doGet(new BookDetail.BookDetailRequest(bookId));
                CollectedBook book = BookshelfManager.getInstance().getCollectedBook(bookId);

                if (book != null) {
                    book.isSerial = bookDetail.isSerial;

                    if (book.isSourceEmpty()) {
                        book.checkChapterUpdate(bookDetail.lastChapter);
                        book.updated = bookDetail.updated;
                        book.lastChapter = bookDetail.lastChapter;
                    } else {
                        // A second request is needed because a chosen source's latest chapter
                        // comes from the source list, not from the detail. If that source is no
                        // longer listed, the chapter fields stay unchanged but isSerial is still
                        // saved.
                        BookSourceList sources = BookSourceService.getInstance().getBookSources(book.id);
                        BookSourceList.BookSource source = findSource(sources, book.source);

                        if (source != null) {
                            book.checkChapterUpdate(source.lastChapter);
                            book.updated = source.updated;
                            book.lastChapter = source.lastChapter;
                        }
                    }

                    BookshelfManager.getInstance().updateBook(1, book);
                }

                event.bookDetail = bookDetail;
                event.book = book;
                event.code = 0;
            } catch (ServerException ex) {
                // A failure of either the detail request or the source-list request lands here,
                // leaving bookDetail and book unset on the event.
                event.code = ex.getCode();
                event.message = ex.getMessage();
            }

            postEvent(event);
        });
    }

    /**
     * Linear scan that returns the first entry whose source name equals the given one. A null or
     * empty list gives null. The given name must be non-null whenever the list has entries,
     * because equals is called on it.
     */
    public BookSourceList.BookSource findSource(BookSourceList sources, String source) {
        if (sources != null && !sources.isEmpty()) {
            for (BookSourceList.BookSource s : sources) {
                if (source.equals(s.source)) {
                    return s;
                }
            }
        }
        return null;
    }

    public void loadRecommendations(final String bookId) {
        execute(() -> {
            CollectionEvent collectionEvent = new CollectionEvent();
            try {
                RecommendResponse recommendInfo = HttpUtil.doGet(new RecommendResponse.RecommendRequest(bookId));
                collectionEvent.books = toRecommendBookInfos(bookId, recommendInfo);
                collectionEvent.code = 0;
            } catch (ServerException ex) {
                collectionEvent.code = ex.getCode();
                collectionEvent.message = ex.getMessage();
            }

            postEvent(collectionEvent);
        });
    }

    /**
     * Returns at most three books and skips the requested book itself. size starts at 1, grows
     * with each added book, and the method returns when it reaches 4. For a response of [self, A,
     * B, C, D] the result is [A, B, C].
     */
    private List<BookInfo> toRecommendBookInfos(String bookId, RecommendResponse detail) {
        List<BookInfo> items = new ArrayList<>();
        int size = 1;
        for (int i = 0; i < detail.books.size(); i++) {
            RecommendResponse.RecommendBook book = detail.books.get(i);
            if (!book._id.equals(bookId)) {
                BookInfo item = new BookInfo();
                item._id = book._id;
                item.title = book.title;
                item.author = book.author;
                item.shortIntro = book.shortIntro;
                item.cover = book.cover;
                item.site = book.site;
                item.lastChapter = book.lastChapter;
                items.add(item);

                size++;
                if(size == 4){
                    return items;
                }
            }
        }
        return items;
    }

    /**
     * A size of 0 means no cap on the number of returned books.
     */
    public void loadAuthorBooks(String sourceId, String author) {
        loadAuthorBooks(sourceId, author, 0);
    }

    public void loadAuthorBooks(String sourceId, final String author, final int size) {
        execute(() -> {
            BookListEvent collectionEvent = new BookListEvent();
            try {
                AuthorSearch authorSearch = HttpUtil.doGet(new AuthorSearch.AuthorSearchRequest(author));
                collectionEvent.books = toAuthorBookInfos(sourceId, authorSearch, size);
                // position is the raw count the server returned, taken before the book matching
                // sourceId is filtered out. It can therefore be larger than the list size.
                collectionEvent.position = authorSearch.books.size();
                collectionEvent.code = 0;
            } catch (ServerException ex) {
                collectionEvent.code = ex.getCode();
                collectionEvent.message = ex.getMessage();
            }

            postEvent(collectionEvent);
        });
    }

    /**
     * Skips any book whose id equals sourceId, and skips nothing when sourceId is null. With size
     * above 0, index starts at 1 and the method returns when index equals size, so a size of 4
     * yields at most 3 books. With size 0, every remaining book is kept.
     */
    private List<BookInfo> toAuthorBookInfos(String sourceId, AuthorSearch authorSearch, int size) {
        List<BookInfo> items = new ArrayList<>();
        int index = 1;
        for (int i = 0; i < authorSearch.books.size(); i++) {
            AuthorSearch.AuthorSearchBook book = authorSearch.books.get(i);
            if (sourceId == null || !book._id.equals(sourceId)) {
                BookInfo item = new BookInfo();
                item._id = book._id;
                item.title = book.title;
                item.author = book.author;
                item.shortIntro = book.shortIntro;
                item.cover = book.cover;
                item.site = book.site;
                item.latelyFollower = book.latelyFollower;
                item.lastChapter = book.lastChapter;
                items.add(item);

                index++;
                if (size > 0 && index == size) {
                    return items;
                }
            }
        }
        return items;
    }

    /**
     * Asks for 50 books from start. required is copied into event.success only when the request
     * succeeds, and the tag list uses it to tell a full load from a page.
     */
    public void loadTagBooks(final String tagName, final boolean required, final int start) {
        execute(() -> {
            TagBooksEvent event = new TagBooksEvent();
            try {
                TagBooksResponse.TagBooksRequest request = new TagBooksResponse.TagBooksRequest(tagName, start, 50);
                TagBooksResponse response = HttpUtil.doGet(request);

                event.code = 0;
                event.success = required;
                event.tagBooks = response.books;
                // A full page counts as a sign that more exist. A final page of exactly 50
                // therefore still reports more, and the end is seen only on the next, shorter
                // page.
                event.more = response.books.size() >= 50;
            } catch (ServerException ex) {
                event.code = ex.getCode();
                event.message = ex.getMessage();
            }

            postEvent(event);
        });
    }

    /**
     * A shelf book with a chosen source reads its contents directly from its sourceId. Any other
     * book goes through getBookToc and its mixed-contents path. event.book is the shelf copy, or
     * null.
     */
    public void loadBookToc(final String bookId) {
        execute(() -> {
            CollectedBook book = BookshelfManager.getInstance().getCollectedBook(bookId);
            TocEvent event = new TocEvent();
            try {
                BookToc toc;
                if (book != null && !book.isSourceEmpty()) {
                    toc = getInstance().fetchTocVariants(book.sourceId);
                } else {
                    toc = getBookToc(bookId);
                }

                event.toc = toc;
                event.book = book;
                event.code = 0;
            } catch (ServerException ex) {
                event.code = ex.getCode();
                event.message = ex.getMessage();
            }

            postEvent(event);
        });
    }

    /**
     * A single listed source is returned even when it is the excluded one. Among several, the
     * first one not named by the excluded literal wins, so [excluded, X, Y] gives X. The result is
     * null for a null or empty list, or when every entry is excluded.
     */
    public BookSourceList.BookSource selectBestSource(BookSourceList sources) {
        if (sources != null && !sources.isEmpty()) {
            if (sources.size() == 1) {
                return sources.get(0);
            }

            for (BookSourceList.BookSource source : sources) {
                if (!"zhuishuvip".equals(source.source)) {
                    return source;
                }
            }
        }
        return null;
    }

    public void loadSourceSelections(String bookId, String currentSource) {
        execute(() -> {
            CategoryBooksEvent event = new CategoryBooksEvent();

            try {
                BookSourceList sources = getBookSources(bookId);

                event.code = 0;
                event.items = toSourceSelections(sources, currentSource);
            } catch (ServerException ex) {
                event.code = ex.getCode();
                event.message = ex.getMessage();
            }

            postEvent(event);
        });
    }

    /**
     * Drops the excluded source and flags as current the entry whose _id, not its source name,
     * equals currentSource.
     */
    private List<SourceSelection> toSourceSelections(BookSourceList sources, String currentSource) {
        List<SourceSelection> items = new ArrayList<>();
        for (BookSourceList.BookSource source : sources) {
            if ("zhuishuvip".equals(source.source)) {
                continue;
            }
            items.add(new SourceSelection(source, source._id.equals(currentSource)));
        }
        return items;
    }

    public BookSourceList getBookSources(String bookId) throws ServerException {
        BookSourceList.BookSourceRequest request = new BookSourceList.BookSourceRequest(bookId);
        return HttpUtil.doGet(request);
    }

    /**
     * Uses the mixed contents only when the response is non-null, ok, and has mixToc. Otherwise it
     * fetches the source list and reads contents from the best source; with none, it throws.
     */
    public BookToc getBookToc(String bookId) throws ServerException {
        MixTocResponse.MixTocRequest mixTocRequest = new MixTocResponse.MixTocRequest(bookId);
        MixTocResponse mixTocResponse = HttpUtil.doGet(mixTocRequest);

        if (mixTocResponse != null && mixTocResponse.ok && mixTocResponse.mixToc != null) {
            return new BookToc(mixTocResponse);
        }

        BookSourceList.BookSource best = selectBestSource(getBookSources(bookId));
        // No usable source, meaning none is listed or several are listed and all are excluded,
        // becomes a ServerException with RESPONSE_ERROR, which the load methods turn into an error
        // event.
        if (best == null) {
            throw new ServerException(ServerCode.RESPONSE_ERROR, "no book source");
        }
        return fetchTocVariants(best._id);
    }

    /**
     * Tries the "toc", "atoc" and "btoc" variants in that order and stops at the first whose ok is
     * set. If all three fail, the last response is returned with ok false, so callers must check
     * ok themselves.
     */
    public BookToc fetchTocVariants(String sourceId) throws ServerException {
        BookToc bookToc = HttpUtil.doGet(new BookToc.TocRequest(sourceId, "toc"));
        if (!bookToc.ok) {
            bookToc = HttpUtil.doGet(new BookToc.TocRequest(sourceId, "atoc"));
        }

        if (!bookToc.ok) {
            bookToc = HttpUtil.doGet(new BookToc.TocRequest(sourceId, "btoc"));
        }

        return bookToc;
    }

    /**
     * Unlike the load methods, this posts no event and lets ServerException reach the caller.
     */
    public ChapterResponse getChapter(String link) throws ServerException {
        ChapterResponse.ChapterRequest request = new ChapterResponse.ChapterRequest(link);
        return HttpUtil.doGet(request);
    }
}
