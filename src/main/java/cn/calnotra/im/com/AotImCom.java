package cn.calnotra.im.com;

import pro.simba.domain.manager.userstatus.UserLoginStatusManager;

/**
 * @description : IM 连接状态(是否在线、登录令牌)
 */
public class AotImCom {
	private static AotImCom instance;
	/** 正在同步接收会话 */
	private volatile boolean syncReceive = false;

	private AotImCom() {
	}

	public static synchronized AotImCom getInstance() {
		if (instance == null) {
			instance = new AotImCom();
		}
		return instance;
	}

	/** 已认证即在线 */
	public boolean isOnLine() {
		return UserLoginStatusManager.getInstance().isAuth();
	}

	public String getToken() {
		return UserLoginStatusManager.getInstance().getToken();
	}

	public void setSyncReceive(boolean syncReceive) {
		this.syncReceive = syncReceive;
	}

	/** 断线: 清掉在线状态 */
	public void clear() {
		syncReceive = false;
		UserLoginStatusManager.getInstance().setAuth(false);
	}
}
