/*
 * Overrides queryAll on the search history DAO so that results come newest first.
 */
package com.valtabex.reader.core.index.data.search;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.valtabex.reader.base.content.db.AbsDao;
import com.valtabex.reader.base.klog.KLog;

import java.sql.SQLException;
import java.util.List;

public class SearchHistoryDao extends AbsDao<SearchHistory, String> {

    public SearchHistoryDao(OrmLiteSqliteOpenHelper helper, Dao<SearchHistory, String> dao) {
        super(helper, dao);
    }

    @Override
    public List<SearchHistory> queryAll() {
        try {
            // false means descending, so a timestamp of 2000 is listed before one of 1000. A
            // failure returns null after calling KLog.e.
            return dao.queryBuilder().orderBy(SearchHistory.FIELD_TIMESTAMP, false).query();
        } catch (SQLException e) {
            KLog.e(e);
            return null;
        }
    }

}
