/*
 * Builds a per-user ORMLite SQLite helper for download records and a BookDownloadDao bound to it.
 * createDatabase delegates to createHelper, which names the database file from the uid, takes the
 * helper's cached ORMLite Dao and wraps both in the BookDownloadDao kept in bookDao. getBookDao
 * returns null until createHelper has run, and afterwards the wrapper from the latest call. The
 * nested helper creates the book_download table when the database is first created.
 */
package com.valtabex.reader.core.setting.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.valtabex.reader.base.content.ContentManager;
import com.valtabex.reader.core.setting.data.db.BookDownload;
import com.valtabex.reader.core.setting.data.db.BookDownloadDao;

import java.sql.SQLException;
import java.util.Locale;

public class DownloadContentManager extends ContentManager {

    /**
     * Replaced on every createHelper call, so it always belongs to the most recently built helper.
     */
    private BookDownloadDao bookDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long uid) {
        return createHelper(context, uid);
    }

    protected DownloadDatabaseHelper createHelper(Context context, long uid) {
        // Locale.US keeps the digits ASCII whatever the device locale; uid 42 gives the name
        // download_book_data_42, one database file per user.
        DownloadDatabaseHelper databaseHelper = new DownloadDatabaseHelper(context, String.format(Locale.US, "download_book_data_%d", uid));

        try {
            bookDao = new BookDownloadDao(databaseHelper, databaseHelper.getBookDao());
        } catch (SQLException e) {
            // SQLException is checked and createDatabase does not declare it, so a failure to get
            // the Dao surfaces unchecked and no helper is returned.
            throw new RuntimeException(e);
        }

        return databaseHelper;
    }

    public BookDownloadDao getBookDao() {
        return bookDao;
    }

    class DownloadDatabaseHelper extends OrmLiteSqliteOpenHelper {

        private static final int VERSION = 1;

        private Dao<BookDownload, String> dao;

        DownloadDatabaseHelper(Context context, String databaseName) {
            super(context, databaseName, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, BookDownload.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            // Only a stored version below 1 drops the table, if present, and recreates it, losing
            // its rows; any other old version leaves the table as it is.
            if (oldVersion < 1) {
                try {
                    TableUtils.dropTable(connectionSource, BookDownload.class, true);
                    onCreate(database, connectionSource);
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        /**
         * Fetches the Dao from ORMLite once and caches it; close clears the cache, so the first
         * call after a reopen fetches it again.
         */
        Dao<BookDownload, String> getBookDao() throws SQLException {
            if (dao == null) {
                dao = getDao(BookDownload.class);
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
