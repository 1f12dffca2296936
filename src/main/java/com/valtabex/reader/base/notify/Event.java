/*
 * Gives each Event subclass an integer id from a shared counter, assigned the first time that
 * class is asked for, so ids start at 1 and follow request order within a process.
 */
package com.valtabex.reader.base.notify;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 基础事件对象
 */
public abstract class Event {

    //id生成器
    private static final AtomicInteger ID_ALLOCATE = new AtomicInteger();
    //事件类与id的对应表
    public static final Map<Class<? extends Event>, Integer> eventIds = new HashMap<>();

    /**
     * 实际事件id
     */
    private int mEventId = -1;

    /**
     * 事件id
     *
     * @param clazz clazz
     * @return 事件id
     */
    public static int getEventId(Class<? extends Event> clazz) {
        Integer result = eventIds.get(clazz);
        if (result == null) {
            result = ID_ALLOCATE.addAndGet(1);
            eventIds.put(clazz, result);
        }
        return result;
    }

    /**
     * 获得事件id
     *
     * @return 当前事件id
     */
    public final int getEventId() {
        // The -1 default marks an unset id; the first call resolves it from the runtime class and
        // caches it on the instance.
        if (mEventId < 0) {
            mEventId = getEventId(getClass());
        }
        return mEventId;
    }
}
