/*
 * Shows one book's details with actions to read it, open its catalog, and add it to or remove it
 * from the bookshelf, plus two side lists: more books by the author and recommendations. loadData
 * sends three independent requests, and their replies come back through BookDetailHandler as
 * BookDetailEvent, BookListEvent and CollectionEvent in any order. The side lists are cached in
 * fields and drawn only once the detail reply has switched the page to MODE_CONTENT;
 * showBookDetail then redraws whatever has been cached so far. A bookshelf change for this book
 * made elsewhere triggers a full reload, and RESULT_OK from the reader or catalog closes the page.
 */
package com.valtabex.reader.core.index.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.core.index.event.BookDetailEvent;
import com.valtabex.reader.core.index.event.BookListEvent;
import com.valtabex.reader.core.index.event.BookshelfChangeEvent;
import com.valtabex.reader.core.index.event.CollectionEvent;
import com.valtabex.reader.core.index.data.search.CollectedBook;
import com.valtabex.reader.core.index.domian.BookInfo;
import com.valtabex.reader.core.index.repository.BookSourceService;
import com.valtabex.reader.core.index.repository.BookshelfManager;
import com.valtabex.reader.core.index.remote.BookDetail;
import com.valtabex.reader.core.index.view.BookDetailHeaderView;
import com.valtabex.reader.core.index.view.BookDetailRecommendView;
import com.valtabex.reader.core.index.view.ExpandableTextView;
import com.valtabex.reader.core.reader.activity.BookReaderActivity;
import com.valtabex.reader.core.reader.page.Book;

import java.util.List;

/**
 * 书籍详情
 */
public class BookDetailActivity extends BaseActivity {

    private BookDetailHeaderView headerView;
    private ExpandableTextView descView;
    private BookDetailRecommendView authorBooksView;
    private BookDetailRecommendView recommendView;

    public static final String EXTRA_BOOK_ID = "bundle_book_id";
    public static final String EXTRA_BOOK_AUTHOR = "bundle_book_author";
    public static final String EXTRA_BOOK_URL = "bundle_book_url";
    public static final String SHARED_IMAGE_NAME = "BookCommonImage";

    public static final int REQUEST_READ = 1;
    public static final int REQUEST_CATALOG = 2;

    private String bookId;
    private String author;
    /**
     * Cached side-list results. They stay null until their event arrives, and showBookDetail
     * replays them if they came before the detail.
     */
    private List<BookInfo> authorBooks;
    /**
     * The author's total book count taken from the BookListEvent; it is compared with 4 to decide
     * whether to show the "more" link.
     */
    private int authorBooksCount;
    private List<BookInfo> recommendBooks;

    /**
     * Null until the detail event succeeds; every button handler returns early while it is null or
     * its id is empty.
     */
    private BookDetail bookDetail;
    /**
     * This book's shelf entry, or null when the book is not on the shelf. Whether it is set
     * decides both the collect button's action and its label.
     */
    private CollectedBook bookshelfRecord;
    private TextView collectButton;
    private BookDetailHandler handler = new BookDetailHandler(this);

    public BookDetailActivity() {
        super("book_detail");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);

        handler.register();
        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        author = getIntent().getStringExtra(EXTRA_BOOK_AUTHOR);
        setTitle(R.string.book_detail_title);

