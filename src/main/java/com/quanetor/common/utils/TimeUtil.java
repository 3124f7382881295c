package com.quanetor.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the app. All times are epoch milliseconds in the device's time zone.
 */
public class TimeUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * Midnight at the start of today.
     */
    public static long getTruncateTimeToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * e.g. 2020-01-05
     */
    public static String getDateFromMillisecond(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /**
     * e.g. 2020-01-05 08:30:12
     */
    public static String getDateandSecondFromMillisecond(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    /**
     * e.g. 2020-01-05 08:30:12.345
     */
    public static String getDateandMillisecondFromMillisecond(long millis) {
        return format("yyyy-MM-dd HH:mm:ss.SSS", millis);
    }

    /**
     * The current time to the millisecond, the prefix of log lines, e.g. 2020-01-05 08:30:12.345
     */
    public static String getNowTimeMills() {
        return getDateandMillisecondFromMillisecond(System.currentTimeMillis());
    }

    /**
     * How long ago something happened: 刚刚 under a minute, "N分钟前" under an hour, "N小时前"
     * since the start of today, 昨天, "N天前" within a week, else the date (2020-01-05). A time in
     * the future reads 刚刚.
     */
    public static String getDownloadFinishDisplay(long millis) {
        long now = System.currentTimeMillis();
        long diff = now - millis;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        long today = getTruncateTimeToday();
        if (millis >= today) {
            return diff / HOUR + "小时前";
        }
        if (millis >= today - DAY) {
            return "昨天";
        }
        if (millis >= today - 6 * DAY) {
            return ((today - millis - 1) / DAY + 1) + "天前";
        }
        return getDateFromMillisecond(millis);
    }

    /**
     * The weekday of the given time, e.g. 星期三.
     */
    public static String getWeekName(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
