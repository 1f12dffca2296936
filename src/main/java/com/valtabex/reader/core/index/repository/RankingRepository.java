/*
 * Caches ranking lists and ranking books in a local database, each with a freshness timestamp.
 * loadRankings and loadRankingLists read the database first and make the same RankingListRequest
 * when their result is empty or RANKING_LAST_TIMESTAMP has expired. In that case saveRankings
 * replaces every row and stores the ids of the keyword-matched male and female lists as
 * preferences. refreshAllRankings reads those six stored ids, and loadRankingBooks fetches each
 * list's books, caching a JSON copy per rankType 1 to 6 under its own timestamp key. The ids are
 * written only by saveRankings, so a ranking-list load must succeed before refreshAllRankings has
 * ids to send. getCachedRanking reads the book cache directly, and loadRankingDetail is never
 * cached.
 */
package com.valtabex.reader.core.index.repository;

import android.text.TextUtils;
import android.util.SparseArray;

import com.bestnovelteam.reader.novel.R;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.base.net.HttpUtil;
import com.valtabex.reader.base.net.ServerException;
import com.valtabex.reader.common.core.base.BaseComponent;
import com.valtabex.reader.common.util.ArrayUtils;
import com.valtabex.reader.common.util.TimeUtils;
import com.valtabex.reader.core.index.data.RankingManager;
import com.valtabex.reader.core.index.data.kv.RankingPreference;
import com.valtabex.reader.core.index.data.search.RankingBook;
import com.valtabex.reader.core.index.data.search.RankingItem;
import com.valtabex.reader.core.index.data.search.RankingItemDao;
import com.valtabex.reader.core.index.domian.BookListSection;
import com.valtabex.reader.core.index.domian.BookListTag;
import com.valtabex.reader.core.index.event.BookMapEvent;
import com.valtabex.reader.core.index.event.KeywordEvent;
import com.valtabex.reader.core.index.event.PageEvent;
import com.valtabex.reader.core.index.event.RankEvent;
import com.valtabex.reader.core.index.remote.RankingList;
import com.valtabex.reader.core.index.remote.RankingResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 负责排行榜数据的网络获取与数据库缓存。
 */
public class RankingRepository extends BaseComponent {

    /**
     * The three keywords are compared with contains against trimmed short titles. The first,
     * second and third keywords select map keys 1, 2 and 3 for male lists and 4, 5 and 6 for
     * female lists, and also select the HOT, PRAISE and SEARCH id preferences.
     */
    private final static String rankingKeywordFirst = "\u6700\u70ed\u699c";
    private final static String rankingKeywordSecond = "\u597d\u8bc4\u699c";
    private final static String rankingKeywordThird = "\u70ed\u641c\u699c";
    /**
     * Created eagerly at class load and shared by all callers.
     */
    private static RankingRepository instance = new RankingRepository();
    /**
     * Holds the timestamps, the saved ranking ids, the RankingItemDao and the ranking book DAO.
     */
    private final RankingManager store;

    private RankingRepository() {
        this.store = createContentManager(RankingManager.class);
    }

    public static RankingRepository getInstance() {
        return instance;
    }

    /**
     * 加载排行榜条目。
     */
    public void loadRankings() {
        execute(() -> {
            BookMapEvent event = new BookMapEvent();
            event.bookMap = buildRankingMap();
            // An empty map or an expired shared timestamp triggers a request. Because
            // loadRankingLists checks the same timestamp, a refresh here can make that method skip
            // its own request.
            if (event.bookMap.size() == 0 || TimeUtils.isExpired(store.getLong(RankingPreference.RANKING_LAST_TIMESTAMP))) {
                try {
                    RankingList rankingList = HttpUtil.doGet(new RankingList.RankingListRequest());
                    saveRankings(rankingList);
                    // The map is rebuilt from the database after saving, so the event reflects the
                    // stored rows rather than the raw response.
                    event.bookMap = buildRankingMap();
                    store.setLong(RankingPreference.RANKING_LAST_TIMESTAMP, System.currentTimeMillis());
                } catch (ServerException e) {
                    event.code = e.getCode();
                    event.message = e.getMessage();
                }
            }
            // Any entry in the map sets code to 0, overriding a server error left by the catch
            // block.
            if (event.bookMap.size() > 0)
                event.code = 0;
            postEvent(event);
        });
    }

