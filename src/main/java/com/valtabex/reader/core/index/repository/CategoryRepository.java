/*
 * Builds the category screens from a local database cache and fetches from the server only when
 * that cache is empty or stale. loadCategories first reads the stored rows through
 * buildCategoryList and requests the server only when the male list is empty or the saved
 * timestamp has expired. On a fetch, saveCategories replaces every row, tagging each with a type
 * number taken from its source list, and buildCategoryList reads types 1, 2 and 4 back into groups
 * with sections. loadCategoryPage has no cache. Both load methods report through a posted event
 * whose code is 0 on success.
 */
package com.valtabex.reader.core.index.repository;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.net.HttpUtil;
import com.valtabex.reader.base.net.ServerException;
import com.valtabex.reader.common.core.base.BaseComponent;
import com.valtabex.reader.common.util.TimeUtils;
import com.valtabex.reader.core.index.data.CategoryManager;
import com.valtabex.reader.core.index.data.kv.CategoryPreference;
import com.valtabex.reader.core.index.data.search.CategoryDao;
import com.valtabex.reader.core.index.data.search.CategoryItem;
import com.valtabex.reader.core.index.domian.CategoryGroup;
import com.valtabex.reader.core.index.domian.CategorySection;
import com.valtabex.reader.core.index.event.QueryEvent;
import com.valtabex.reader.core.index.event.RankingEvent;
import com.valtabex.reader.core.index.remote.CategoryStats;
import com.valtabex.reader.core.index.remote.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责分类数据的网络获取与数据库缓存。
 */
public class CategoryRepository extends BaseComponent {

    /**
     * Created eagerly when the class loads, so the constructor and createContentManager run once
     * and every caller shares this instance.
     */
    private static CategoryRepository instance = new CategoryRepository();

    /**
     * Holds both the LAST_TIMESTAMP key-value entry and the CategoryDao, so the cache rows and
     * their freshness stamp are read and written through this one object.
     */
    private CategoryManager preferences;

    private CategoryRepository() {
        this.preferences = createContentManager(CategoryManager.class);
    }

    /**
     * 单例方法获取Repository实例。
     */
    public static CategoryRepository getInstance() {
        return instance;
    }

    /**
     * 加载分类列表，包括男生、女生、出版分类。
     */
    public void loadCategories() {
        // The load runs inside execute and ends in a single postEvent, whether the data came from
        // the cache, the network or a failed request.
        execute(() -> {
            RankingEvent event = new RankingEvent();
            // The event is filled from the database first, so a failed request can still post the
            // lists stored earlier.
            buildCategoryList(event);
            // Only the male list decides emptiness: a cache holding female or press rows but no
            // type 1 rows still triggers a request.
            if (event.male.isEmpty() || TimeUtils.isExpired(preferences.getLong(CategoryPreference.LAST_TIMESTAMP))) {
                try {
                    CategoryStats categoryStats = HttpUtil.doGet(new CategoryStats.CategoryStatsRequest());
                    // Rows are saved before the lists are rebuilt. The timestamp is written only
                    // after both succeed, so a ServerException leaves the old stamp in place and
                    // the next call tries again.
                    saveCategories(categoryStats);
                    buildCategoryList(event);
                    preferences.setLong(CategoryPreference.LAST_TIMESTAMP, System.currentTimeMillis());
                } catch (ServerException e) {
                    // On failure the event keeps the cached lists built above and also carries the
                    // server's code and message.
                    event.code = e.getCode();
                    event.message = e.getMessage();
                }
            }
            // A non-empty male list sets code back to 0, even after a failed request, so cached
            // data is reported as success.
            if (!event.male.isEmpty())
                event.code = 0;

            postEvent(event);
        });
    }

    /**
     * 将网络返回的分类转成数据库对象，存入数据库。
     */
    private void saveCategories(CategoryStats stats) {
        // All rows are deleted before inserting, so categories missing from the new response do
        // not survive. Each of the four lists is saved in its own batch.
        CategoryDao dao = preferences.getCategoryDao();
        dao.deleteAll();
        List<CategoryItem> datas = new ArrayList<>();
        for (CategoryStats.CategoryItem item : stats.male) {
            // The second argument is the type the row is later queried by: the male list gets 1,
            // female 2, picture 3 and press 4.
            CategoryItem categoryItem = new CategoryItem(item, 1);
            datas.add(categoryItem);
        }
        dao.saveAll(datas);
        datas = new ArrayList<>();
        for (CategoryStats.CategoryItem item : stats.female) {
            CategoryItem categoryItem = new CategoryItem(item, 2);
            datas.add(categoryItem);
        }
        dao.saveAll(datas);
        datas = new ArrayList<>();
        for (CategoryStats.CategoryItem item : stats.picture) {
            CategoryItem categoryItem = new CategoryItem(item, 3);
            datas.add(categoryItem);
        }
        dao.saveAll(datas);
        datas = new ArrayList<>();
        for (CategoryStats.CategoryItem item : stats.press) {
            CategoryItem categoryItem = new CategoryItem(item, 4);
            datas.add(categoryItem);
        }
        dao.saveAll(datas);
    }

