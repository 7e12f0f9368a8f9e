/*
 * Holds a static map that the shown code only empties, all at once, through clear().
 */
package cn.calnotra.cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * @description : 用户权限信息缓存, 退出登录时清掉
 */
public class PurviewInfoCache {
	private static final ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<String, Object>();

	public static void clear() {
		cache.clear();
	}
}