    /**
     * 构建排行条目集合，键1~3为男生最热、好评、热搜榜，4~6为女生的对应榜单。
     */
    private SparseArray<BookListSection> buildRankingMap() {
        // Map keys are fixed slots. If two items contain the same keyword, the later one
        // overwrites the slot. An item matching no keyword is skipped, and a title containing
        // several keywords lands only in the first matching branch.
        SparseArray<BookListSection> map = new SparseArray<>();
        List<RankingItem> maleList = queryRankingList(1);
        if (maleList != null && !maleList.isEmpty()) {
            for (RankingItem item : maleList) {
                if (item.shortTitle.trim().contains(rankingKeywordFirst)) {
                    map.put(1, toRankingInfo(item));
                } else if (item.shortTitle.trim().contains(rankingKeywordSecond)) {
                    map.put(2, toRankingInfo(item));
                } else if (item.shortTitle.trim().contains(rankingKeywordThird)) {
                    map.put(3, toRankingInfo(item));
                }
            }
        }
        List<RankingItem> femaleList = queryRankingList(2);
        if (femaleList != null && !femaleList.isEmpty()) {
            for (RankingItem item : femaleList) {
                if (item.shortTitle.trim().contains(rankingKeywordFirst)) {
                    map.put(4, toRankingInfo(item));
                } else if (item.shortTitle.trim().contains(rankingKeywordSecond)) {
                    map.put(5, toRankingInfo(item));
                } else if (item.shortTitle.trim().contains(rankingKeywordThird)) {
                    map.put(6, toRankingInfo(item));
                }
            }
        }
        return map;
    }

    /**
     * 转换条目类型。
     */
    private BookListSection toRankingInfo(RankingItem item) {
        // The total and month tags are added only when non-empty. The id tag gets the week label
        // only if one of them came first, otherwise its label is null. For example, a total rank
        // with an empty month rank gives the tags total then week, while both empty gives a single
        // id tag with a null label.
        BookListSection info = new BookListSection();
        info.shortTitle = item.shortTitle;
        if (!TextUtils.isEmpty(item.totalRank))
            info.bookListSubjectList.add(new BookListTag(item.totalRank, CommonUtil.context.getString(R.string.book_ranking_total_ranking)));
        if (!TextUtils.isEmpty(item.monthRank))
            info.bookListSubjectList.add(new BookListTag(item.monthRank, CommonUtil.context.getString(R.string.book_ranking_month_ranking)));
        if (!info.bookListSubjectList.isEmpty()) {
            info.bookListSubjectList.add(new BookListTag(item.id, CommonUtil.context.getString(R.string.book_ranking_week_ranking)));
        } else {
            info.bookListSubjectList.add(new BookListTag(item.id, null));
        }
        return info;
    }

    /**
     * 加载男生、女生排行榜列表。
     */
    public void loadRankingLists() {
        // Uses the same cache check and request as loadRankings, but keeps the type 1 and type 2
        // row lists.
        execute(() -> {
            RankEvent event = new RankEvent();
            SparseArray<List<RankingItem>> array = buildRankingLists();
            if (array.size() == 0 || TimeUtils.isExpired(store.getLong(RankingPreference.RANKING_LAST_TIMESTAMP))) {
                try {
                    RankingList rankingList = HttpUtil.doGet(new RankingList.RankingListRequest());
                    saveRankings(rankingList);
                    array = buildRankingLists();
                    store.setLong(RankingPreference.RANKING_LAST_TIMESTAMP, System.currentTimeMillis());
                } catch (ServerException e) {
                    event.code = e.getCode();
                    event.message = e.getMessage();
                }
            }
            // array.get(1) is null when only type 2 rows exist. toRankingList passes that null
            // through, so hot can be null while fresh is filled.
            if (array.size() > 0) {
                event.code = 0;
                event.hot = toRankingList(array.get(1));
                event.fresh = toRankingList(array.get(2));
            }
            postEvent(event);
        });
    }

    /**
     * 转换条目数据结构，网络协议转数据库存储对象。
     */
    private void saveRankings(RankingList rankingList) {
        // All rows are deleted before the new lists are inserted in four batches with types 1 to
        // 4.
        RankingItemDao dao = store.getRankItemDao();
        dao.deleteAll();

        List<RankingItem> entries = new ArrayList<>();
        for (RankingList.RankingGroupBook book : rankingList.male) {
            RankingItem item = new RankingItem(book, 1);
            entries.add(item);
            // The id preferences are written as each male book is read, before saveAll for its
            // batch. Only the male and female lists record ids.
            saveMaleRankingId(book);
        }
        dao.saveAll(entries);

        entries = new ArrayList<>();
        for (RankingList.RankingGroupBook book : rankingList.female) {
            RankingItem item = new RankingItem(book, 2);
            entries.add(item);
            saveFemaleRankingId(book);
        }
        dao.saveAll(entries);

        entries = new ArrayList<>();
        for (RankingList.RankingGroupBook book : rankingList.epub) {
            RankingItem item = new RankingItem(book, 3);
            entries.add(item);
        }
        dao.saveAll(entries);

        entries = new ArrayList<>();
        for (RankingList.RankingGroupBook book : rankingList.picture) {
            RankingItem item = new RankingItem(book, 4);
            entries.add(item);
        }
        dao.saveAll(entries);
    }

