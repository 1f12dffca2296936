/*
 * Replaces the whole hot-word suggestion table with a new list in a single transaction.
 */
package com.valtabex.reader.core.index.data.search;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.valtabex.reader.base.content.db.AbsDao;
import com.valtabex.reader.base.klog.KLog;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class SearchSuggestionDao extends AbsDao<SearchHotWord, String> {

    public SearchSuggestionDao(OrmLiteSqliteOpenHelper helper, Dao<SearchHotWord, String> dao) {
        super(helper, dao);
    }

    public void replaceAll(final List<SearchHotWord> updateList) {
        try {
            Callable<Boolean> TX = () -> {
                // The delete has no where clause, so every existing suggestion row is removed
                // first.
                DeleteBuilder<SearchHotWord, String> deleteBuilder = dao.deleteBuilder();
                deleteBuilder.delete();
                for (SearchHotWord item : updateList) {
                    // createOrUpdate means that two items sharing a key leave a single row holding
                    // the last one's values.
                    dao.createOrUpdate(item);
                }
                return true;
            };
            TransactionManager transactionManager = new TransactionManager(mHelper.getConnectionSource());
            // The delete and the inserts commit together. On failure they roll back, so the old
            // suggestions remain and the error only reaches KLog.e.
            transactionManager.callInTransaction(TX);
        } catch (SQLException e) {
            KLog.e(e);
        }
    }
}