    /**
     * 构建分类列表显示需要的数据结构。
     */
    private void buildCategoryList(RankingEvent event) {
        // 每个分类下的热门、最新、完结分栏标题
        String hot = CommonUtil.context.getString(R.string.book_category_hot);
        String fresh = CommonUtil.context.getString(R.string.book_category_new);
        String complete = CommonUtil.context.getString(R.string.book_category_finish);

        // Each list starts empty, so a type with no stored rows gives an empty list on the event
        // rather than null.
        List<CategoryGroup> maleList = new ArrayList<>();
        List<CategoryGroup> femaleList = new ArrayList<>();
        List<CategoryGroup> epubList = new ArrayList<>();

        CategoryDao dao = preferences.getCategoryDao();
        // Type 1 rows become groups with three sections in the fixed order hot, new and over. Each
        // section carries the localized title, the category name, "male" and its sort key.
        List<CategoryItem> maleCategories = dao.queryByCategoryType(1);
        if (maleCategories != null && !maleCategories.isEmpty()) {
            for (CategoryItem item : maleCategories) {
                CategoryGroup group = new CategoryGroup(item.name, item.getFirstBookCover(), item.bookCount);
                CategorySection hotSection = new CategorySection(hot, item.name, "male", "hot");
                CategorySection newSection = new CategorySection(fresh, item.name, "male", "new");
                CategorySection overSection = new CategorySection(complete, item.name, "male", "over");
                group.sectionList.add(hotSection);
                group.sectionList.add(newSection);
                group.sectionList.add(overSection);
                maleList.add(group);
            }
        }
        event.male = maleList;

        List<CategoryItem> femaleCategories = dao.queryByCategoryType(2);
        if (femaleCategories != null && !femaleCategories.isEmpty()) {
            for (CategoryItem item : femaleCategories) {
                CategoryGroup group = new CategoryGroup(item.name, item.getFirstBookCover(), item.bookCount);
                CategorySection hotSection = new CategorySection(hot, item.name, "female", "hot");
                CategorySection newSection = new CategorySection(fresh, item.name, "female", "new");
                CategorySection overSection = new CategorySection(complete, item.name, "female", "over");
                group.sectionList.add(hotSection);
                group.sectionList.add(newSection);
                group.sectionList.add(overSection);
                femaleList.add(group);
            }
        }
        event.female = femaleList;

        // Type 4 rows get a single section with a null title and a null sort key. Type 3 rows are
        // not queried here.
        List<CategoryItem> pressCategories = dao.queryByCategoryType(4);
        if (pressCategories != null && !pressCategories.isEmpty()) {
            for (CategoryItem item : pressCategories) {
                CategoryGroup group = new CategoryGroup(item.name, item.getFirstBookCover(), item.bookCount);
                CategorySection hotSection = new CategorySection(null, item.name, "press", null);
                group.sectionList.add(hotSection);
                epubList.add(group);
            }
        }
        // The groups built from type 4 rows are placed on event.picture.
        event.picture = epubList;
    }

    /**
     * 加载分类页面数据。
     *
     * @param pageIndex 分页索引
     */
    public void loadCategoryPage(String keyword, boolean exact, String type, String major, String minor, int pageIndex) {
        // Every call makes one request. pageIndex goes into the request, while keyword and exact
        // are only copied onto the posted event.
        execute(() -> {
            QueryEvent event = new QueryEvent(keyword, exact, pageIndex);
            try {
                SearchResult searchResult = HttpUtil.doGet(new SearchResult.BookListRequest(type, major, minor, pageIndex));
                event.searchResult = searchResult;
                event.code = 0;
            } catch (ServerException e) {
                event.code = e.getCode();
                // The failure message is stored in tag here, not in message as loadCategories
                // does.
                event.tag = e.getMessage();
            }
            postEvent(event);
        });
    }

}
