/*
 * Shows one ranking's books in a pull-to-refresh list, identified by bookListId. It requests the
 * ranking detail from RankingRepository and receives the result as a KeywordEvent through the
 * inner BookListHandler, which matches by tag. There is no paging: each result replaces the whole
 * list. bookListId must be set through setBookListId, or restored from saved state, before
 * onCreateView issues the request.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.common.core.base.StateFragment;
import com.valtabex.reader.common.util.ToastHelper;
import com.valtabex.reader.core.index.activity.BookDetailActivity;
import com.valtabex.reader.core.index.adapter.RankingBookListAdapter;
import com.valtabex.reader.core.index.repository.RankingRepository;
import com.valtabex.reader.core.index.event.KeywordEvent;
import com.valtabex.reader.core.index.remote.RankingResponse;

public class RankingBookListFragment extends StateFragment
        implements BaseActivity.Callback2 {

    private View contentView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private RankingBookListAdapter adapter;

    private BookListHandler eventHandler;

    /**
     * Used both as the request argument and as the tag that incoming events must match.
     */
    public String bookListId;
    public String title;

    public void setBookListId(String id) {
        bookListId = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("id", bookListId);
        outState.putString("title", title);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            bookListId = savedInstanceState.getString("id");
            title = savedInstanceState.getString("title");
        }
        // Only created here; registration happens in onCreateView.
        eventHandler = new BookListHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered before loadData issues the request, so the handler is in place when the
        // result is posted.
        eventHandler.register();
        ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching; initView passes it to setContentView under the base root.
        contentView = inflater.inflate(R.layout.fragment_ranking_book_list, rootView, false);
        initView();
        loadData(true);
        return rootView;
    }

    private void initView() {
        setContentView(contentView);

        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(
                R.id.ranking_book_list_swipe_refresh_layout);
        // A swipe refresh passes false, leaving the mode unchanged so onBooksResult only stops the
        // spinner.
        swipeRefreshLayout.setOnRefreshListener(() -> loadData(false));

        RecyclerView rankingBooksRecyclerView = (RecyclerView) contentView.findViewById(
                R.id.ranking_book_list_recycler_view);
        rankingBooksRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new RankingBookListAdapter();
        rankingBooksRecyclerView.setAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        divider.setDrawable(activity.getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        rankingBooksRecyclerView.addItemDecoration(divider);
        // The lambda's position is the clicked adapter position. The detail screen opens with the
        // book's id and author, and nothing opens when getItem yields null.
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (baseAdapter, view, position) -> {
            RankingResponse.RankedBook book = (RankingResponse.RankedBook) baseAdapter.getItem(position);
            if (book != null) {
                startActivity(BookDetailActivity.createIntent(activity, book.id, book.author));
            }
        });
    }

    /**
     * showLoading true enters MODE_LOADING, which onBooksResult uses to tell a first load or retry
     * apart from a swipe refresh.
     */
    private void loadData(boolean showLoading) {
        if (showLoading) {
            setMode(MODE_LOADING);
        }
        RankingRepository.getInstance().loadRankingDetail(bookListId);
    }

    /**
     * A code of 0 means success. In MODE_LOADING the mode moves to content or error; otherwise the
     * call followed a swipe refresh, so only the spinner stops and the current screen stays.
     */
    private void onBooksResult(KeywordEvent event) {
        if (event.code == 0) {
            if (getMode() == MODE_LOADING) {
                setMode(MODE_CONTENT);
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
            // Replaces the whole list with the books nested in the ranking of the response.
            adapter.setNewData(event.ranking.ranking.books);
        } else {
            if (getMode() == MODE_LOADING) {
                setMode(MODE_ERROR);
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
            // On failure the event's message is shown as a toast.
            ToastHelper.show(event.message);
        }
    }


    @Override
    protected void onRetry() {
        // Retrying from the error screen reloads with the loading screen shown.
        loadData(true);
    }

    @Override
    public void onDestroyView() {
        eventHandler.unregister();
        super.onDestroyView();
    }

    @Override
    public void onAction() {
        // onAction may arrive before initView has created the adapter; when the adapter exists,
        // every row is rebound.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private static class BookListHandler extends EventHandler {
        private RankingBookListFragment mView;

        private BookListHandler(RankingBookListFragment view) {
            mView = view;
        }

        @SuppressWarnings("unused")
        public boolean onEvent(KeywordEvent event) {
            if (event.matchesTag(mView.bookListId)) {
                mView.onBooksResult(event);
                return true;
            }
            return false;
        }
    }
}
