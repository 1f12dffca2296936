/*
 * Opens a per-account SQLite database with two tables, ranking_home_item and ranking_home_books,
 * and exposes one wrapper DAO for each. createHelper names the file from the account id, builds
 * the helper, and assigns both DAOs from that same helper, so they share one database file. The
 * getters return the latest assigned DAOs, or null before createHelper runs. The nested helper
 * creates both tables on first open, drops and recreates them on the guarded upgrade path, and
 * caches both ORMLite DAOs until close.
 */
package com.valtabex.reader.core.index.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.valtabex.reader.base.content.ContentManager;
import com.valtabex.reader.core.index.data.search.RankingBook;
import com.valtabex.reader.core.index.data.search.RankingBookDao;
import com.valtabex.reader.core.index.data.search.RankingItem;
import com.valtabex.reader.core.index.data.search.RankingItemDao;

import java.sql.SQLException;
import java.util.Locale;

/**
 * 书籍排行数据管理器
 */
public class RankingManager extends ContentManager {

    /**
     * Both fields are volatile, so a thread calling a getter sees the DAO most recently written by
     * createHelper on another thread.
     */
    private volatile RankingItemDao rankItemDao;
    private volatile RankingBookDao rankBookDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long accountId) {
        return createHelper(context, accountId);
    }

    protected RankingDbHelper createHelper(Context context, long accountId) {
        // Account 7 maps to "ranking_data_7", independent of the device locale.
        String dbName = String.format(Locale.US, "ranking_data_%d", accountId);
        RankingDbHelper dbHelper = new RankingDbHelper(context, dbName);
        try {
            rankItemDao = new RankingItemDao(dbHelper, dbHelper.obtainItemDao());
            // The DAOs are assigned in order, so if obtainItemDao throws then rankBookDao keeps
            // its previous value.
            rankBookDao = new RankingBookDao(dbHelper, dbHelper.obtainBookDao());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return dbHelper;
    }

    public RankingItemDao getRankItemDao() {
        return rankItemDao;
    }

    public RankingBookDao getRankBookDao() {
        return rankBookDao;
    }

    class RankingDbHelper extends OrmLiteSqliteOpenHelper {

        /**
         * Schema version 1.
         */
        private static final int version = 1;

        private Dao<RankingItem, String> itemDao;
        private Dao<RankingBook, Integer> bookDao;

        RankingDbHelper(Context context, String dbName) {
            super(context, dbName, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource conn) {
            try {
                TableUtils.createTable(conn, RankingItem.class);
                // If creating the first table throws, the second is not created and the exception
                // escapes as unchecked.
                TableUtils.createTable(conn, RankingBook.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource conn, int oldVersion, int newVersion) {
            // Both tables are dropped with ignoreErrors set, discarding all cached ranking data,
            // before onCreate rebuilds them.
            if (oldVersion < 1) {
                try {
                    TableUtils.dropTable(conn, RankingItem.class, true);
                    TableUtils.dropTable(conn, RankingBook.class, true);
                    onCreate(database, conn);
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        /**
         * Lazily fetched and cached, so repeated calls return the same DAO until close clears it.
         */
        Dao<RankingItem, String> obtainItemDao() throws SQLException {
            if (itemDao == null) {
                itemDao = getDao(RankingItem.class);
            }
            return itemDao;
        }

        /**
         * Keyed by Integer because RankingBook uses its int type column as the id.
         */
        Dao<RankingBook, Integer> obtainBookDao() throws SQLException {
            if (bookDao == null) {
                bookDao = getDao(RankingBook.class);
            }
            return bookDao;
        }

        @Override
        public void close() {
            super.close();
            // Both caches are cleared, so DAOs fetched after close come from a fresh getDao call.
            itemDao = null;
            bookDao = null;
        }
    }
}
