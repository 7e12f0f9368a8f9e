/*
 * Treats a call as a repeat when it has the same id as the previous call and comes under 500 ms
 * after it; every call becomes the new previous click.
 */
package cn.calnotra.util;

/**
 * @description : 防重复点击: 同一个控件 500 毫秒内的第二次点击算作重复
 */
public class DoubleClickUtils {
	private static final long INTERVAL = 500;
	private static long lastClickTime;
	private static int lastId;

	public static boolean isDoubleClick() {
		// All calls without an id share id -1.
		return isDoubleClick(-1);
	}

	public static synchronized boolean isDoubleClick(int id) {
		long now = System.currentTimeMillis();
		boolean doubleClick = id == lastId && now - lastClickTime < INTERVAL;
		lastId = id;
		lastClickTime = now;
		return doubleClick;
	}
}
