/*
 * Opens a per-account SQLite database holding the category_home_item table and exposes it through
 * a CategoryDao. createDatabase delegates to createHelper. createHelper names the file from the
 * account id, builds the nested helper, and stores the wrapper DAO that getCategoryDao returns,
 * which is null before the first call. The helper creates the table in onCreate and caches its
 * ORMLite DAO until close.
 */
package com.valtabex.reader.core.index.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.valtabex.reader.base.content.ContentManager;
import com.valtabex.reader.core.index.data.search.CategoryDao;
import com.valtabex.reader.core.index.data.search.CategoryItem;

import java.sql.SQLException;
import java.util.Locale;

/**
 * 书籍分类数据管理器。
 */
public class CategoryManager extends ContentManager {

    private CategoryDao categoryDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long accountId) {
        return createHelper(context, accountId);
    }

    protected CategoryDbHelper createHelper(Context context, long accountId) {
        // For account 7 this yields "category_data_7"; Locale.US keeps the digits ASCII.
        String dbName = String.format(Locale.US, "category_data_%d", accountId);
        CategoryDbHelper dbHelper = new CategoryDbHelper(context, dbName);
        try {
            // The field is replaced on every call and ends up bound to the most recent helper.
            categoryDao = new CategoryDao(dbHelper, dbHelper.obtainItemDao());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return dbHelper;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    class CategoryDbHelper extends OrmLiteSqliteOpenHelper {

        /**
         * Still version 1, so the upgrade branch below has no earlier schema to migrate from.
         */
        private static final int version = 1;

        private Dao<CategoryItem, Integer> itemDao;

        CategoryDbHelper(Context context, String dbName) {
            super(context, dbName, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource conn) {
            try {
                TableUtils.createTable(conn, CategoryItem.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource conn, int oldVersion, int newVersion) {
            if (oldVersion < 1) {
                try {
                    // The true flag is ORMLite's ignoreErrors, so a missing table does not abort
                    // the drop. All stored category rows are discarded.
                    TableUtils.dropTable(conn, CategoryItem.class, true);
                    // Recreating through onCreate keeps the table definition in one place.
                    onCreate(database, conn);
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        Dao<CategoryItem, Integer> obtainItemDao() throws SQLException {
            if (itemDao == null) {
                itemDao = getDao(CategoryItem.class);
            }
            return itemDao;
        }

        @Override
        public void close() {
            super.close();
            // Clearing the cache makes obtainItemDao fetch a DAO again after the helper is closed.
            itemDao = null;
        }
    }
}
