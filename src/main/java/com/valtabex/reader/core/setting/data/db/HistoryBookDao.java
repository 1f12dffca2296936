/*
 * Typed wrapper for history_book rows keyed by a String id; it only passes the helper and Dao up
 * to AbsDao.
 */
package com.valtabex.reader.core.setting.data.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.valtabex.reader.base.content.db.AbsDao;

public class HistoryBookDao extends AbsDao<HistoryBook, String> {

    public HistoryBookDao(OrmLiteSqliteOpenHelper databaseHelp, Dao<HistoryBook, String> dao) {
        super(databaseHelp, dao);
    }
}
