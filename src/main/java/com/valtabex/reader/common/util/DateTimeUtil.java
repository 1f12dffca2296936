/*
 * Formats and parses dates with SimpleDateFormat patterns and turns a date string into a short
 * relative label. The labels come from string resources read once through CommonUtil.context when
 * the class loads, so that context must be set before first use. Each call creates a new
 * SimpleDateFormat in the default locale and time zone.
 */
package com.valtabex.reader.common.util;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.CommonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {


    public static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String TIME_FORMAT = "HH:mm";
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    private static String defaultFormat = "yyyy年MM月dd日";
    private static String dotFormat = "yyyy.MM.dd";
    private static final int HOURS_PER_DAY = 24;
    private static final int DAY_THRESHOLD = 2;

    private static final int MINUTES_PER_HOUR = 60;
    /**
     * Resolved during class initialization; a null CommonUtil.context makes the class fail to
     * load.
     */
    private static final String TODAY_TEXT = CommonUtil.context.getString(R.string.date_time_util_today);
    private static final String YESTERDAY_TEXT = CommonUtil.context.getString(R.string.date_time_util_yesterday);
    private static final String SECONDS_TEXT = CommonUtil.context.getString(R.string.date_time_util_sec);
    private static final String MINUTES_TEXT =CommonUtil.context.getString(R.string.date_time_util_min);
    private static final String HOURS_TEXT = CommonUtil.context.getString(R.string.date_time_util_hour);





    /**
     * A null date gives ""; a blank pattern uses defaultFormat; an invalid pattern is caught and
     * also gives "".
     */
    public static String formatDate(Date date, String format) {
        if (date == null) {
            return "";
        }
        if (ReaderTextUtil.isBlank(format)) {
            format = defaultFormat;
        }
        try {
            return new SimpleDateFormat(format).format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * A blank pattern falls back to dotFormat, and unparseable text gives null. A null txt makes
     * parse throw NullPointerException, which is not caught.
     */
    public static Date parseDate(String txt, String format) {
        if (ReaderTextUtil.isBlank(format)) {
            format = dotFormat;
        }
        Date date = null;
        try {
            date = new SimpleDateFormat(format).parse(txt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getRelativeTime(String dateTxt, String format) {
        // The pattern has no blank fallback here, and a null or invalid pattern throws before the
        // try.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        try {
            Date s = sdf.parse(dateTxt);

            long now = calendar.getTimeInMillis();
            calendar.setTime(s);
            long originalCreateDate = calendar.getTimeInMillis();

            // The difference is absolute, so future times get the same labels as past ones.
            long subtract = Math.abs(now - originalCreateDate);
            long seconds = subtract / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            // Integer division truncates at each step: 150 seconds gives 2 minutes, and 47 hours
            // gives 1 day.
            long days = hours / HOURS_PER_DAY;
            // a parsed time at hour 0 is reported by day only
            if (calendar.get(Calendar.HOUR_OF_DAY)==0) {
                // With hour 0, days 0 gives today, 1 gives yesterday, and 2 or more gives the
                // yyyy-MM-dd date.
                if(days==0){
                    return TODAY_TEXT;
                }else if(days<DAY_THRESHOLD){
                    return YESTERDAY_TEXT;
                }else{
                    return new SimpleDateFormat("yyyy-MM-dd").format(s);
                }
            }else{
                // Examples: 90 seconds ago gives "1" plus MINUTES_TEXT; 30 hours gives 1 day, so
                // yesterday; 50 hours gives the yyyy-MM-dd date.
                if(seconds<60 ){
                    return seconds + SECONDS_TEXT;
                }else if(minutes<60){
                    return (minutes) + MINUTES_TEXT;
                }else if(hours<HOURS_PER_DAY){
                    return hours + HOURS_TEXT;
                }else if(days<DAY_THRESHOLD){
                    return YESTERDAY_TEXT;
                }else{
                    return new SimpleDateFormat("yyyy-MM-dd").format(s);
                }
            }


        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The long is epoch milliseconds. Unlike the Date overload, there is no null check or
     * blank-pattern fallback.
     */
    public static String formatDate(long txt, String format) {
        Date date = new Date(txt);
        return new SimpleDateFormat(format).format(date);
    }


}
