package com.valtabex.reader.core.setting.data.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.valtabex.reader.base.content.db.AbsDao;
import com.valtabex.reader.base.klog.KLog;

import java.sql.SQLException;

public class BookDownloadDao extends AbsDao<BookDownload, String> {

    public BookDownloadDao(OrmLiteSqliteOpenHelper databaseHelp, Dao<BookDownload, String> dao) {
        super(databaseHelp, dao);
    }

    /**
     * Errors are logged, not thrown, so callers cannot tell whether the row was removed.
     */
    public void deleteBook(String bookId) {
        try {
            dao.deleteById(bookId);
        } catch (SQLException e) {
            KLog.e(e);
        }
    }

    /**
     * Updates only rows matching bookId; an unknown id changes nothing and reports no error.
     */
    public void updateStatusAndTime(String bookId, int status, long time) {
        try {
            UpdateBuilder<BookDownload, String> update = dao.updateBuilder();
            // set the criteria like you would a QueryBuilder
            update.where().eq("book_id", bookId);
            // update the value of your field(s)
            update.updateColumnValue("status", status);
            update.updateColumnValue("timestamp", time);
            update.update();
        } catch (SQLException e) {
            KLog.e(e);
        }
    }

    /**
     * Leaves timestamp untouched; use updateStatusAndTime when the time should move too.
     */
    public void updateStatus(String bookId, int status) {
        try {
            UpdateBuilder<BookDownload, String> update = dao.updateBuilder();
            // set the criteria like you would a QueryBuilder
            update.where().eq("book_id", bookId);
            // update the value of your field(s)
            update.updateColumnValue("status", status);
            update.update();
        } catch (SQLException e) {
            KLog.e(e);
        }
    }

    /**
     * Only chapter progress changes; status and timestamp keep their stored values.
     */
    public void updateChapter(String bookId, int current, int last) {
        try {
            UpdateBuilder<BookDownload, String> update = dao.updateBuilder();
            // set the criteria like you would a QueryBuilder
            update.where().eq("book_id", bookId);
            // update the value of your field(s)
            update.updateColumnValue("current_chapter", current);
            update.updateColumnValue("last_chapter", last);
            update.update();
        } catch (SQLException e) {
            KLog.e(e);
        }
    }
}
