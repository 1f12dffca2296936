/*
 * Shows a paged, pull-to-refresh list of books for one filter combination of major, gender and
 * book type. Pages are requested from CategoryRepository, and the results come back asynchronously
 * as QueryEvent through the inner BookListHandler. The filters must be set through initArguments,
 * or restored from saved state, before onCreateView runs. That is because listKey, a digest of the
 * three filters, keys both the requests and the event matching. A first load or a refresh asks for
 * offset 0 and replaces the adapter data, while load-more asks from the adapter's last position
 * and appends; the handler is registered when the view is created and unregistered when it is
 * destroyed.
 */
package com.valtabex.reader.core.index.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.common.core.base.StateFragment;
import com.valtabex.reader.common.util.ReaderTextUtil;
import com.valtabex.reader.common.util.ToastHelper;
import com.valtabex.reader.core.index.activity.BookDetailActivity;
import com.valtabex.reader.core.index.adapter.PagedBookListAdapter;
import com.valtabex.reader.core.index.repository.CategoryRepository;
import com.valtabex.reader.core.index.event.QueryEvent;
import com.valtabex.reader.core.index.remote.SearchResult;

import java.util.Collection;

public class CategoryBookListFragment extends StateFragment
        implements BaseActivity.Callback2 {

    private View contentView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private PagedBookListAdapter adapter;

    /**
     * Created in onCreate and holding a back-reference to this fragment, so it can call the
     * private result methods.
     */
    private BookListHandler eventHandler;

    public String title;
    /**
     * Derived from major, gender and bookType; set only by initArguments and onCreate, never on
     * its own.
     */
    public String listKey;

    public String major;
    public String gender;
    public String bookType;
    /**
     * Passed to the PagedBookListAdapter constructor when the view is built.
     */
    public int position;

    /**
     * The key is the digest of the plain concatenation major + gender + bookType, so a null filter
     * contributes the text "null" to it.
     */
    public void initArguments(String major, String gender, String bookType, int position) {
        this.major = major;
        this.gender = gender;
        this.bookType = bookType;
        this.position = position;
        listKey = ReaderTextUtil.toDigestHexOfString(major + gender + bookType);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * listKey is not saved here; onCreate rebuilds it from the restored filters.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("major", major);
        outState.putString("gender", gender);
        outState.putString("type", bookType);
        outState.putString("title", title);
        outState.putInt("position", position);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recomputes listKey with the same formula as initArguments, so a restored instance
        // requests and matches results under the same key as before.
        if (savedInstanceState != null) {
            major = savedInstanceState.getString("major");
            gender = savedInstanceState.getString("gender");
            bookType = savedInstanceState.getString("type");
            title = savedInstanceState.getString("title");
            position = savedInstanceState.getInt("position");
            listKey = ReaderTextUtil.toDigestHexOfString(major + gender + bookType);
        }
        // Only created here; registration waits until onCreateView, paired with the unregister in
        // onDestroyView.
        eventHandler = new BookListHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered before loadData issues the request, so the handler is already in place
        // whenever the result is posted.
        eventHandler.register();
        ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching; initView hands it to setContentView, which places it under
        // the root built by the base class.
        contentView = inflater.inflate(R.layout.fragment_category_book_list, rootView, false);
        initView();
        loadData(true);
        return rootView;
    }

    private void initView() {
        setContentView(contentView);

        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(
                R.id.category_book_list_swipe_refresh_layout);
        // A swipe refresh passes false, so the mode stays as it is and the swipe spinner is the
        // only progress shown until onBooksResult stops it.
        swipeRefreshLayout.setOnRefreshListener(() -> loadData(false));

        RecyclerView categoryBooksRecyclerView = (RecyclerView) contentView.findViewById(
                R.id.category_book_list_recycler_view);
        categoryBooksRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new PagedBookListAdapter(position);
        // Load-more is bound to this RecyclerView and fires loadMore when the list is scrolled
        // near its end.
        adapter.setOnLoadMoreListener(() -> loadMore(), categoryBooksRecyclerView);
        categoryBooksRecyclerView.setAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        divider.setDrawable(activity.getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        categoryBooksRecyclerView.addItemDecoration(divider);
        // The lambda's position parameter shadows the field and is the adapter position of the
        // clicked row; when getItem yields null nothing is opened.
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (baseAdapter, view, position) -> {
            SearchResult.SearchBook book = (SearchResult.SearchBook) baseAdapter.getItem(position);
            if (book != null) {
                BookDetailActivity.startWithTransition(getActivity(), book.id, book.author,
                        (ImageView) view.findViewById(R.id.common_book_list_item_img), book.cover);
            }
        });
    }

    /**
     * showLoading true puts the fragment in MODE_LOADING, which onBooksResult later reads to tell
     * a first load or retry apart from a swipe refresh.
     */
    private void loadData(boolean showLoading) {
        if (showLoading) {
            setMode(MODE_LOADING);
        }
        // Always asks from offset 0 with the flag true, whereas loadMore passes false and the
        // adapter's last position.
        CategoryRepository.getInstance().loadCategoryPage(listKey,
                true, gender, major, bookType, 0);
    }

    /**
     * A code of 0 means success. If the mode is still MODE_LOADING, the request came from
     * loadData(true) and the mode is switched to content or error. Otherwise it was a swipe
     * refresh, so only the spinner is stopped and the current screen is kept.
     */
    private void onBooksResult(QueryEvent event) {
        if (event.code == 0) {
            if (getMode() == MODE_LOADING) {
                setMode(MODE_CONTENT);
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
            adapter.setNewData(event.searchResult.books);
            // The total feeds hasMore; with, for example, 20 books loaded and a total of 20,
            // load-more is ended at once so no further page is requested.
            adapter.setTotalCount(event.searchResult.total);
            if (!adapter.hasMore()) {
                adapter.loadMoreEnd();
            }
        } else {
            if (getMode() == MODE_LOADING) {
                setMode(MODE_ERROR);
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
            // On failure the event's tag is what the toast shows.
            ToastHelper.show(event.tag);
        }
    }


    private void loadMore() {
        // The offset is the adapter's last position, so each page continues where the loaded data
        // ends.
        CategoryRepository.getInstance().loadCategoryPage(listKey,
                false, gender, major, bookType, adapter.getLastPosition());
    }

    /**
     * Appends rather than replaces. The load-more footer is then marked complete while more
     * remain, ended once the total is reached, or marked failed on an error code.
     */
    private void onMoreBooksResult(QueryEvent event) {
        if (event.code == 0) {
            // The raw Collection cast satisfies addData's generic parameter type.
            adapter.addData((Collection) event.searchResult.books);
            adapter.setTotalCount(event.searchResult.total);
            if (adapter.hasMore()) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        } else {
            adapter.loadMoreFail();
            ToastHelper.show(event.tag);
        }
    }


    @Override
    protected void onRetry() {
        // Retrying from the error screen reloads with the loading screen shown again.
        loadData(true);
    }

    @Override
    public void onDestroyView() {
        eventHandler.unregister();
        super.onDestroyView();
    }

    @Override
    public void onAction() {
        // onAction can arrive before initView has created the adapter, hence the null check; it
        // rebinds every visible row.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private static class BookListHandler extends EventHandler {
        private CategoryBookListFragment mView;

        private BookListHandler(CategoryBookListFragment view) {
            mView = view;
        }

        /**
         * Handles only events whose query matches this fragment's listKey and returns true for
         * those. exact events replace the list through onBooksResult; all others append through
         * onMoreBooksResult.
         */
        @SuppressWarnings("unused")
        public boolean onEvent(QueryEvent event) {
            if (event.matchesQuery(mView.listKey)) {
                if (event.exact) {
                    mView.onBooksResult(event);
                } else {
                    mView.onMoreBooksResult(event);
                }
                return true;
            }
            return false;
        }
    }

}
