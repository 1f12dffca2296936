/*
 * Runs the search page, which shows one of three panels at a time: hot words with history, a
 * suggestion list, or fuzzy book results. onCreate builds the views, registers SearchHandler and
 * asks SearchRepository for its initial data, which arrives as a CacheEvent filling hot words and
 * history. Each keystroke requests suggestions for the text converted to traditional Chinese, and
 * searchTimeMillis decides which SuggestionEvents are still shown. performSearch, reached from the
 * search button, keyboard, hot words and history, records the key and requests results, which a
 * CategoryListEvent puts in the fuzzy panel.
 */
package com.valtabex.reader.core.index.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.util.ReaderTextUtil;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.core.index.adapter.CommonBookAdapter;
import com.valtabex.reader.core.index.adapter.SearchSuggestAdapter;
import com.valtabex.reader.core.index.domian.CategorySection;
import com.valtabex.reader.core.index.domian.SearchResultItem;
import com.valtabex.reader.core.index.event.CacheEvent;
import com.valtabex.reader.core.index.event.CategoryListEvent;
import com.valtabex.reader.core.index.event.SuggestionEvent;
import com.valtabex.reader.core.index.remote.SuggestResponse;
import com.valtabex.reader.core.index.repository.SearchRepository;
import com.valtabex.reader.core.index.view.SearchHistoryView;
import com.valtabex.reader.core.index.view.SearchHotWordsView;
import com.valtabex.reader.core.index.view.SearchTitleBarView;

import java.util.ArrayList;

/**
 * 搜索页
 */
public class SearchActivity extends BaseActivity implements BaseActivity.Callback2 {

    /**
     * Extra key for whether onBackPressed finishes with the fade animation; set by createIntent.
     */
    private static String finishAnimKey = "bundle_finish_anim";

    private SearchHandler handler = new SearchHandler(this);

    private SearchTitleBarView titleBarView;
    private SearchHotWordsView hotWordsView;
    private SearchHistoryView historyView;
    private RecyclerView suggestRecycler;
    private SearchSuggestAdapter suggestAdapter;
    private RecyclerView fuzzyRecycler;
    private CommonBookAdapter fuzzyAdapter;

    /**
     * Zero means suggestions are not awaited. The first keystroke after a reset stores its time,
     * showHotWords and showFuzzyResults set it back to 0, and SearchHandler drops any
     * SuggestionEvent older than it or arriving while it is 0. Example: typing at 1000 and 1200
     * keeps 1000, so both replies show; clearing the text resets it to 0, so a late reply for 1200
     * is ignored.
     */
    private long searchTimeMillis;
    private View hotWordsContainer;
    private TextWatcher textWatcher;

    public SearchActivity() {
        super("search", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initViews();

        // Content mode is set directly; search progress uses showDefaultLoading rather than the
        // page mode.
        setMode(MODE_CONTENT);
        // Registered before loadSearchData so the CacheEvent has a receiver.
        handler.register();
        SearchRepository.getInstance().loadSearchData();
    }

    private void initViews() {

        titleBarView = findViewById(R.id.search_title_bar_view);
        ViewCompat.setElevation(titleBarView, 10);

        // Uses the same back handling, so the left button also clears results before leaving.
        titleBarView.setLeftOnClickListener(view -> onBackPressed());

        titleBarView.setRightOnClickListener(view -> performSearch(titleBarView.getSearchText().toString()));

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Nothing to do
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Nothing to do
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String key = editable.toString();
                // Emptying the box returns to hot words and hides the clear button.
                if (TextUtils.isEmpty(key)) {
                    // Show hot words
                    showHotWords();
                    titleBarView.setClearVisible(false);
                } else {
                    long timeMillis = System.currentTimeMillis();
                    if (searchTimeMillis == 0) {
                        // 记录首次输入时间
                        searchTimeMillis = timeMillis;
                    }
                    // Every keystroke sends its own request stamped with its own time, while
                    // searchTimeMillis keeps the first one.
                    SearchRepository.getInstance().loadSuggestions(
                            ReaderTextUtil.toTraditionalChinese(key), timeMillis);
                    titleBarView.setClearVisible(true);
                }
            }
        };
        titleBarView.addTextWatcher(textWatcher);

