/*
 * Sends tagged messages to LogUtils at verbose, debug, info or warn level, joining them as "tag:
 * message" in one string.
 */
package cn.calnotra.util;

import com.apkfuns.logutils.LogUtils;

/**
 * @description : 带标签的日志, 交给 LogUtils 输出
 */
public class SimbaLog {

	public static void v(String tag, String msg) {
		LogUtils.v(tag + ": " + msg);
	}

	public static void d(String tag, String msg) {
		LogUtils.d(tag + ": " + msg);
	}

	public static void i(String tag, String msg) {
		LogUtils.i(tag + ": " + msg);
	}

	public static void w(String tag, String msg) {
		LogUtils.w(tag + ": " + msg);
	}
}
