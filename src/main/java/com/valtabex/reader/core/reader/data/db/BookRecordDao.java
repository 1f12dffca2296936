/*
 * Adds a delete-by-id operation to the generic DAO for BookRecord rows.
 */
package com.valtabex.reader.core.reader.data.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.valtabex.reader.base.content.db.AbsDao;
import com.valtabex.reader.base.klog.KLog;

import java.sql.SQLException;

public class BookRecordDao extends AbsDao<BookRecord, String> {

    public BookRecordDao(OrmLiteSqliteOpenHelper helper, Dao<BookRecord, String> targetDao) {
        super(helper, targetDao);
    }

    /**
     * Deletes the rows whose id column equals bookId, so a record's id is matched against a book
     * id. An SQLException is only logged, and the caller cannot tell a failure from a success.
     */
    public void deleteById(String bookId) {
        try {
            DeleteBuilder<BookRecord, String> builder = dao.deleteBuilder();
            builder.where().eq(BookRecord.BOOK_RECORD_ID, bookId);
            builder.delete();
        } catch (SQLException e) {
            KLog.e(e);
        }
    }
}
