/*
 * When the app returns to the foreground and IM is offline, passes createTime to
 * ValidateImLoginTasks to check the connection and reconnect.
 */
package cn.calnotra.util;

import cn.calnotra.im.com.AotImCom;

/**
 * @description : 程序回到前台时检查 IM 是否在线, 不在线时开始自检重连
 */
public class AppSwitchForegroundSchema {

	public static void switchForeground(long createTime) {
		if (!AotImCom.getInstance().isOnLine()) {
			ValidateImLoginTasks.getInstance().validateImOnLine(createTime);
		}
	}
}