        titleBarView.setSearchOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                performSearch(titleBarView.getSearchText().toString());
            }
            // Returning false leaves the key event unconsumed, so the field still handles it.
            return false;
        });

        titleBarView.setClearOnClickListener(view -> {
            // Clearing goes through the text watcher, which shows hot words again.
            titleBarView.setSearchText("");
        });

         hotWordsContainer = findViewById(R.id.search_hot_word_and_history);

        hotWordsView = findViewById(R.id.search_hot_words_view);
        hotWordsView.setOnItemClickListener(key -> {
            performSearch(key);
        });
        historyView = findViewById(R.id.search_history_view);
        historyView.setOnItemClickListener(key -> {
            performSearch(key);
        });

        // One divider instance is shared by both lists.
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));

        suggestRecycler = findViewById(R.id.search_suggest_recycler_view);
        suggestRecycler.setLayoutManager(new LinearLayoutManager(this));
        suggestRecycler.addItemDecoration(divider);
        suggestAdapter = new SearchSuggestAdapter();
        suggestRecycler.setAdapter(suggestAdapter);
        // Each known tag opens its page, puts the text in the box and adds it to history; other
        // tags do nothing. Here the text is set with the watcher still attached, unlike in
        // performSearch.
        suggestAdapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (baseQuickAdapter, view, i) -> {
            SuggestResponse.SuggestItem item = baseQuickAdapter.getItem(i);
            if (item != null) {
                String tag = item.tag;
                switch (tag) {
                    case "bookauthor":
                        // 作者
                        startActivity(AuthorBookListActivity.createIntent(this, null, item.text));
                        titleBarView.setSearchText(item.getText());
                        historyView.addHistory(item.text);
                        break;
                    case "cat": {
                        // 分类
                        ArrayList<CategorySection> sections = new ArrayList<>(1);
                        // A one-element list makes CategoryBookListActivity use its single-page
                        // layout; only major and gender are filled.
                        sections.add(new CategorySection(null, item.major, item.gender, null));
                        startActivity(CategoryBookListActivity.createIntent(this, item.text, sections));
                        titleBarView.setSearchText(item.getText());
                        historyView.addHistory(item.text);
                        }
                        break;
                    case "bookname":
                        // 书名
                        startActivity(BookDetailActivity.createIntent(this, item.id, item.author));
                        titleBarView.setSearchText(item.getText());
                        historyView.addHistory(item.text);
                        break;
                    case "tag":
                        // 标签
                        startActivity(TagBookListActivity.createIntent(this, item.text));
                        titleBarView.setSearchText(item.getText());
                        historyView.addHistory(item.text);
                        break;
                }
            }
        });

        fuzzyRecycler = findViewById(R.id.search_fuzzy_recycler_view);
        fuzzyRecycler.setLayoutManager(new LinearLayoutManager(this));
        fuzzyRecycler.addItemDecoration(divider);
        fuzzyAdapter = new CommonBookAdapter(this);
        fuzzyRecycler.setAdapter(fuzzyAdapter);
        fuzzyAdapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (baseQuickAdapter, view, i) -> {
            SearchResultItem item = baseQuickAdapter.getItem(i);
            if (item != null) {
                // Opens the book's detail page using the result bean's id and author.
                startActivity(BookDetailActivity.createIntent(this, item.bean._id, item.bean.author));
            }
        });
    }

    private void performSearch(String key) {
        // Nothing happens for an empty key or when showDefaultLoading returns false.
        if (!TextUtils.isEmpty(key) && showDefaultLoading()) {
            // 暂时移除监听, 避免触发联想
            titleBarView.removeTextWatcher(textWatcher);
            titleBarView.setSearchText(key);
            titleBarView.setClearVisible(true);
            // Reattached so later typing requests suggestions again.
            titleBarView.addTextWatcher(textWatcher);
            // History is recorded before the request, and the key is converted to traditional
            // Chinese just as suggestion queries are.
            historyView.addHistory(key);

            // 搜索结果
            SearchRepository.getInstance().searchBooks(ReaderTextUtil.toTraditionalChinese(key));
        }
    }

    private boolean isShowingResults() {
        // Back uses this to decide between clearing and leaving.
        return suggestRecycler.getVisibility() == View.VISIBLE
                || fuzzyRecycler.getVisibility() == View.VISIBLE;
    }

    private void showHotWords() {
        // Panels switch only when the target panel is hidden, so repeated calls keep state;
        // switching here also ends the suggestion session.
        if (hotWordsContainer.getVisibility() != View.VISIBLE) {
            searchTimeMillis = 0;
            hotWordsContainer.setVisibility(View.VISIBLE);
            suggestRecycler.setVisibility(View.GONE);
            fuzzyRecycler.setVisibility(View.GONE);
        }
    }

    private void showSuggestions(long t) {
        if (suggestRecycler.getVisibility() != View.VISIBLE) {
            // Stores the timestamp of the reply that opened the panel; later replies with an older
            // timestamp are dropped.
            searchTimeMillis = t;
            hotWordsContainer.setVisibility(View.GONE);
            suggestRecycler.setVisibility(View.VISIBLE);
            suggestRecycler.scrollToPosition(0);
            fuzzyRecycler.setVisibility(View.GONE);
        }
    }

    private void showFuzzyResults() {
        if (fuzzyRecycler.getVisibility() != View.VISIBLE) {
            searchTimeMillis = 0;
            hotWordsContainer.setVisibility(View.GONE);
            suggestRecycler.setVisibility(View.GONE);
            fuzzyRecycler.setVisibility(View.VISIBLE);
            // stopScroll halts any running fling before jumping to the top; when the panel is
            // already visible, new results keep the scroll position.
            fuzzyRecycler.stopScroll();
            fuzzyRecycler.scrollToPosition(0);
        }
    }

    @Override
    public void onBackPressed() {
        if (isShowingResults()) {
            // 重置
            titleBarView.setSearchText("");
        } else {
            // Only pages started with the animation flag finish through finishWithAnimation and
            // the fade transition.
            if (getIntent().getBooleanExtra(finishAnimKey, false)) {
                finishWithAnimation(false);
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        handler.unregister();
        super.onDestroy();
    }

    /**
     * Redraws the result rows in place without requesting them again.
     */
    @Override
    public void onAction() {
        // 刷新搜索结果列表
        if (fuzzyAdapter != null) {
            fuzzyAdapter.notifyDataSetChanged();
        }
    }

    public static Intent createIntent(Context context, boolean finishWithAnim) {
        return new Intent(context, SearchActivity.class)
                .putExtra(finishAnimKey, finishWithAnim);
    }

    private static class SearchHandler extends EventHandler {
        private SearchActivity mView;

        private SearchHandler(SearchActivity view) {
            mView = view;
        }

        /**
         * Switches to the hot-words panel if it is hidden, from whichever panel is showing, and
         * fills hot words and history.
         */
        public void onEvent(CacheEvent event) {
            mView.showHotWords();
            mView.hotWordsView.setData(event.books);
            mView.historyView.setData(event.tasks);
        }

        public void onEvent(SuggestionEvent event) {
            // A nonzero searchTimeMillis means the user is typing; replies older than it belong to
            // an earlier session and are skipped, as are failed or empty ones.
            if (mView.searchTimeMillis != 0 && event.timestamp >= mView.searchTimeMillis) {
                if (event.code == 0) {
                    // Suggest items
                    if (event.items != null && !event.items.isEmpty()) {
                        mView.showSuggestions(event.timestamp);
                        mView.suggestAdapter.setNewData(event.items);
                    }
                }
            }
        }

        public void onEvent(CategoryListEvent event) {
            // Loading is dismissed for every reply; a failed or empty search leaves the current
            // panel unchanged.
            mView.dismissLoading();
            if (event.code == 0) {
                // 搜索结果
                if (event.items != null && !event.items.isEmpty()) {
                    mView.showFuzzyResults();
                    mView.fuzzyAdapter.setNewData(event.items);
                }
            }

        }
    }
}
