/*
 * Holds one per-user database connection and one key-value helper, both built for a data id, and
 * lets subclasses decide how the database is created. init builds both for the given id, and reset
 * rebinds them to a new id. The typed set and get methods pass straight through to the key-value
 * helper. Subclasses supply createDatabase and may turn closable off so that their current
 * instances are kept across resets.
 */
package com.valtabex.reader.base.content;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.valtabex.reader.base.content.kv.Key;
import com.valtabex.reader.base.content.kv.KeyValueHelper;

import java.util.Set;

/**
 * 与用户关联的内容管理器基类
 *
 * @param <E> 管理器关联的关联数据库实现
 */
public abstract class ContentManager<E extends OrmLiteSqliteOpenHelper> {

    private Context mContext;
    private long mDataId;
    /**
     * volatile makes an instance that reset writes here visible to other threads reading these
     * fields.
     */
    private volatile E mDatabase;
    private volatile KeyValueHelper mKVHelper;
    private boolean closable = true;

    /**
     * Must run before any key-value call, because those methods dereference mKVHelper without a
     * null check; it replaces any earlier instances without closing them.
     */
    public void init(final Context context, final long dataId) {
        mContext = context;
        mDataId = dataId;

        mDatabase = createDatabase(context, dataId);
        mKVHelper = KeyValueHelper.createKeyValueHelper(context, dataId);
    }

    public void reset(final Context context, final long dataId) {
        mContext = context;
        mDataId = dataId;

        // A missing instance is always created, even when closable is false. An existing one is
        // closed and rebuilt only when closable is true; otherwise it keeps the id it was built
        // with, while mDataId and getId already report the new one.
        if (mDatabase == null) {
            mDatabase = createDatabase(context, dataId);
        } else if (isClosable()) {
            mDatabase.close();
            mDatabase = createDatabase(context, dataId);
        }

        if (mKVHelper == null) {
            mKVHelper = KeyValueHelper.createKeyValueHelper(context, dataId);
        } else if (isClosable()) {
            mKVHelper.close();
            mKVHelper = KeyValueHelper.createKeyValueHelper(context, dataId);
        }
    }

    /** 关闭 */
    public void close() {
        // Only the key-value helper is closed here; mDatabase is left as it is.
        mKVHelper.close();
    }

    /** 获取当前关联的数据标识 */
    public long getId() {
        return mDataId;
    }

    protected boolean isClosable() {
        return this.closable;
    }

    /** 设置是否可以关闭 */
    protected void setClosable(boolean able) {
        this.closable = able;
    }

    /** 创建数据库连接 */
    protected abstract E createDatabase(Context context, long dataId);

    /* -------------------------------------------------------------------------
     * SharedPreferences
     * ------------------------------------------------------------------------- */
    public void setStringSet(Enum<? extends Key> key, Set<String> values) {
        mKVHelper.setStringSet(key, values);
    }

    public Set<String> getStringSet(Enum<? extends Key> key) {
        return mKVHelper.getStringSet(key);
    }

    public void setString(Enum<? extends Key> key, String value) {
        mKVHelper.setString(key, value);
    }

    public String getString(Enum<? extends Key> key) {
        return mKVHelper.getString(key);
    }

    public void setFloat(Enum<? extends Key> key, float value) {
        mKVHelper.setFloat(key, value);
    }

    public float getFloat(Enum<? extends Key> key) {
        return mKVHelper.getFloat(key);
    }

    public void setBoolean(Enum<? extends Key> key, boolean value) {
        mKVHelper.setBoolean(key, value);
    }

    public boolean getBoolean(Enum<? extends Key> key) {
        return mKVHelper.getBoolean(key);
    }

    public void setLong(Enum<? extends Key> key, long value) {
        mKVHelper.setLong(key, value);
    }

    public long getLong(Enum<? extends Key> key) {
        return mKVHelper.getLong(key);
    }

    public void setInt(Enum<? extends Key> key, int value) {
        mKVHelper.setInt(key, value);
    }

    public int getInt(Enum<? extends Key> key) {
        return mKVHelper.getInt(key);
    }
}
