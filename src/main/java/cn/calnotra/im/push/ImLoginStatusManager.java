/*
 * Process-wide flag marking an IM login in progress, so a second login can be skipped while one
 * runs. The singleton is created under synchronized; the flag is volatile.
 */
package cn.calnotra.im.push;

/**
 * @description : IM 登录进行中的状态,防止重复登录
 */
public class ImLoginStatusManager {
	private static ImLoginStatusManager instance;
	private volatile boolean isLogining = false;

	private ImLoginStatusManager() {
	}

	public static synchronized ImLoginStatusManager getInstance() {
		if (instance == null) {
			instance = new ImLoginStatusManager();
		}
		return instance;
	}

	public boolean isLoginIng() {
		return isLogining;
	}

	public void setIsLogining(boolean isLogining) {
		this.isLogining = isLogining;
	}

	public void reSetStatus() {
		// reSetStatus and clear both only set the flag back to false.
		isLogining = false;
	}

	public void clear() {
		isLogining = false;
	}
}