        initViews();
        loadData();
    }

    private void initViews() {
        headerView = findViewById(R.id.book_detail_header);
        ViewCompat.setElevation(findViewById(R.id.book_detail_bottom_tabs), 40);

        // A cover url is present only when the page is started through startWithTransition. It is
        // drawn at once, before the detail request returns, so the shared image has content during
        // the transition.
        String bookUrl = getIntent().getStringExtra(EXTRA_BOOK_URL);
        if (!TextUtils.isEmpty(bookUrl)) {
            headerView.setBookCover(bookUrl);
        }
        findViewById(R.id.book_detail_read).setOnClickListener(v -> {
            if (bookDetail == null || TextUtils.isEmpty(bookDetail._id)) {
                return;
            }
            // The reader gets a Book built from the detail and the shelf record, and the record is
            // null for a book not on the shelf.
            startActivityForResult(BookReaderActivity.createIntent(this, new Book(bookDetail, bookshelfRecord)), REQUEST_READ);
        });
        collectButton = findViewById(R.id.book_detail_collect);
        collectButton.setOnClickListener(v -> {
            if (bookDetail == null || TextUtils.isEmpty(bookDetail._id)) {
                return;
            }
            // Works as a toggle. With no record, a new CollectedBook stamped with the current time
            // is added to the shelf. Otherwise the existing record is removed and cleared. Either
            // way the label is refreshed afterwards to match.
            if (bookshelfRecord == null) {
                bookshelfRecord = new CollectedBook(bookDetail, System.currentTimeMillis());
                BookshelfManager.getInstance().addBook(1, bookshelfRecord);
                showConfirmDialog(getString(R.string.book_detail_add_bookshelf_done));
            } else {
                BookshelfManager.getInstance().removeBook(1, bookshelfRecord);
                bookshelfRecord = null;
                showConfirmDialog(getString(R.string.book_detail_remove_bookshelf_done));
            }
            updateCollectButton();
        });
        descView = findViewById(R.id.book_detail_desc_expand_text_view);
        findViewById(R.id.book_detail_catalogue).setOnClickListener(v -> {
            if (bookDetail == null || TextUtils.isEmpty(bookDetail._id)) {
                return;
            }
            // The catalog is opened for a result so that a completed read started from inside it
            // also closes this page.
            startActivityForResult(BookCatalogActivity.createIntent(this, bookDetail), REQUEST_CATALOG);
        });
        ViewCompat.setElevation(findViewById(R.id.banner_container), 12);
        authorBooksView = findViewById(R.id.book_detail_author_own);
        ViewCompat.setElevation(authorBooksView, 12);
        recommendView = findViewById(R.id.book_detail_recommend);
        ViewCompat.setElevation(recommendView, 12);
    }

    private void loadData() {
        // The three requests go out together and nothing orders their replies. The author-books
        // request passes 4, the same number showAuthorBooks compares the total against.
        BookSourceService.getInstance().loadBookDetail(bookId);
        BookSourceService.getInstance().loadAuthorBooks(bookId, author, 4);
        BookSourceService.getInstance().loadRecommendations(bookId);
    }

    /**
     * Stores the detail and shelf record first, because the button handlers and
     * updateCollectButton read them. It then fills the header and description and replays the
     * cached side lists. It runs right after the handler sets MODE_CONTENT, which is what lets the
     * two show methods draw instead of only caching.
     */
    private void showBookDetail(BookDetail bookDetail, CollectedBook bookshelfRecord) {
        this.bookDetail = bookDetail;
        this.bookshelfRecord = bookshelfRecord;
        headerView.setBookCover(bookDetail.cover);
        headerView.setBookTitle(bookDetail.getTitle());
        headerView.setBookAuthor(bookDetail.getAuthor());
        headerView.setBookSerial(bookDetail.isSerial);
        headerView.setBookMajorCate(bookDetail.majorCate, bookDetail.getMajorCate()
                , bookDetail.majorCateV2, bookDetail.getMajorCateV2(), bookDetail.minorCate,
                bookDetail.getMinorCate(), bookDetail.minorCateV2, bookDetail.getMinorCateV2());
        headerView.setBookUpdateTime(bookDetail.updated);
        descView.setText(bookDetail.getLongIntro());
        showAuthorBooks(authorBooks, authorBooksCount);
        showRecommendBooks(recommendBooks);
        updateCollectButton();
    }

    /**
     * Always stores books and total but draws only in content mode. A total of 7 shows the "more"
     * link that opens AuthorBookListActivity, while a total of 4 or fewer hides it. When
     * showBookDetail calls this before the author reply has arrived, books is null and total is 0.
     */
    private void showAuthorBooks(List<BookInfo> books, int total) {
        authorBooks = books;
        authorBooksCount = total;
        // results are kept and shown once the detail has loaded
        if (getMode() != MODE_CONTENT) {
            return;
        }
        authorBooksView.setLabel(getString(R.string.book_detail_author_own));
        authorBooksView.setData(books);
        authorBooksView.setMoreVisible(total > 4);
        authorBooksView.setMoreOnClickListener(v -> startActivity(
                AuthorBookListActivity.createIntent(this, bookId, author)));
    }

    /**
     * Follows the same cache-then-draw rule as showAuthorBooks, but the recommendations never show
     * a "more" link.
     */
    private void showRecommendBooks(List<BookInfo> books) {
        recommendBooks = books;
        if (getMode() != MODE_CONTENT) {
            return;
        }
        recommendView.setLabel(getString(R.string.book_detail_recommend));
        recommendView.setMoreVisible(false);
        recommendView.setData(books);
    }


    private void updateCollectButton() {
        collectButton.setText(bookshelfRecord != null
                ? getString(R.string.book_detail_remove_bookshelf)
                : getString(R.string.book_detail_add_bookshelf));
    }

    @Override
    protected void onDestroy() {
        handler.unregister();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Either child screen returning RESULT_OK closes the detail page; any other result leaves
        // it open.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_READ || requestCode == REQUEST_CATALOG)) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static Intent createIntent(Context context, String bookId, String author) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_BOOK_AUTHOR, author);
        return intent;
    }

    /**
     * Puts the same extras as createIntent plus the cover url, and starts the page with a
     * shared-element animation that pairs imageView with SHARED_IMAGE_NAME.
     */
    public static void startWithTransition(Activity activity, String bookId, String author, ImageView imageView, String url) {
        Intent intent = new Intent(activity, BookDetailActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_BOOK_AUTHOR, author);
        intent.putExtra(EXTRA_BOOK_URL, url);
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat
                .makeSceneTransitionAnimation(activity, imageView, SHARED_IMAGE_NAME);
        activity.startActivity(intent, optionsCompat.toBundle());
    }

    private static class BookDetailHandler extends EventHandler {

        private BookDetailActivity mView;

        private BookDetailHandler(BookDetailActivity view) {
            mView = view;
        }

        /**
         * Only a failed detail reply switches the page to the error view. Failed side-list replies
         * are ignored, and their views stay as they were.
         */
        public boolean onEvent(BookDetailEvent event) {
            if (event.code == 0) {
                mView.setMode(MODE_CONTENT);
                mView.showBookDetail(event.bookDetail, event.book);
            } else {
                mView.setMode(MODE_ERROR);
            }
            return true;
        }

        public boolean onEvent(BookListEvent event) {
            if (event.code == 0) {
                // event.position is used here as the author's total book count.
                mView.showAuthorBooks(event.books, event.position);
            }
            return true;
        }

        public boolean onEvent(CollectionEvent event) {
            if (event.code == 0) {
                mView.showRecommendBooks(event.books);
            }
            return true;
        }

        public void onEvent(BookshelfChangeEvent event) {
            // Reacts only to changes for this bookId whose type is not 1, and reruns all three
            // requests.
            if (event.type != 1 && mView.bookId.equals(event.bookId)) {
                mView.loadData();
            }
        }
    }
}
