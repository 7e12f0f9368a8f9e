/*
 * Holds a static per-key Boolean map whose only shown operation, clear(), empties it for every
 * caller.
 */
package cn.calnotra.cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * @description : 各会话离线消息的拉取状态, 重新登录或被踢下线时清掉
 */
public class OfflineMsgGetStatusCache {
	private static final ConcurrentHashMap<String, Boolean> status = new ConcurrentHashMap<String, Boolean>();

	public static void clear() {
		status.clear();
	}
}
