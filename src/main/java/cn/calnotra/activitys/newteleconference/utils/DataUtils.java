package cn.calnotra.activitys.newteleconference.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 判断 yyyy-MM-dd 形式的日期是否为今天、昨天
 */
public class DataUtils {

    private static String format(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    public static boolean IsToday(String day) {
        return format(Calendar.getInstance()).equals(day);
    }

    public static boolean IsYesterday(String day) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        return format(yesterday).equals(day);
    }
}
