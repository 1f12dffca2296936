/*
 * Adds a query and a delete by book id to the generic DAO for Bookmark rows.
 */
package com.valtabex.reader.core.reader.data.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.valtabex.reader.base.content.db.AbsDao;
import com.valtabex.reader.base.klog.KLog;

import java.sql.SQLException;
import java.util.List;

public class BookmarkDao extends AbsDao<Bookmark, Integer> {

    public BookmarkDao(OrmLiteSqliteOpenHelper helper, Dao<Bookmark, Integer> targetDao) {
        super(helper, targetDao);
    }

    /**
     * Returns the book's bookmarks with no ORDER BY, so their order is not fixed. On an
     * SQLException it logs and returns null, so callers must tell null (failure) apart from an
     * empty list (no bookmarks).
     */
    public List<Bookmark> queryByBookId(String bookId) {
        try {
            return dao.queryBuilder().where().eq(Bookmark.BOOK_ID, bookId).query();
        } catch (SQLException e) {
            KLog.e(e);
        }
        return null;
    }

    /**
     * Deletes the book's bookmarks. Errors are logged and swallowed.
     */
    public void deleteByBookId(String bookId) {
        try {
            DeleteBuilder<Bookmark, Integer> builder = dao.deleteBuilder();
            builder.where().eq(Bookmark.BOOK_ID, bookId);
            builder.delete();
        } catch (SQLException e) {
            KLog.e(e);
        }
    }

}
