package com.quanetor.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of messages and comments, the way chat apps show them: 刚刚, "N分钟前", "今天 08:30",
 * "昨天 08:30", "01-05 08:30" in this year, "2019-01-05 08:30" before it.
 */
public class TimeFormatterUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    private static SimpleDateFormat sTimeFormat;
    private static SimpleDateFormat sMonthDayFormat;
    private static SimpleDateFormat sFullFormat;

    /**
     * Sets up the formats in the current locale and time zone (called at start-up; the first
     * format call does it otherwise).
     */
    public static synchronized void init() {
        Locale locale = Locale.getDefault();
        sTimeFormat = new SimpleDateFormat("HH:mm", locale);
        sMonthDayFormat = new SimpleDateFormat("MM-dd HH:mm", locale);
        sFullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);
    }

    public static synchronized String formatCommentLikeTime(long millis) {
        if (sTimeFormat == null) {
            init();
        }
        long now = System.currentTimeMillis();
        long diff = now - millis;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        Date date = new Date(millis);
        long today = TimeUtil.getTruncateTimeToday();
        if (millis >= today) {
            return "今天 " + sTimeFormat.format(date);
        }
        if (millis >= today - 24 * HOUR) {
            return "昨天 " + sTimeFormat.format(date);
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(now);
        if (then.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {
            return sMonthDayFormat.format(date);
        }
        return sFullFormat.format(date);
    }
}
