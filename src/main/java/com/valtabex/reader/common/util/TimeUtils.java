/*
 * Decides whether data cached at a given time is older than one day.
 */
package com.valtabex.reader.common.util;

/**
 * 缓存时效
 */
public class TimeUtils {
    /** 缓存数据的有效期：一天 */
    private static final long EXPIRE_MILLIS = 24 * 60 * 60 * 1000L;

    /** 上次更新时间距今超过有效期（或从未更新）时过期 */
    public static boolean isExpired(long lastTimestamp) {
        // A timestamp of 0 is always expired, and a timestamp in the future never is, since the
        // difference is negative.
        return System.currentTimeMillis() - lastTimestamp > EXPIRE_MILLIS;
    }
}
