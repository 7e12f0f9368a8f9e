/*
 * Polls the IM online state on the main looper. Each run that finds the client offline counts a
 * try, calls UIHelper.autoLogin when needRelogin allows, and reschedules itself with a growing
 * delay. Going online or reaching six tries ends the cycle and resets the count; start and
 * cancelTask restart or stop it.
 */
package cn.calnotra.util;

import android.os.Handler;
import android.os.Looper;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.push.ImLoginStatusManager;

/**
 * @description : IM 在线自检: 定时检查是否在线, 不在线且允许自动登录时重新登录, 间隔逐次加长, 在线或检查够次数后停止
 */
public class ValidateImLoginTasks {
	private static final long BASE_INTERVAL = 5 * 1000;
	private static final int MAX_TIMES = 6;
	private static ValidateImLoginTasks instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int times = 0;

	private final Runnable task = new Runnable() {
		@Override
		public void run() {
			if (AotImCom.getInstance().isOnLine() || times >= MAX_TIMES) {
				times = 0;
				return;
			}
			times++;
			if (needRelogin()) {
				UIHelper.autoLogin();
			}
			// Delays after tries 1 to 6 are 10, 20, 40, 80, 80 and 80 seconds, since the shift is
			// capped at 4.
			handler.postDelayed(this, BASE_INTERVAL * (1L << Math.min(times, 4)));
		}
	};

	private ValidateImLoginTasks() {
	}

	public static synchronized ValidateImLoginTasks getInstance() {
		if (instance == null) {
			instance = new ValidateImLoginTasks();
		}
		return instance;
	}

	private static boolean needRelogin() {
		// Relogin needs a current user, auto-login enabled in both settings, no login already in
		// progress and an available network.
		return !GlobalVarData.getInstance().isCurrentUserEmpty() && GlobalVarData.getInstance().isAutoLogin()
				&& SharePrefs.getAutoLogin(SimbaApplication.mContext) && !ImLoginStatusManager.getInstance().isLoginIng()
				&& NetWorkUtils.isAvailable(SimbaApplication.mContext);
	}

	/** delay 毫秒后开始自检(已在进行的自检重新开始) */
	public void start(long delay) {
		// Removing the pending task first keeps only one chain of checks running.
		cancelTask();
		handler.postDelayed(task, delay);
	}

	/** 主界面打开后检查一次在线状态; createTime 为主界面创建时间, 刚创建(登录中)时稍后再查 */
	public void validateImOnLine(long createTime) {
		long sinceCreate = System.currentTimeMillis() - createTime;
		// Example: a screen created 2 s ago gives a 3 s delay; 5 s or more gives 0.
		start(sinceCreate < BASE_INTERVAL ? BASE_INTERVAL - sinceCreate : 0);
	}

	public void cancelTask() {
		handler.removeCallbacks(task);
		times = 0;
	}
}
