/*
 * Formats Date values into fixed Chinese-locale patterns, builds relative labels for list
 * timestamps, parses the full pattern and shifts a date by minutes. All pattern formatting goes
 * through one private helper that turns null into an empty string. formatDateForMomentList has its
 * own null check because it reads the date's time before formatting.
 */
package com.ixnebex.isport.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与解析。格式化方法对 null 返回空串。
 */
public class DateUtil {
    private static final String FULL_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // Builds a new SimpleDateFormat on each call because instances are not thread-safe;
        // Locale.CHINA fixes digits and separators whatever the device locale is.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 例如 2016-01-05 14:30:00
     */
    public static String formatFullDate(Date date) {
        return format(date, FULL_PATTERN);
    }

    /**
     * 例如 2016-01-05
     */
    public static String formatYMDDate(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    /**
     * 例如 2016年01月05日
     */
    public static String formatYMDCNDate(Date date) {
        return format(date, "yyyy年MM月dd日");
    }

    /**
     * 例如 2016-01-05 14:30
     */
    public static String formatYMDHMDate(Date date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * 例如 01-05
     */
    public static String formatMDDate(Date date) {
        return format(date, "MM-dd");
    }

    /**
     * 列表中的相对时间：刚刚、N分钟前、N小时前，更早的显示日期
     */
    public static String formatDateForMomentList(Date date) {
        if (date == null) {
            return "";
        }
        long diff = System.currentTimeMillis() - date.getTime();
        // A date in the future, for example from a clock difference, shows as yyyy-MM-dd HH:mm
        // instead of a negative age.
        if (diff < 0) {
            return formatYMDHMDate(date);
        }
        // Integer division rounds down: 59,999 ms is 0 minutes (刚刚), 150 minutes gives 2 hours
        // (2小时前), and 23 h 59 m still counts as hours.
        long minutes = diff / (60 * 1000);
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + "小时前";
        }
        // Older than a day: in the current calendar year the year is dropped, e.g. 01-05 14:30;
        // otherwise the full 2015-12-30 09:00 form is used.
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return format(date, "MM-dd HH:mm");
        }
        return formatYMDHMDate(date);
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss，格式不对时返回 null
     */
    public static Date parseFullDate(String text) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(FULL_PATTERN, Locale.CHINA);
        // Strict mode rejects out-of-range fields such as month 13 or day 32 instead of rolling
        // them over; extra text after a full match is still accepted, because parse(String) need
        // not read the whole input.
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * minutes 为正时往后、为负时往前
     */
    public static Date getDateBeforeOrAfterMinutes(Date date, int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries across hour, day and year boundaries, e.g. 23:50 plus 20 minutes
        // gives 00:10 the next day; date must be non-null.
        calendar.add(Calendar.MINUTE, minutes);
        return calendar.getTime();
    }
}
