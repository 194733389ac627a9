package com.obsavik.epaper.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing, formatting and calendar helpers.
 */
public class DateUtils {

    public static Date String2Date(String format, String dateStr) {
        if (dateStr == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String Date2String(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /** Re-formats dateStr from one pattern to another; the input is returned when it does not parse. */
    public static String String2typeStr(String dateStr, String fromFormat, String toFormat) {
        Date date = String2Date(fromFormat, dateStr);
        return date == null ? dateStr : Date2String(date, toFormat);
    }

    /** Whole days from start to end (negative when end is earlier; 0 when either is missing). */
    public static long getIntervalCount2(Date start, Date end) {
        if (start == null || end == null) {
            return 0;
        }
        return (end.getTime() - start.getTime()) / (24L * 60 * 60 * 1000);
    }

    public static boolean isToday(Date date) {
        Calendar c = Calendar.getInstance();
        Calendar d = Calendar.getInstance();
        d.setTime(date);
        return c.get(Calendar.YEAR) == d.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == d.get(Calendar.DAY_OF_YEAR);
    }

    /** month is 0-based, as Calendar.MONTH. */
    public static boolean isFirstDayOfMonthIsSunDay(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        return c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static String getMonthString() {
        return (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月";
    }

    public static int getDaysCountOfMonth() {
        return Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
