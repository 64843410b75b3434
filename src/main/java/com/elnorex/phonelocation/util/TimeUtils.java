package com.elnorex.phonelocation.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates relative to today, in the device's time zone.
 */
public class TimeUtils {

    /**
     * Today plus offset days as "12月17日" (offset -1 is yesterday).
     */
    public static String getMonthAndDay(int offset) {
        return format(day(offset), "M月d日");
    }

    /**
     * Today plus offset days as "yyyy-MM-dd".
     */
    public static String getMonthAndDayTimeFormat(int offset) {
        return format(day(offset), "yyyy-MM-dd");
    }

    public static String convertTime(long time, String pattern) {
        return format(new Date(time), pattern);
    }

    private static Date day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar.getTime();
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
