/*
 * Wraps the category table DAO with a single query that filters rows by category type.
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

public class CategoryDao extends AbsDao<CategoryItem, Integer> {

    public CategoryDao(OrmLiteSqliteOpenHelper helper, Dao<CategoryItem, Integer> dao) {
        super(helper, dao);
    }

    public List<CategoryItem> queryByCategoryType(int categoryType) {
        try {
            QueryBuilder<CategoryItem, Integer> queryBuilder = dao.queryBuilder();
            Where<CategoryItem, Integer> where = queryBuilder.where();
            where.eq(CategoryItem.FIELD_CATEGORY_TYPE, categoryType);
            return queryBuilder.query();
        } catch (SQLException e) {
            KLog.e(e);
            return null;
        }
    }

}
