/*
 * Opens a per-account SQLite database holding the hot-word suggestion table and the search history
 * table, and exposes a wrapper DAO for each. createDatabase delegates to createHelper.
 * createHelper builds the helper from the account-specific file name and assigns both wrappers
 * from it, so they share one connection source. getSearchSuggestionDao and getSearchHistoryDao
 * return the stored fields, which are null until createHelper has run. The nested helper creates
 * both tables in onCreate, drops and recreates them on the guarded upgrade path, and lazily caches
 * the two ORMLite DAOs until close resets them.
 */
package com.valtabex.reader.core.index.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.valtabex.reader.base.content.ContentManager;
import com.valtabex.reader.core.index.data.search.SearchHistory;
import com.valtabex.reader.core.index.data.search.SearchHistoryDao;
import com.valtabex.reader.core.index.data.search.SearchHotWord;
import com.valtabex.reader.core.index.data.search.SearchSuggestionDao;

import java.sql.SQLException;
import java.util.Locale;

/**
 * 搜索相关的数据管理器
 */
public class SearchManager extends ContentManager {

    /**
     * Unlike RankingManager, these fields are not volatile.
     */
    private SearchSuggestionDao searchSuggestionDao;
    private SearchHistoryDao searchHistoryDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long accountId) {
        return createHelper(context, accountId);
    }

    protected SearchDbHelper createHelper(Context context, long accountId) {
        // Account 7 maps to "search_data_7", with Locale.US fixing the digit format.
        String dbName = String.format(Locale.US, "search_data_%d", accountId);
        SearchDbHelper dbHelper = new SearchDbHelper(context, dbName);
        try {
            searchSuggestionDao = new SearchSuggestionDao(dbHelper, dbHelper.obtainSuggestionDao());
            // The assignments happen in order, so a failure fetching the history DAO leaves the
            // suggestion DAO already replaced but the history DAO unchanged.
            searchHistoryDao = new SearchHistoryDao(dbHelper, dbHelper.obtainHistoryDao());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return dbHelper;
    }

    public SearchSuggestionDao getSearchSuggestionDao() {
        return searchSuggestionDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    class SearchDbHelper extends OrmLiteSqliteOpenHelper {

        /**
         * Schema version 1.
         */
        private static final int version = 1;

        private Dao<SearchHotWord, String> suggestionDao;
        private Dao<SearchHistory, String> historyDao;

        SearchDbHelper(Context context, String dbName) {
            super(context, dbName, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource conn) {
            try {
                TableUtils.createTable(conn, SearchHotWord.class);
                // Table creation follows declaration order; a failure on the first table skips the
                // second.
                TableUtils.createTable(conn, SearchHistory.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource conn, int oldVersion, int newVersion) {
            // Both tables are dropped with ignoreErrors on, so stored suggestions and search
            // history are lost before onCreate runs again.
            if (oldVersion < 1) {
                try {
                    TableUtils.dropTable(conn, SearchHotWord.class, true);
                    TableUtils.dropTable(conn, SearchHistory.class, true);
                    onCreate(database, conn);
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        /**
         * The suggestion table is mapped by SearchHotWord, keyed by String.
         */
        Dao<SearchHotWord, String> obtainSuggestionDao() throws SQLException {
            if (suggestionDao == null) {
                suggestionDao = getDao(SearchHotWord.class);
            }
            return suggestionDao;
        }

        Dao<SearchHistory, String> obtainHistoryDao() throws SQLException {
            if (historyDao == null) {
                historyDao = getDao(SearchHistory.class);
            }
            return historyDao;
        }

        @Override
        public void close() {
            super.close();
            // Both caches are reset, so a reopened helper hands out freshly fetched DAOs.
            suggestionDao = null;
            historyDao = null;
        }
    }
}
