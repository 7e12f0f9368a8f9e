/*
 * Records when the pull-to-refresh list was last updated, both in memory and in shared
 * preferences, and can show that time on the refresh header. isCanRefresh reads only the in-memory
 * value.
 */
package cn.calnotra.cache;

import android.content.Context;

import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TimeUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * @description : 下拉刷新的上次更新时间; 两次刷新至少间隔 MIN_INTERVAL 毫秒
 */
public class PullRefreshTimeCache {
	private static final String KEY = "pull_refresh_last_update_time";
	private static final long MIN_INTERVAL = 1000;
	private static PullRefreshTimeCache instance;
	/**
	 * Starts at 0 in each process, so the first isCanRefresh call returns true.
	 */
	private long lastUpdateTime;

	private PullRefreshTimeCache() {
	}

	public static synchronized PullRefreshTimeCache getInstance() {
		if (instance == null) {
			instance = new PullRefreshTimeCache();
		}
		return instance;
	}

	public void setLastUpdateTime(Context context, long time) {
		lastUpdateTime = time;
		SharePrefs.setLong(context, KEY, time);
	}

	/** 记下时间并显示在下拉头上 */
	public void setLastUpdateTime(Context context, long time, PullToRefreshBase<?> refreshView) {
		setLastUpdateTime(context, time);
		if (refreshView != null) {
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新：" + TimeUtils.getMsgTime(time));
		}
	}

	public boolean isCanRefresh() {
		// E.g. a last update at 10000 ms and a current time of 10600 ms give 600 < 1000, so this
		// returns false.
		return System.currentTimeMillis() - lastUpdateTime >= MIN_INTERVAL;
	}
}
