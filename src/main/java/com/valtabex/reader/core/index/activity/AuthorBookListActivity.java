/*
 * Shows all books by one author as a scrollable list, given a book id and author name in the
 * intent extras. onCreate registers BookListHandler and then asks BookSourceService for the
 * author's books. The answer arrives later as a BookListEvent, which the handler hands to
 * handleBooksResult. The first load, the error retry and pull-to-refresh all share that one result
 * path, and the current page mode tells them apart. The handler is unregistered in onDestroy.
 */
package com.valtabex.reader.core.index.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.common.util.ReaderTextUtil;
import com.valtabex.reader.common.util.ToastHelper;
import com.valtabex.reader.core.index.adapter.CommonBookListAdapter;
import com.valtabex.reader.core.index.event.BookListEvent;
import com.valtabex.reader.core.index.domian.BookInfo;
import com.valtabex.reader.core.index.repository.BookSourceService;

/**
 * 作者的更多书籍列表页
 */
public class AuthorBookListActivity extends BaseActivity implements BaseActivity.Callback2 {

    private CommonBookListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    public static final String EXTRA_BOOK_ID = "bundle_book_id";
    public static final String EXTRA_AUTHOR = "bundle_author";
    private String bookId;
    private String author;

    /**
     * Created together with the activity and holds a reference to it, so events reach this
     * instance only between register in onCreate and unregister in onDestroy.
     */
    private BookListHandler handler = new BookListHandler(this);

    public AuthorBookListActivity() {
        super("author_book_list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before loadBooks runs, so the handler is already listening when the result
        // event comes back.
        handler.register();
        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        author = getIntent().getStringExtra(EXTRA_AUTHOR);
        // The title shows the author's name converted to simplified Chinese.
        showTitle(ReaderTextUtil.toSimplifiedChinese(author));
        setContentView(R.layout.activity_author_book_list);
        initViews();
        loadBooks(true);
    }

    private void initViews() {
        swipeRefreshLayout = findViewById(R.id.author_book_list_swipe_refresh_layout);
        // Pull-to-refresh reloads with loading false, so the page keeps its current mode and only
        // the spinner shows progress.
        swipeRefreshLayout.setOnRefreshListener(() -> loadBooks(false));
        RecyclerView recyclerView = findViewById(R.id.author_book_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonBookListAdapter();
        recyclerView.setAdapter(adapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(itemDecoration);

        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (adapter, view, position) -> {
            BookInfo bookInfo = (BookInfo) adapter.getItem(position);
            if (bookInfo != null) {
                // A tapped row opens that book's detail page with its own id and author.
                startActivity(BookDetailActivity.createIntent(this, bookInfo._id, bookInfo.author));
            }
        });
    }

    /**
     * With loading true the page switches to its loading view, and handleBooksResult later checks
     * for that mode to tell a full load from a swipe refresh.
     */
    private void loadBooks(boolean loading) {
        if (loading) {
            setMode(MODE_LOADING);
        }
        BookSourceService.getInstance().loadAuthorBooks(bookId, author);
    }

    /**
     * On code 0 the list is replaced with event.books. Otherwise the current list is kept and
     * event.message is shown as a toast. A full load leaves MODE_LOADING for content or error,
     * while a refresh only stops the spinner, so a failed refresh keeps the old rows on screen.
     */
    private void handleBooksResult(BookListEvent event) {
        if (event.code == 0) {
            if (getMode() == MODE_LOADING) {
                setMode(MODE_CONTENT);
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
            adapter.setNewData(event.books);
        } else {
            if (getMode() == MODE_LOADING) {
                setMode(MODE_ERROR);
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
            ToastHelper.show(event.message);
        }
    }

    @Override
    protected void onErrorRetry() {
        // A retry from the error view goes through the full loading mode again rather than the
        // swipe spinner.
        loadBooks(true);
    }

    @Override
    protected void onDestroy() {
        handler.unregister();
        super.onDestroy();
    }

    @Override
    public void onAction() {
        // The adapter stays null until initViews has run, so this guards a call made before the
        // views are built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public static Intent createIntent(Context context, String bookId, String author) {
        Intent intent = new Intent(context, AuthorBookListActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_AUTHOR, author);
        return intent;
    }

    private static class BookListHandler extends EventHandler {

        private AuthorBookListActivity mView;

        private BookListHandler(AuthorBookListActivity view) {
            mView = view;
        }

        public boolean onEvent(BookListEvent event) {
            mView.handleBooksResult(event);
            return true;
        }
    }
}
