/*
 * Opens a per-account SQLite database that holds the collected_book table, and builds the
 * CollectedBookDao used to reach it. createDatabase hands off to createHelper. createHelper names
 * the file after the account id, constructs the nested helper, and stores a wrapper DAO in a
 * field. getCollectedBookDao returns that field, so it yields null until createHelper has run. The
 * helper creates the table on first open, adds the sequence column when upgrading from a version
 * below 2, and caches the ORMLite DAO until it is closed.
 */
package com.valtabex.reader.core.index.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.valtabex.reader.base.content.ContentManager;
import com.valtabex.reader.core.index.data.search.CollectedBook;
import com.valtabex.reader.core.index.data.search.CollectedBookDao;

import java.sql.SQLException;
import java.util.Locale;

/**
 * 书架相关的数据管理器。
 */
public class BookshelfManager extends ContentManager {

    private CollectedBookDao collectedBookDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long accountId) {
        return createHelper(context, accountId);
    }

    protected BookshelfDbHelper createHelper(Context context, long accountId) {
        // Locale.US keeps the number in ASCII digits whatever the device locale is, so account 42
        // always maps to "bookshelf_data_42".
        String dbName = String.format(Locale.US, "bookshelf_data_%d", accountId);
        BookshelfDbHelper dbHelper = new BookshelfDbHelper(context, dbName);
        try {
            // Each call overwrites this field, so after a second call the getter returns the DAO
            // bound to the newer helper.
            collectedBookDao = new CollectedBookDao(dbHelper, dbHelper.obtainDao());
        } catch (SQLException e) {
            // createDatabase declares no checked exception, so the SQLException is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
        return dbHelper;
    }

    public CollectedBookDao getCollectedBookDao() {
        return collectedBookDao;
    }

    class BookshelfDbHelper extends OrmLiteSqliteOpenHelper {

        /**
         * Schema version 2; raising it needs a matching branch in onUpgrade.
         */
        private static final int version = 2;

        private Dao<CollectedBook, String> dao;

        BookshelfDbHelper(Context context, String databaseName) {
            super(context, databaseName, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, CollectedBook.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            // Version 1 databases lack the sequence column, and existing rows receive 99999 in it.
            // Fresh installs skip this and get the column from CollectedBook's mapping in
            // onCreate.
            if (oldVersion < 2) {
                try {
                    db.execSQL("ALTER TABLE collected_book ADD COLUMN sequence INTEGER DEFAULT 99999");
                } catch (android.database.SQLException ex) {
                    // The error is only printed, so the upgrade still completes and the version is
                    // bumped even if the column could not be added.
                    ex.printStackTrace();
                }
            }
        }

        Dao<CollectedBook, String> obtainDao() throws SQLException {
            if (dao == null) {
                dao = getDao(CollectedBook.class);
            }
            return dao;
        }

        @Override
        public void close() {
            super.close();
            // Dropping the cached DAO makes the next obtainDao call fetch it again through getDao.
            dao = null;
        }
    }
}
