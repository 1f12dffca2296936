/*
 * Shows a paged list of books for the tag name passed in the launching intent, and opens a book's
 * detail page when a row is tapped. The first page is requested on create, on swipe-to-refresh and
 * on error retry. Further pages come through the adapter's load-more callback, each starting at
 * the adapter's last index. Results arrive later as TagBooksEvents through a handler that lives
 * from onCreate to onDestroy and sends each one to either the replace-the-list path or the append
 * path. The current screen mode and the refresh spinner decide how a success or a failure is
 * shown.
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
import com.valtabex.reader.core.index.adapter.RankingBookAdapter;
import com.valtabex.reader.core.index.event.TagBooksEvent;
import com.valtabex.reader.core.index.remote.TagBooksResponse;
import com.valtabex.reader.core.index.repository.BookSourceService;

import java.util.Collection;

public class TagBookListActivity extends BaseActivity implements BaseActivity.Callback2 {
    public static final String EXTRA_TAG = "bundle_tag";

    private RankingBookAdapter adapter;
    private String tagName;
    private BookListHandler bookListHandler = new BookListHandler(this);
    private SwipeRefreshLayout refreshLayout;

    public TagBookListActivity() {
        super("tag_book_list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before loadData so that the handler is already listening when the first
        // request's event is posted.
        bookListHandler.register();
        tagName = getIntent().getStringExtra(EXTRA_TAG);
        showTitle(ReaderTextUtil.toSimplifiedChinese(tagName));

        setContentView(R.layout.activity_tag_book_list);

        setupViews();
        loadData(true);
    }

    private void setupViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.tag_book_list_swipe_refresh_layout);
        // A pull-to-refresh reloads page one without switching to the loading screen.
        // onBooksLoaded therefore stops the spinner instead of changing the mode.
        refreshLayout.setOnRefreshListener(() -> loadData(false));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.tag_book_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new RankingBookAdapter();
        // Each load-more request starts at adapter.getLastIndex(), so the offset follows whatever
        // the adapter already holds.
        adapter.setOnLoadMoreListener(() -> loadMore(), recyclerView);
        recyclerView.setAdapter(adapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(itemDecoration);

        // The tapped item is cast to TagBook. If there is no item at that position, nothing is
        // started.
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (baseAdapter, view, position) -> {
            TagBooksResponse.TagBook book = (TagBooksResponse.TagBook) baseAdapter.getItem(position);
            if (book != null) {
                startActivity(BookDetailActivity.createIntent(this, book._id, book.author));
            }
        });
    }

    /**
     * Always asks for offset 0 with required set to true, so the response is routed as a full
     * load. Passing false keeps the current list on screen during a refresh.
     */
    private void loadData(boolean shouldShowLoading) {
        if (shouldShowLoading) setMode(MODE_LOADING);
        BookSourceService.getInstance().loadTagBooks(tagName, true, 0);
    }

    private void loadMore() {
        BookSourceService.getInstance().loadTagBooks(tagName, false, adapter.getLastIndex());
    }

    private void onBooksLoaded(TagBooksEvent event) {
        if (event.code == 0) {
            // Leaving the loading mode and stopping the spinner exclude each other: a first load
            // or a retry runs in MODE_LOADING, and a pull-to-refresh does not.
            if (getMode() == MODE_LOADING) {
                setMode(MODE_CONTENT);
            } else {
                refreshLayout.setRefreshing(false);
            }
            // Replaces the whole list. When the response reports no more pages, the adapter is
            // told right away that there is nothing further to load.
            adapter.setNewData(event.tagBooks);
            if (!event.more) adapter.loadMoreEnd();
        } else {
            // On failure, the loading screen becomes the error screen, whose retry reaches
            // onErrorRetry. During a refresh the old list stays and only a toast appears.
            if (getMode() == MODE_LOADING) {
                setMode(MODE_ERROR);
            } else {
                refreshLayout.setRefreshing(false);
            }
            ToastHelper.show(event.message);
        }
    }

    private void onMoreBooksLoaded(TagBooksEvent event) {
        if (event.code == 0) {
            // Appends the page to the rows already shown, then either re-arms load-more or marks
            // the end.
            adapter.addData((Collection) event.tagBooks);
            if (event.more) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        } else {
            // Puts the load-more footer into its failed state and keeps the rows already shown.
            adapter.loadMoreFail();
            ToastHelper.show(event.message);
        }
    }

    @Override
    protected void onErrorRetry() {
        loadData(true);
    }

    @Override
    protected void onDestroy() {
        bookListHandler.unregister();
        super.onDestroy();
    }

    @Override
    public void onAction() {
        // Redraws the existing rows without any new request. The adapter is null until setupViews
        // has run.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * onCreate reads the tag name back under EXTRA_TAG and uses it both as the title and as the
     * query.
     */
    public static Intent createIntent(Context from, String tagName) {
        Intent intent = new Intent(from, TagBookListActivity.class);
        intent.putExtra(EXTRA_TAG, tagName);
        return intent;
    }

    /**
     * Routes on event.success, which BookSourceService fills from the "required" flag: true is a
     * full load, false is a load-more page. On a failed request success stays at its default, so
     * a failure is passed to onBooksLoaded while the loading screen or the refresh spinner is up.
     */
    private static class BookListHandler extends EventHandler {
        private TagBookListActivity mView;

        private BookListHandler(TagBookListActivity view) {
            mView = view;
        }

        /**
         * Example: a failed page request while the screen shows content and the spinner is idle
         * has success false and a nonzero code, so it goes to onMoreBooksLoaded and loadMoreFail.
         * The method returns true for every event.
         */
        public boolean onEvent(TagBooksEvent event) {
            if (event.success || (event.code != 0
                    && (mView.getMode() == MODE_LOADING || mView.refreshLayout.isRefreshing()))) {
                mView.onBooksLoaded(event);
            } else {
                mView.onMoreBooksLoaded(event);
            }
            return true;
        }
    }
}