    /**
     * 保存男生排行榜id，分别是最热榜、好评榜、热搜榜。
     */
    private void saveMaleRankingId(RankingList.RankingGroupBook book) {
        // Only the first matching keyword is applied. A title that matches none leaves the stored
        // ids unchanged, so an id saved from an earlier response stays in place.
        if (book.shortTitle.trim().contains(rankingKeywordFirst)) {//最热榜
            store.setString(RankingPreference.RANKING_ID_HOT_MALE, book.id);
        } else if (book.shortTitle.trim().contains(rankingKeywordSecond)) {//好评榜
            store.setString(RankingPreference.RANKING_ID_PRAISE_MALE, book.id);
        } else if (book.shortTitle.trim().contains(rankingKeywordThird)) {//热搜榜
            store.setString(RankingPreference.RANKING_ID_SEARCH_MALE, book.id);
        }
    }

    /**
     * 保存女生排行榜id，分别是最热榜、好评榜、热搜榜。
     */
    private void saveFemaleRankingId(RankingList.RankingGroupBook book) {
        if (book.shortTitle.trim().contains(rankingKeywordFirst)) { // 最热榜
            store.setString(RankingPreference.RANKING_ID_HOT_FEMALE, book.id);
        } else if (book.shortTitle.trim().contains(rankingKeywordSecond)) { // 好评榜
            store.setString(RankingPreference.RANKING_ID_PRAISE_FEMALE, book.id);
        } else if (book.shortTitle.trim().contains(rankingKeywordThird)) { // 热搜榜
            store.setString(RankingPreference.RANKING_ID_SEARCH_FEMALE, book.id);
        }
    }

    /**
     * 构建男生、女生排行榜条目列表。
     */
    private SparseArray<List<RankingItem>> buildRankingLists() {
        // Only non-empty lists are put, so size() is 0 exactly when neither type 1 nor type 2 has
        // rows.
        SparseArray<List<RankingItem>> array = new SparseArray<>();
        List<RankingItem> entries = queryRankingList(1);
        if (entries != null && !entries.isEmpty())
            array.put(1, entries);
        entries = queryRankingList(2);
        if (entries != null && !entries.isEmpty())
            array.put(2, entries);
        return array;
    }

    /**
     * 查询排行榜条目列表。
     */
    private List<RankingItem> queryRankingList(int rankType) {
        RankingItemDao dao = store.getRankItemDao();
        return dao.queryByRankType(rankType);
    }

    /**
     * 转换到BookListSection。
     */
    private List<BookListSection> toRankingList(List<RankingItem> entries) {
        // Null input returns null and empty input returns a new empty list, so callers can tell a
        // missing type from an empty one.
        if (entries == null) {
            return null;
        } else if (entries.isEmpty()) {
            return new ArrayList<>();
        }
        // Each row is converted with the same tag rules as toRankingInfo, preserving row order.
        List<BookListSection> infos = new ArrayList<>(entries.size());
        BookListSection info;
        for (RankingItem item : entries) {
            info = new BookListSection();
            info.shortTitle = item.shortTitle;
            if (!TextUtils.isEmpty(item.totalRank))
                info.bookListSubjectList.add(new BookListTag(item.totalRank, CommonUtil.context.getString(R.string.book_ranking_total_ranking)));
            if (!TextUtils.isEmpty(item.monthRank))
                info.bookListSubjectList.add(new BookListTag(item.monthRank, CommonUtil.context.getString(R.string.book_ranking_month_ranking)));
            if (!info.bookListSubjectList.isEmpty()) {
                info.bookListSubjectList.add(new BookListTag(item.id, CommonUtil.context.getString(R.string.book_ranking_week_ranking)));
            } else {
                info.bookListSubjectList.add(new BookListTag(item.id, null));
            }
            infos.add(info);
        }
        return infos;
    }

    /**
     * 刷新所有排行榜信息，包括男生最热榜、好评榜、热搜榜，女生最热榜、好评榜、热搜榜。
     */
    public void refreshAllRankings() {
        //加载女生最热榜书籍信息
        loadRankingBooks(RankingPreference.RANKING_HOT_FEMALE_LAST_TIMESTAMP, store.getString(RankingPreference.RANKING_ID_HOT_FEMALE), 4);
        //加载女生好评榜书籍信息
        loadRankingBooks(RankingPreference.RANKING_PRAISE_FEMALE_LAST_TIMESTAMP, store.getString(RankingPreference.RANKING_ID_PRAISE_FEMALE), 5);
        //加载女生热搜榜书籍信息
        loadRankingBooks(RankingPreference.RANKING_SEARCH_FEMALE_LAST_TIMESTAMP, store.getString(RankingPreference.RANKING_ID_SEARCH_FEMALE), 6);
        //加载男生最热榜书籍信息
        loadRankingBooks(RankingPreference.RANKING_HOT_MALE_LAST_TIMESTAMP, store.getString(RankingPreference.RANKING_ID_HOT_MALE), 1);
        //加载男生好评榜书籍信息
        loadRankingBooks(RankingPreference.RANKING_PRAISE_MALE_LAST_TIMESTAMP, store.getString(RankingPreference.RANKING_ID_PRAISE_MALE), 2);
        //加载男生热搜榜书籍信息
        loadRankingBooks(RankingPreference.RANKING_SEARCH_MALE_LAST_TIMESTAMP, store.getString(RankingPreference.RANKING_ID_SEARCH_MALE), 3);
    }

