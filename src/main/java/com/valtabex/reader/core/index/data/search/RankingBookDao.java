/*
 * Binds the shared DAO base to RankingBook with an Integer key matching its type column, without
 * adding methods.
 */
package com.valtabex.reader.core.index.data.search;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.valtabex.reader.base.content.db.AbsDao;

public class RankingBookDao extends AbsDao<RankingBook, Integer> {

    public RankingBookDao(OrmLiteSqliteOpenHelper helper, Dao<RankingBook, Integer> dao) {
        super(helper, dao);
    }
}
