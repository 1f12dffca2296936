/*
 * Wraps an OrmLite Dao for ChapterSource rows keyed by a String id and adds no methods of its own.
 */
package com.valtabex.reader.core.reader.data.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.valtabex.reader.base.content.db.AbsDao;

public class ChapterSourceDao extends AbsDao<ChapterSource, String> {

    public ChapterSourceDao(OrmLiteSqliteOpenHelper helper, Dao<ChapterSource, String> targetDao) {
        super(helper, targetDao);
    }
}
