/*
 * Wraps the ranking item DAO with a query that returns all items of one rank type.
 */
package com.valtabex.reader.core.index.data.search;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.valtabex.reader.base.content.db.AbsDao;
import com.valtabex.reader.base.klog.KLog;

import java.sql.SQLException;
import java.util.List;

public class RankingItemDao extends AbsDao<RankingItem, String> {

    public RankingItemDao(OrmLiteSqliteOpenHelper helper, Dao<RankingItem, String> dao) {
        super(helper, dao);
    }

    public List<RankingItem> queryByRankType(int rankType) {
        try {
            QueryBuilder<RankingItem, String> queryBuilder = dao.queryBuilder();
            Where<RankingItem, String> where = queryBuilder.where();
            where.eq(RankingItem.FIELD_RANK_TYPE, rankType);
            return queryBuilder.query();
        } catch (SQLException e) {
            KLog.e(e);
            return null;
        }
    }
}
