/*
 * Remembers which friend groups are expanded, as a concurrent set of group ids; a group counts as
 * expanded only while its id is in the set.
 */
package cn.calnotra.cache;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description : 好友分组的展开状态(展开的分组 id)
 */
public class FriendNodeExpandCacheManager {
	private static FriendNodeExpandCacheManager instance;
	private final Set<Long> expanded = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());

	private FriendNodeExpandCacheManager() {
	}

	public static synchronized FriendNodeExpandCacheManager getInstance() {
		if (instance == null) {
			instance = new FriendNodeExpandCacheManager();
		}
		return instance;
	}

	public boolean isExpanded(long groupId) {
		return expanded.contains(groupId);
	}

	/**
	 * Adding an id that is already present, or removing one that is absent, changes nothing.
	 */
	public void setExpanded(long groupId, boolean isExpanded) {
		if (isExpanded) {
			expanded.add(groupId);
		} else {
			expanded.remove(groupId);
		}
	}

	public void clear() {
		expanded.clear();
	}
}
