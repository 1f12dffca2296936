/*
 * Wraps an ORMLite Dao with one-call CRUD helpers. Each helper catches SQLException, logs it
 * through KLog and turns it into a sentinel result: false for the boolean methods, null for the
 * queries, -1 for update, and nothing for deleteAll. Subclasses reach the wrapped dao, and the
 * open helper when one was given, through protected fields.
 */
package com.valtabex.reader.base.content.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.valtabex.reader.base.klog.KLog;

import java.sql.SQLException;
import java.util.List;

/**
 * 数据表操作辅助类
 *
 * @param <T> 数据实体类型
 * @param <ID> 数据实体的主键类型
 */
public abstract class AbsDao<T, ID> {

    protected Dao<T, ID> dao;
    /**
     * Stays null when the single-argument constructor is used.
     */
    protected OrmLiteSqliteOpenHelper mHelper;

    public AbsDao(Dao<T, ID> dao) {
        this.dao = dao;
    }

    public AbsDao(OrmLiteSqliteOpenHelper helper, Dao<T, ID> dao) {
        this.mHelper = helper;
        this.dao = dao;
    }


    /**
     * 保存列表
     * @param t 数据实体列表
     * @return 是否保存成功
     */
    public boolean saveAll(List<T> t) {
        try {
            // create on a collection returns the number of rows inserted, so an empty list gives 0
            // and reports false.
            int result = dao.create(t);
            return result > 0;
        } catch (SQLException e) {
            KLog.e(e);
            return false;
        }
    }

    /**
     * 保存单个实体
     * @param t 数据实体
     * @return 是否保存成功
     */
    public boolean save(T t) {
        try {
            int result = dao.create(t);
            return result > 0;
        } catch (SQLException e) {
            KLog.e(e);
            return false;
        }
    }

    /**
     * 根据id获取实体
     * @param id 数据实体id
     * @return 数据实体
     */
    public T query(ID id) {
        try {
            // Null means either that no row has this id or that the query failed; callers cannot
            // tell which.
            return dao.queryForId(id);
        } catch (SQLException e) {
            KLog.e(e);
            return null;
        }
    }

    /**
     * 获取全部数据
     * @return 数据列表
     */
    public List<T> queryAll() {
        try {
            // A failure returns null rather than an empty list, so callers must check for null.
            return dao.queryForAll();
        } catch (SQLException e) {
            KLog.e(e);
            return null;
        }
    }

    /**
     * 根据实体id更新数据
     * @param t 数据实体
     * @return 更新的记录数
     */
    public int update(T t) {
        try {
            // -1 marks a failure and is kept apart from 0, which means no row matched the entity's
            // id.
            return dao.update(t);
        } catch (SQLException e) {
            KLog.e(e);
            return -1;
        }
    }

    /**
     * 保存或更新数据
     * @param t 数据实体
     * @return 数据是否保存成功或更新成功
     */
    public boolean createOrUpdate(T t) {
        try {
            CreateOrUpdateStatus result = dao.createOrUpdate(t);
            // True when a row was inserted or an existing row was changed.
            return result.isCreated() || result.isUpdated();
        } catch (SQLException e) {
            KLog.e(e);
            return false;
        }
    }

    /**
     * 删除数据
     * @param t 数据实体
     * @return 是否删除成功
     */
    public boolean delete(T t) {
        try {
            int result = dao.delete(t);
            return result > 0;
        } catch (SQLException e) {
            KLog.e(e);
        }
        return false;
    }

    public void deleteAll() {
        try {
            // The builder has no where clause, so delete removes every row in the table.
            DeleteBuilder<T, ID> builder = dao.deleteBuilder();
            builder.delete();
        } catch (SQLException e) {
            KLog.e(e);
        }
    }
}