    /**
     * 加载排行榜书籍，缓存为空或过期时请求网络。
     *
     * @param preference 记录上次刷新时间的键
     * @param keyword    排行榜id
     * @param rankType   排行类型
     */
    private void loadRankingBooks(RankingPreference preference, String keyword, int rankType) {
        // Each call is its own execute task posting a PageEvent tagged with rankType, so
        // refreshAllRankings produces six separate events.
        execute(() -> {
            PageEvent event = new PageEvent(rankType);
            // The cache holds one JSON row per rankType. A parse failure is only logged and leaves
            // items null, which forces a request below.
            RankingBook rankingBook = store.getRankBookDao().query(rankType);
            if (rankingBook != null && rankingBook.json != null) {
                try {
                    event.items = CommonUtil.fromJson(rankingBook.json, new TypeToken<ArrayList<RankingResponse.RankedBook>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    KLog.e(e);
                }
            }
            // Each list has its own timestamp key, so the six lists expire independently of
            // RANKING_LAST_TIMESTAMP.
            if (event.items == null || event.items.isEmpty() || TimeUtils.isExpired(store.getLong(preference))) {
                try {
                    RankingResponse response = HttpUtil.doGet(new RankingResponse.RankingRequest(keyword));
                    // 从榜单书籍中选取6本。
                    int[] indexes = ArrayUtils.randomIndexes(0, response.ranking.books.size() - 1, 6);
                    if (indexes != null) {
                        // Sorting the indexes keeps the picked books in their ranking order.
                        Arrays.sort(indexes);
                        event.items = new ArrayList<>();
                        for (int index : indexes) {
                            event.items.add(response.ranking.books.get(index));
                        }
                        // The cache row is written before the timestamp, so the stamp only
                        // advances once a book list has been stored.
                        cacheRanking(event.items, rankType);
                        store.setLong(preference, System.currentTimeMillis());
                    }
                } catch (ServerException e) {
                    event.code = e.getCode();
                    event.message = e.getMessage();
                }
            }
            // Non-empty items, from the cache or the network, set code to 0 even after a server
            // error.
            if (event.items != null && !event.items.isEmpty())
                event.code = 0;
            postEvent(event);
        });
    }

    /**
     * 缓存排行榜条目信息。
     *
     * @param books    书籍
     * @param rankType 排行类型
     */
    private void cacheRanking(List<RankingResponse.RankedBook> books, int rankType) {
        // A null or empty list is not written, so any earlier cached row for that rankType
        // remains.
        if (books != null && !books.isEmpty()) {
            RankingBook rankingBook = new RankingBook(rankType, CommonUtil.toJson(books));
            store.getRankBookDao().createOrUpdate(rankingBook);
        }
    }

    /**
     * 获取缓存排行榜信息。
     *
     * @param rankType 排行类型
     * @return 书籍集合
     */
    public List<RankingResponse.RankedBook> getCachedRanking(int rankType) {
        // Reads the database directly without execute. It returns null when there is no row, the
        // JSON is empty or parsing fails.
        RankingBook rankingBook = store.getRankBookDao().query(rankType);
        if (rankingBook != null && !TextUtils.isEmpty(rankingBook.json)) {
            try {
                return CommonUtil.fromJson(rankingBook.json, new TypeToken<List<RankingResponse.RankedBook>>(){}.getType());
            } catch (JsonSyntaxException e) {
                KLog.e(e);
            }
        }
        return null;
    }

    /**
     * 请求网络获取排行榜页面数据。
     *
     * @param keyword 排行榜id
     */
    public void loadRankingDetail(String keyword) {
        // Always requests the server and posts the full response on success, with no caching.
        execute(() -> {
            KeywordEvent event = new KeywordEvent(keyword);
            try {
                RankingResponse response = HttpUtil.doGet(new RankingResponse.RankingRequest(keyword));
                event.ranking = response;
                event.code = 0;
            } catch (ServerException e) {
                event.code = e.getCode();
                event.message = e.getMessage();
            }
            postEvent(event);
        });
    }
}
