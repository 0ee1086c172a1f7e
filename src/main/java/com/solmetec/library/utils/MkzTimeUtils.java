/*
 * Time helpers pinned to a fixed GMT+08:00 zone and the China locale: millisecond duration
 * constants, calendars and date formats in that zone, day parsing, same-day checks and whole-year
 * gaps. getDate truncates an instant to midnight in that zone, and isToday compares two such
 * calendars. The day boundary is therefore GMT+8 midnight whatever the device zone is. Every
 * reading of "now" goes through getCurrentTimeMillis.
 */
package com.solmetec.library.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class MkzTimeUtils {

    private MkzTimeUtils() {

    }

    public static final long ONE_SECOND = 1000L;
    public static final long ONE_MINUTE = 60 * ONE_SECOND;
    public static final long ONE_HOUR = 60 * ONE_MINUTE;
    /**
     * 24 hours is 86,400,000 ms; ONE_WEEK is 7 times that.
     */
    public static final long ONE_DAY = 24 * ONE_HOUR;
    public static final long HALF_DAY = ONE_DAY / 2;
    public static final long ONE_WEEK = 7 * ONE_DAY;
    public static final String GMT_8 = "GMT+08:00";

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(GMT_8), Locale.CHINA);
        calendar.setTimeInMillis(MkzTimeUtils.getCurrentTimeMillis());
        return calendar;
    }

    public static Calendar getCalendar(long timeMillis) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(GMT_8), Locale.CHINA);
        calendar.setTimeInMillis(MkzTimeUtils.getCurrentTimeMillis());
        calendar.setTimeInMillis(timeMillis);
        return calendar;
    }

    /**
     * A new formatter is built on each call because SimpleDateFormat is not thread-safe, so no
     * instance is shared between callers.
     */
    public static SimpleDateFormat buildSimpleDateFormat(String pattern) {
        //noinspection all
        final SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        //noinspection all
        dateFormat.setTimeZone(TimeZone.getTimeZone(GMT_8));
        return dateFormat;
    }

    /**
     * The string is parsed as yyyy-MM-dd at midnight GMT+8. On a ParseException it returns the
     * current instant, not truncated to the day, instead of throwing.
     */
    public static Date getYearMonthDay(String formatted) {
        Date date;
        try {
            SimpleDateFormat sdf = MkzTimeUtils.buildSimpleDateFormat(MkzStringUtils.FORMAT_FILE_DATE);
            date = sdf.parse(formatted);
        } catch (ParseException e) {
            date = new Date(MkzTimeUtils.getCurrentTimeMillis());
        }
        return date;
    }

    /**
     * clear() zeroes every field, including hour, minute, second and millisecond, but keeps the
     * time zone. set(y, m, d) then gives midnight GMT+8 of the day that contains timeMills.
     */
    private static Calendar getDate(long timeMills) {
        Calendar today = MkzTimeUtils.getCalendar();
        today.setTimeInMillis(timeMills);
        int y = today.get(Calendar.YEAR);
        int m = today.get(Calendar.MONTH);
        int d = today.get(Calendar.DATE);
        today.clear();
        today.set(y, m, d);
        return today;
    }

    private static Calendar getToday(long now) {
        return getDate(now);
    }

    public static Calendar getToday() {
        long now = MkzTimeUtils.getCurrentTimeMillis();
        return getDate(now);
    }

    /**
     * Calendar.equals compares the instant and the calendar settings. Both sides come from
     * getDate, so they are equal exactly when both times fall on the same GMT+8 calendar day.
     */
    public static boolean isToday(long time) {
        return getToday(time).equals(MkzTimeUtils.getToday());
    }

    /**
     * Years count as 365 days, leap days are ignored, and integer division truncates: 400 days ago
     * gives 1. A time at or after now gives 0.
     */
    public static long getYearGap(long time) {
        long currentTimeMillis = MkzTimeUtils.getCurrentTimeMillis();
        if (currentTimeMillis <= time) {
            return 0;
        } else {
            return (currentTimeMillis - time) / (365 * ONE_DAY);
        }
    }
}
