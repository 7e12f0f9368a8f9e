/*
 * Holds in memory whether the app runs in the foreground. The notification setting is read from
 * and written to shared preferences on every call, through SimbaApplication.mContext.
 */
package cn.calnotra.cache;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.util.SharePrefs;

/**
 * @description : 程序前后台状态, 以及"后台运行时显示通知"设置
 */
public class SimbaCache {
	private static final String KEY_BACK_RUNNING_NOTIFICATION = "app_back_running_show_notification";
	private static SimbaCache instance;
	/**
	 * Volatile, so a change made on one thread is seen by readers on other threads. It stays true
	 * until it is first set.
	 */
	private volatile boolean appForegroundRunning = true;

	private SimbaCache() {
	}

	public static synchronized SimbaCache getInstance() {
		if (instance == null) {
			instance = new SimbaCache();
		}
		return instance;
	}

	public boolean isAppForegroundRunning() {
		return appForegroundRunning;
	}

	public void setAppForegroundRunning(boolean foreground) {
		this.appForegroundRunning = foreground;
	}

	public boolean getAppBackRunningShowNotification() {
		return SharePrefs.get(SimbaApplication.mContext, KEY_BACK_RUNNING_NOTIFICATION, false);
	}

	public void setAppBackRunningShowNotification(boolean show) {
		SharePrefs.set(SimbaApplication.mContext, KEY_BACK_RUNNING_NOTIFICATION, show);
	}
}
