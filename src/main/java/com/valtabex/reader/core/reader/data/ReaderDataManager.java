/*
 * Builds the per-user SQLite store for reader data and exposes one wrapper DAO for each of its
 * three tables. The createDatabase override delegates to createHelper. That method opens a
 * DatabaseHelper named after the user id and, in the same call, fills the three wrapper fields
 * with DAOs bound to that helper. DatabaseHelper creates the book record, chapter and bookmark
 * tables, caches the raw OrmLite DAOs on first use, and drops those caches on close. The public
 * getters return whatever createHelper last stored, so they yield null until it has run.
 */
package com.valtabex.reader.core.reader.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.valtabex.reader.base.content.ContentManager;
import com.valtabex.reader.core.reader.data.db.BookRecord;
import com.valtabex.reader.core.reader.data.db.BookRecordDao;
import com.valtabex.reader.core.reader.data.db.Bookmark;
import com.valtabex.reader.core.reader.data.db.BookmarkDao;
import com.valtabex.reader.core.reader.data.db.Chapter;
import com.valtabex.reader.core.reader.data.db.ChapterDao;

import java.sql.SQLException;
import java.util.Locale;

public class ReaderDataManager extends ContentManager {
    private ChapterDao chapterDao;
    private BookRecordDao bookRecordDao;
    private BookmarkDao bookmarkDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long userId) {
        return createHelper(context, userId);
    }

    /**
     * Each user gets a separate database file: userId 42 gives "book_reader_data_42", and
     * Locale.US keeps the digits ASCII whatever the device locale. The wrapper fields are
     * overwritten on every call, so they point at the most recent helper.
     */
    protected DatabaseHelper createHelper(Context context, long userId) {
        DatabaseHelper helper = new DatabaseHelper(context,
                String.format(Locale.US, "book_reader_data_%d", userId));
        try {
            bookRecordDao = new BookRecordDao(helper, helper.getBookRecordDao());
            chapterDao = new ChapterDao(helper, helper.getChapterDao());
            bookmarkDao = new BookmarkDao(helper, helper.getBookmarkDao());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return helper;
    }

    public BookRecordDao getBookRecordDao() {
        return bookRecordDao;
    }

    public ChapterDao getChapterDao() {
        return chapterDao;
    }

    public BookmarkDao getBookmarkDao() {
        return bookmarkDao;
    }

    class DatabaseHelper extends OrmLiteSqliteOpenHelper {

        /**
         * Passed to the open helper; raising it makes onUpgrade run with the stored version as
         * oldVersion.
         */
        private static final int VERSION = 1;

        private Dao<BookRecord, String> bookRecordDao;
        private Dao<Chapter, String> chapterDao;
        private Dao<Bookmark, Integer> bookmarkDao;

        DatabaseHelper(Context context, String databaseName) {
            super(context, databaseName, null, DatabaseHelper.VERSION);
        }

        /**
         * Runs when the database file is first created; the three tables are created in order, and
         * an SQLException becomes unchecked so that opening fails.
         */
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, BookRecord.class);
                TableUtils.createTable(connectionSource, Chapter.class);
                TableUtils.createTable(connectionSource, Bookmark.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase,
                              ConnectionSource connectionSource,
                              int oldVersion,
                              int newVersion) {
            // Only a stored version below 1 rebuilds the schema: the three tables are dropped,
            // with errors for missing tables ignored, and recreated through onCreate, which
            // discards their rows. An upgrade from version 1 does nothing.
            if (oldVersion < 1) {
                try {
                    TableUtils.dropTable(connectionSource, BookRecord.class, true);
                    TableUtils.dropTable(connectionSource, Chapter.class, true);
                    TableUtils.dropTable(connectionSource, Bookmark.class, true);
                    this.onCreate(sqLiteDatabase, connectionSource);
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        /**
         * Looks up the OrmLite DAO once and caches it in the field, and the next two getters do
         * the same; close resets these caches so the next call fetches again.
         */
        Dao<BookRecord, String> getBookRecordDao() throws SQLException {
            if (bookRecordDao == null) {
                bookRecordDao = getDao(BookRecord.class);
            }
            return bookRecordDao;
        }

        Dao<Chapter, String> getChapterDao() throws SQLException {
            if (chapterDao == null) {
                chapterDao = getDao(Chapter.class);
            }
            return chapterDao;
        }

        Dao<Bookmark, Integer> getBookmarkDao() throws SQLException {
            if (bookmarkDao == null) {
                bookmarkDao = getDao(Bookmark.class);
            }
            return bookmarkDao;
        }

        @Override
        public void close() {
            // The base helper closes first, then the cached DAOs are cleared so none is handed out
            // after the close.
            super.close();
            bookRecordDao = null;
            chapterDao = null;
            bookmarkDao = null;
        }
    }

}
