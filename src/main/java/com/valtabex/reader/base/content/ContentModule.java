/*
 * Keeps one shared registry that hands out a single ContentManager per manager class, all bound to
 * the current data id. init must supply the Context before create, since new managers are
 * initialised with it. reset changes the id and rebinds every existing manager. destroy closes and
 * drops one manager, so the next create builds a fresh instance. Changes to the map are made under
 * a lock on ContentModule.class.
 */
package com.valtabex.reader.base.content;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 与用户关联的内容管理器工厂类
 */
public class ContentModule {

    private static final String MODULE_NAME = "ContentManagerFactory";
    private static final ContentModule module = new ContentModule();

    /**
     * Starts at 0, so managers created before any reset are initialised with id 0.
     */
    private long id = 0;
    private Context mContext;
    private Map<Class<? extends ContentManager>, ContentManager> managers;

    private ContentModule() {
        managers = new HashMap<>();
    }

    public static ContentModule getInstance() {
        return module;
    }

    /**
     * 初始化数据管理器工厂的Context
     */
    public void init(final Context context) {
        mContext = context;
    }

    /**
     * 销毁管理器
     */
    public <T extends ContentManager> void destroy(Class<T> clazz) {
        ContentManager manager = managers.get(clazz);
        if (manager == null){
            return;
        }

        synchronized (ContentModule.class) {
            // After close and remove, a later create for this class builds and initialises a new
            // instance.
            managers.get(clazz).close();
            managers.remove(clazz);
        }
    }

    /**
     * 重置数据标识，并重置所有已经创建的管理器
     */
    public void reset(long id) {
        this.id = id;

        synchronized (ContentModule.class) {
            for (ContentManager manager : managers.values()) {
                manager.reset(mContext, this.id);
            }
        }
    }

    /**
     * 获取相应类型的管理器
     * @param clazz 管理器类对象
     * @param <T> ContentManager实现
     * @return 对应类型的管理器实例
     */
    public <T extends ContentManager> T create(Class<T> clazz) {
        // A cached manager found by this unlocked read is returned as is; the lock and the second
        // read run only on a miss.
        T manager = (T)managers.get(clazz);
        if (manager == null) {
            synchronized (ContentModule.class) {
                manager = (T)managers.get(clazz);
                if (manager == null) {
                    try {
                        // newInstance needs a public no-argument constructor. Example: after
                        // reset(7), a first create(X.class) builds X and calls init(context, 7).
                        manager = clazz.newInstance();
                        manager.init(mContext, id);
                    } catch (InstantiationException e) {
                        Log.e(MODULE_NAME, "create data manager instance error", e);
                    } catch (IllegalAccessException e) {
                        Log.e(MODULE_NAME, "create data manager instance error", e);
                    }
                    managers.put(clazz, manager);
                } else if (manager.getId() != id){
                    manager.reset(mContext, id);
                }
            }
        }
        return manager;
    }

}
