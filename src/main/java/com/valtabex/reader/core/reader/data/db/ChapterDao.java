/*
 * Adds book-scoped operations to the generic DAO for Chapter rows, matching on the "book_id"
 * column. The delete and replace methods run inside an OrmLite transaction on the helper's
 * connection source. Each method logs an SQLException instead of throwing it.
 */
package com.valtabex.reader.core.reader.data.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.valtabex.reader.base.content.db.AbsDao;
import com.valtabex.reader.base.klog.KLog;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class ChapterDao extends AbsDao<Chapter, String> {

    public ChapterDao(OrmLiteSqliteOpenHelper helper, Dao<Chapter, String> targetDao) {
        super(helper, targetDao);
    }

    public void deleteByBookId(final String bookId) {
        Callable<Boolean> callable = () -> {
            DeleteBuilder<Chapter, String> builder = dao.deleteBuilder();
            builder.where().eq("book_id", bookId);
            builder.delete();
            return true;
        };

        // callInTransaction commits when the callable returns and rolls back when it throws.
        TransactionManager manager = new TransactionManager(mHelper.getConnectionSource());
        try {
            manager.callInTransaction(callable);
        } catch (SQLException e) {
            KLog.e(e);
        }
    }

    /**
     * Returns null rather than an empty list when the query fails.
     */
    public List<Chapter> queryByBookId(String bookId) {
        try {
            return dao.queryBuilder().where().eq("book_id", bookId).query();
        } catch (SQLException e) {
            KLog.e(e);
        }
        return null;
    }

    /**
     * The delete and the writes share one transaction, so a failure partway through rolls back and
     * the old chapters stay. createOrUpdate keys on each chapter's id, so two chapters with the
     * same id leave one row holding the later values. An empty list just clears the book's
     * chapters.
     */
    public void replaceByBookId(final String bookId, final List<Chapter> chapters) {
        Callable<Boolean> callable = () -> {
            DeleteBuilder<Chapter, String> builder = dao.deleteBuilder();
            builder.where().eq("book_id", bookId);
            builder.delete();

            for (Chapter chapter : chapters) {
                dao.createOrUpdate(chapter);
            }
            return true;
        };

        TransactionManager manager = new TransactionManager(mHelper.getConnectionSource());
        try {
            manager.callInTransaction(callable);
        } catch (SQLException e) {
            KLog.e(e);
        }
    }
}
