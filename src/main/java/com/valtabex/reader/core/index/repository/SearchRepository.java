/*
 * Supplies the search page's data: hot words cached with a timestamp, a search history kept both
 * in the database and in a caller-owned LinkedList, and uncached suggestion and fuzzy search
 * requests. loadSearchData combines the hot words with the stored histories into one posted event.
 * recordHistory and clearHistory change the caller's list and the database together, so the two
 * stay aligned only when every change goes through these methods. setIndex and getIndex keep an
 * int preference, which a hot-word refresh resets to 0.
 */
package com.valtabex.reader.core.index.repository;

import android.text.TextUtils;

import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.base.net.HttpUtil;
import com.valtabex.reader.base.net.ServerException;
import com.valtabex.reader.common.core.base.BaseComponent;
import com.valtabex.reader.common.util.TimeUtils;
import com.valtabex.reader.core.index.data.SearchManager;
import com.valtabex.reader.core.index.data.kv.SearchPreference;
import com.valtabex.reader.core.index.data.search.SearchHistory;
import com.valtabex.reader.core.index.data.search.SearchHotWord;
import com.valtabex.reader.core.index.domian.SearchResultItem;
import com.valtabex.reader.core.index.event.CacheEvent;
import com.valtabex.reader.core.index.event.CategoryListEvent;
import com.valtabex.reader.core.index.event.SuggestionEvent;
import com.valtabex.reader.core.index.remote.FuzzySearchResponse;
import com.valtabex.reader.core.index.remote.HotWordsResponse;
import com.valtabex.reader.core.index.remote.SuggestResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchRepository extends BaseComponent {

    /**
     * Created eagerly at class load and shared by all callers.
     */
    private static SearchRepository instance = new SearchRepository();

    private SearchManager searchStore;

    private SearchRepository() {
        this.searchStore = createContentManager(SearchManager.class);
    }

    /**
     * 获得管理实例。
     */
    public static SearchRepository getInstance() {
        return instance;
    }

    /**
     * 加载搜索页面数据。
     */
    public void loadSearchData() {
        execute(() -> {
            CacheEvent event = new CacheEvent();

            // A request is made when queryAll returns null or the timestamp has expired. An empty
            // list from the database alone does not force a fetch.
            event.books = searchStore.getSearchSuggestionDao().queryAll();
            if (event.books == null || TimeUtils.isExpired(searchStore.getLong(SearchPreference.LAST_TIMESTAMP))) {
                try {
                    HotWordsResponse response = HttpUtil.doGet(new HotWordsResponse.HotWordsRequest());
                    // saveHotWords replaces the stored words and returns the same list, so the
                    // event matches what was saved.
                    event.books = this.saveHotWords(response.newHotWords);
                    searchStore.setLong(SearchPreference.LAST_TIMESTAMP, System.currentTimeMillis());
                    // Each successful refresh resets the saved index to 0.
                    setIndex(0);
                } catch (ServerException e) {
                    // A failure is only logged, and the event is still posted with any cached
                    // words and the histories.
                    KLog.e(e);
                }
            }
            List<SearchHistory> histories = searchStore.getSearchHistoryDao().queryAll();
            if (histories != null) {
                event.tasks.addAll(histories);
            }

            postEvent(event);

        });
    }

    /**
     * 存储热词数据，处理数据结构。
     */
    private List<SearchHotWord> saveHotWords(List<HotWordsResponse.NewHotWord> newHotWords) {
        List<SearchHotWord> entries = new ArrayList<>();
        for (HotWordsResponse.NewHotWord nhw : newHotWords) {
            entries.add(new SearchHotWord(nhw.word, nhw.book));
        }
        searchStore.getSearchSuggestionDao().replaceAll(entries);
        return entries;
    }

    /**
     * 记录搜索历史。
     */
    public void recordHistory(LinkedList<SearchHistory> histories, SearchHistory history) {
        // If the id is already stored, the database row is updated, and the matching in-memory
        // entry takes the new timestamp and moves to the head of the list. The list size does not
        // change.
        SearchHistory h = searchStore.getSearchHistoryDao().query(history.id);
        if (h != null) {
            searchStore.getSearchHistoryDao().update(history);
            // 如果查询内存集合存在相同key，直接移除再重新放到集合头。
            SearchHistory old = null;
            for (SearchHistory item : histories) {
                if (item.id.equals(history.id)) {
                    item.timestamp = history.timestamp;
                    old = item;
                    break;
                }
            }
            // If the id is in the database but not in the list, only the database changes.
            if (old != null) {
                histories.remove(old);
                histories.add(0, old);
            }
            return;
        }
        // 已有5项时，移除集合尾的项。
        if (histories.size() == 5)
            searchStore.getSearchHistoryDao().delete(histories.remove(histories.size() - 1));
        // For a new id, when the list holds exactly 5 entries the tail is removed from both the
        // list and the database first. This keeps the cap at 5 only while the list has never grown
        // past 5.
        searchStore.getSearchHistoryDao().createOrUpdate(history);
        // The newest entry goes to the head, so the tail is always the one evicted.
        histories.add(0, history);
    }

    /**
     * 清空搜索历史。
     */
    public void clearHistory(LinkedList<SearchHistory> histories) {
        // Clears the caller's list, then every stored history row.
        histories.clear();
        searchStore.getSearchHistoryDao().deleteAll();
    }

    /**
     * 联想搜索结果。
     */
    public void loadSuggestions(String keyword, long timestamp) {
        // A null or empty keyword returns without posting any event.
        if (TextUtils.isEmpty(keyword))
            return;
        execute(() -> {
            SuggestionEvent event = new SuggestionEvent();
            try {
                SuggestResponse response = HttpUtil.doGet(new SuggestResponse.SuggestRequest(keyword));
                event.code = 0;
                // The timestamp is copied onto the event only on success. On failure it keeps its
                // default value.
                event.timestamp = timestamp;
                event.items = response.keywords;
            } catch (ServerException e) {
                event.code = e.getCode();
                KLog.e(e);
            }
            postEvent(event);
        });
    }

    /**
     * 搜索模糊结果。
     */
    public void searchBooks(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        execute(() -> {
            CategoryListEvent event = new CategoryListEvent();
            try {
                FuzzySearchResponse response = HttpUtil.doGet(new FuzzySearchResponse.FuzzySearchRequest(keyword));
                event.code = 0;
                // Each fuzzy result is wrapped in a SearchResultItem, preserving the response
                // order.
                event.items = toSearchBooks(response.books);
            } catch (ServerException e) {
                event.code = e.getCode();
                KLog.e(e);
            }
            postEvent(event);
        });
    }

    /**
     * 转换为搜索结果。
     */
    private List<SearchResultItem> toSearchBooks(List<FuzzySearchResponse.FuzzyBook> books) {
        List<SearchResultItem> items = new ArrayList<>();
        for (FuzzySearchResponse.FuzzyBook book : books)
            items.add(new SearchResultItem(book));
        return items;
    }

    /**
     * 保存当前索引。
     */
    public void setIndex(int index) {
        // Stored as an int preference, which loadSearchData resets to 0 after a successful
        // hot-word refresh.
        searchStore.setInt(SearchPreference.INDEX, index);
    }

    /**
     * 获取保存的索引。
     */
    public int getIndex() {
        return searchStore.getInt(SearchPreference.INDEX);
    }
}
