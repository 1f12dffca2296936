/*
 * Tests whether a timestamp falls before the start of the current day.
 */
package com.valtabex.reader.common.util;

import java.util.Calendar;

/**
 * 日期判断
 */
public class DateUtil {

    /** 时间戳是否早于今天零点，即距今已跨过一天 */
    public static boolean isNewDay(long timestamp) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Midnight is taken in the default time zone, so 23:59 yesterday counts as a new day and
        // 00:01 today does not.
        return timestamp < today.getTimeInMillis();
    }
}
