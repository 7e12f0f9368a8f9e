/*
 * Tells whether a yyyy-MM-dd string names today or yesterday by the device clock, comparing
 * calendar days only.
 */
package cn.calnotra.activitys.newteleconference.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 判断 yyyy-MM-dd 形式的日期是否为今天、昨天；日期格式不对时抛出 ParseException
 */
public class DataUtils {

    private static final String PATTERN = "yyyy-MM-dd";

    private static boolean isDaysAgo(String day, int daysAgo) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.CHINA);
        Date date = format.parse(day);
        Calendar target = Calendar.getInstance();
        // Calendar.add rolls over month and year, so on the first of a month one day back gives
        // the last day of the previous month.
        target.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // Comparing the formatted strings ignores the time of day.
        return format.format(target.getTime()).equals(format.format(date));
    }

    public static boolean IsToday(String day) throws ParseException {
        return isDaysAgo(day, 0);
    }

    public static boolean IsYesterday(String day) throws ParseException {
        return isDaysAgo(day, 1);
    }
}
