/*
 * Adds shelf-specific queries and updates on top of the collected_book DAO. queryAll orders books
 * by sequence, and updateAll saves a batch inside one transaction. The single-column updaters
 * change only the named columns of the row matching a book id, leaving every other column as
 * stored. Each failure is caught: the list query returns null, the counting updates return -1, and
 * the batch update returns nothing.
 */
package com.valtabex.reader.core.index.data.search;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.valtabex.reader.base.content.db.AbsDao;
import com.valtabex.reader.base.klog.KLog;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class CollectedBookDao extends AbsDao<CollectedBook, String> {

    public CollectedBookDao(OrmLiteSqliteOpenHelper helper, Dao<CollectedBook, String> dao) {
        super(helper, dao);
    }

    @Override
    public List<CollectedBook> queryAll() {
        try {
            QueryBuilder<CollectedBook, String> queryBuilder = dao.queryBuilder();
            // Ascending sequence puts the smallest value first. Rows migrated with the 99999
            // default sort before rows stamped with millisecond timestamps such as 1700000000000.
            queryBuilder.orderBy(CollectedBook.FIELD_SEQUENCE, true);
            return queryBuilder.query();
        } catch (SQLException ex) {
            ex.printStackTrace();
            // null signals a query failure, as distinct from an empty shelf.
            return null;
        }
    }

    public void updateAll(final List<CollectedBook> updateList) {
        // Every bean is matched by its id. A bean whose row does not exist updates nothing and
        // raises no error.
        Callable<Boolean> TX = () -> {
            for (CollectedBook bean : updateList) {
                dao.update(bean);
            }
            return true;
        };
        try {
            TransactionManager transactionManager = new TransactionManager(mHelper.getConnectionSource());
            // Runs all updates as one unit, so a failure partway rolls back the earlier ones.
            transactionManager.callInTransaction(TX);
        } catch (SQLException e) {
            // The failure is only passed to KLog.e; callers get no signal that nothing was saved.
            KLog.e(e);
        }
    }

    /**
     * 更新指定收藏书籍的数据源
     *
     * @param bookId 书籍id
     * @param source 书籍数据源名
     * @param sourceId 书籍数据源id
     * @return 更新的行数
     */
    public int updateSource(String bookId, String source, String sourceId) {
        try {
            UpdateBuilder<CollectedBook, String> updateBuilder = dao.updateBuilder();
            Where<CollectedBook, String> where = updateBuilder.where();
            where.eq(CollectedBook.FIELD_BOOK_ID, bookId);
            updateBuilder.updateColumnValue(CollectedBook.FIELD_SOURCE, source);
            updateBuilder.updateColumnValue(CollectedBook.FIELD_SOURCE_ID, sourceId);
            return updateBuilder.update();
        } catch (SQLException e) {
            KLog.e(e);
            return -1;
        }
    }

    /**
     * 更新指定收藏书籍的sequence
     *
     * @param bookId 书籍id
     * @param sequence 书籍sequence
     * @return 更新的行数
     */
    public int updateSequence(String bookId, long sequence) {
        try {
            UpdateBuilder<CollectedBook, String> updateBuilder = dao.updateBuilder();
            Where<CollectedBook, String> where = updateBuilder.where();
            where.eq(CollectedBook.FIELD_BOOK_ID, bookId);
            // Rewriting sequence moves the book within queryAll's ordering without touching its
            // other columns.
            updateBuilder.updateColumnValue(CollectedBook.FIELD_SEQUENCE, sequence);
            return updateBuilder.update();
        } catch (SQLException e) {
            KLog.e(e);
            return -1;
        }
    }

    /**
     * 更新指定收藏书籍的更新状态和最后阅读时间
     *
     * @param bookId 书籍id
     * @param isUpdate 是否有最新数据
     * @param lastReadDate 更新最后阅读时间
     * @return 更新的行数
     */
    public int updateReadStatus(String bookId, boolean isUpdate, String lastReadDate) {
        try {
            UpdateBuilder<CollectedBook, String> updateBuilder = dao.updateBuilder();
            Where<CollectedBook, String> where = updateBuilder.where();
            where.eq(CollectedBook.FIELD_BOOK_ID, bookId);
            // Typically used to clear the update flag that checkChapterUpdate can only set.
            updateBuilder.updateColumnValue(CollectedBook.FIELD_IS_UPDATE, isUpdate);
            updateBuilder.updateColumnValue(CollectedBook.FIELD_LAST_READ_DATE, lastReadDate);
            return updateBuilder.update();
        } catch (SQLException e) {
            KLog.e(e);
            return -1;
        }
    }

    /**
     * 更新收藏记录的书籍更新状态
     *
     * @param bookId 书籍id
     * @param isUpdate 是否有更新
     * @param updated 更新时间
     * @param lastChapter 章节名
     * @return 成功个数
     */
    public int updateChapterStatus(String bookId, boolean isUpdate, String updated, String lastChapter) {
        try {
            UpdateBuilder<CollectedBook, String> updateBuilder = dao.updateBuilder();
            Where<CollectedBook, String> where = updateBuilder.where();
            where.eq(CollectedBook.FIELD_BOOK_ID, bookId);
            // All three columns are written in one UPDATE statement, so they change together.
            updateBuilder.updateColumnValue(CollectedBook.FIELD_IS_UPDATE, isUpdate);
            updateBuilder.updateColumnValue(CollectedBook.FIELD_UPDATED, updated);
            updateBuilder.updateColumnValue(CollectedBook.FIELD_LAST_CHAPTER, lastChapter);
            return updateBuilder.update();
        } catch (SQLException e) {
            KLog.e(e);
            return -1;
        }
    }

}
