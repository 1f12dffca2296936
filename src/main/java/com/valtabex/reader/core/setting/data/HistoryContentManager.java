/*
 * Builds a per-user ORMLite SQLite helper for reading-history records and a HistoryBookDao bound
 * to it. createDatabase hands off to createHelper, which derives the database file name from the
 * uid, gets the helper's cached Dao and stores a HistoryBookDao wrapping both in historyDao.
 * getHistoryDao returns null before createHelper has run and otherwise the wrapper from the last
 * call. The nested helper creates the history_book table when the database is first created.
 */
package com.valtabex.reader.core.setting.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.valtabex.reader.base.content.ContentManager;
import com.valtabex.reader.core.setting.data.db.HistoryBook;
import com.valtabex.reader.core.setting.data.db.HistoryBookDao;

import java.sql.SQLException;
import java.util.Locale;

public class HistoryContentManager extends ContentManager {

    /**
     * Overwritten by each createHelper call; tied to the last helper built.
     */
    private HistoryBookDao historyDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long uid) {
        return createHelper(context, uid);
    }

    protected HistoryDatabaseHelper createHelper(Context context, long uid) {
        // With Locale.US the number stays in ASCII digits; uid 7 yields history_book_data_7,
        // giving each user a separate file.
        HistoryDatabaseHelper databaseHelper = new HistoryDatabaseHelper(context, String.format(Locale.US, "history_book_data_%d", uid));

        try {
            historyDao = new HistoryBookDao(databaseHelper, databaseHelper.getHistoryDao());
        } catch (SQLException e) {
            // Wraps the checked SQLException because createDatabase cannot throw it; the helper is
            // then never returned.
            throw new RuntimeException(e);
        }

        return databaseHelper;
    }

    public HistoryBookDao getHistoryDao() {
        return historyDao;
    }

    class HistoryDatabaseHelper extends OrmLiteSqliteOpenHelper {

        private static final int VERSION = 1;

        private Dao<HistoryBook, String> dao;

        HistoryDatabaseHelper(Context context, String databaseName) {
            super(context, databaseName, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, HistoryBook.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            // When the stored version is below 1 the table is dropped if it exists and rebuilt,
            // discarding stored history; other versions keep it unchanged.
            if (oldVersion < 1) {
                try {
                    TableUtils.dropTable(connectionSource, HistoryBook.class, true);
                    onCreate(database, connectionSource);
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        /**
         * Lazily obtains and caches the Dao; close resets it to null so a reopened helper gets a
         * fresh one.
         */
        Dao<HistoryBook, String> getHistoryDao() throws SQLException {
            if (dao == null) {
                dao = getDao(HistoryBook.class);
            }
            return dao;
        }

        @Override
        public void close() {
            super.close();
            dao = null;
        }
    }
}
