/*
 * Stores the do-not-disturb switch and its begin and end times in SharePrefs, under keys prefixed
 * with the current user id. It answers whether now falls in the period, comparing times as minutes
 * since midnight. Defaults are off, 22:00 begin and 08:00 end.
 */
package cn.calnotra.util;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.data.GlobalVarData;

import java.util.Calendar;

/**
 * @description : 免打扰时段(按用户保存)。开始时间晚于结束时间时跨午夜, 如 22:00 到 08:00
 */
public class NoDisturbingUtil {
	private static NoDisturbingUtil instance;

	private NoDisturbingUtil() {
	}

	public static synchronized NoDisturbingUtil getInstance() {
		if (instance == null) {
			instance = new NoDisturbingUtil();
		}
		return instance;
	}

	private String key(String name) {
		// Example: user id 1001 and "switch" give the key "1001_nodisturb_switch".
		return GlobalVarData.getInstance().getCurrentSimbaIdStr() + "_nodisturb_" + name;
	}

	public boolean isNoDisturbingSwitch() {
		return SharePrefs.get(SimbaApplication.mContext, key("switch"), false);
	}

	public void setNoDisturbingSwitch(boolean on) {
		SharePrefs.set(SimbaApplication.mContext, key("switch"), on);
	}

	public int getBeginTimeHour() {
		return SharePrefs.get(SimbaApplication.mContext, key("begin_hour"), 22);
	}

	public int getBeginTimeMinute() {
		return SharePrefs.get(SimbaApplication.mContext, key("begin_minute"), 0);
	}

	public int getEndTimeHour() {
		return SharePrefs.get(SimbaApplication.mContext, key("end_hour"), 8);
	}

	public int getEndTimeMinute() {
		return SharePrefs.get(SimbaApplication.mContext, key("end_minute"), 0);
	}

	public void setBeginTime(int hour, int minute) {
		SharePrefs.set(SimbaApplication.mContext, key("begin_hour"), hour);
		SharePrefs.set(SimbaApplication.mContext, key("begin_minute"), minute);
	}

	public void setEndTime(int hour, int minute) {
		SharePrefs.set(SimbaApplication.mContext, key("end_hour"), hour);
		SharePrefs.set(SimbaApplication.mContext, key("end_minute"), minute);
	}

	/** 免打扰已开启且现在在时段内 */
	public boolean validateNoDisturbing() {
		if (!isNoDisturbingSwitch()) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		// Example: 23:30 is 1410, begin 22:00 is 1320 and end 08:00 is 480.
		return inPeriod(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE),
				getBeginTimeHour() * 60 + getBeginTimeMinute(), getEndTimeHour() * 60 + getEndTimeMinute());
	}

	static boolean inPeriod(int now, int begin, int end) {
		// When begin equals end, the period covers the whole day.
		if (begin == end) {
			return true;
		}
		// With begin 1320 and end 480 the period wraps: 1410 is in, 720 (noon) is out, and end
		// itself is never in.
		return begin < end ? now >= begin && now < end : now >= begin || now < end;
	}

	/** 退出登录时清掉内存状态(设置按用户保存, 不删除) */
	public void clear() {
		// Only the singleton is dropped; the saved settings stay under the user's keys.
		instance = null;
	}
}
