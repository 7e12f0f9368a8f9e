package com.quareto.sociax.thinksnsbase.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳（秒）的格式化
 */
public class TimeHelper {

	private static String format(String pattern, long seconds) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
	}

	public static String getDay(long seconds) {
		return format("dd", seconds);
	}

	public static String getMonth(long seconds) {
		return format("MM", seconds);
	}

	public static String getYear(long seconds) {
		return format("yyyy", seconds);
	}

	/**
	 * 刚刚、x分钟前、x小时前、昨天HH:mm，更早为MM-dd HH:mm，不是今年的加上年份
	 */
	public static String friendlyTime(int seconds) {
		long now = System.currentTimeMillis() / 1000;
		long gap = now - seconds;
		if (gap < 60) {
			return "刚刚";
		}
		if (gap < 3600) {
			return gap / 60 + "分钟前";
		}
		String day = format("yyyyMMdd", seconds);
		if (day.equals(format("yyyyMMdd", now))) {
			return gap / 3600 + "小时前";
		}
		if (day.equals(format("yyyyMMdd", now - 86400))) {
			return "昨天" + format("HH:mm", seconds);
		}
		if (getYear(seconds).equals(getYear(now))) {
			return format("MM-dd HH:mm", seconds);
		}
		return format("yyyy-MM-dd HH:mm", seconds);
	}
}
