/*
 * An LRU cache of up to 1024 group beans sits in front of the group table. Callers can skip the
 * database on a miss, or evict one group or all of them.
 */
package cn.calnotra.cache;

import android.util.LruCache;

import cn.calnotra.bean.GroupBean;
import cn.calnotra.db.DaoFactory;

import java.util.List;

import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.db.person.bean.GroupTable;

/**
 * Caches groups by group number. A group missing from the cache is read from the group table and
 * kept.
 */
public class GroupCacheManager {
	private static GroupCacheManager instance;
	/**
	 * LruCache counts entries by default, so the least recently used groups are dropped once there
	 * are more than 1024.
	 */
	private LruCache<Long, GroupBean> mCache = new LruCache<Long, GroupBean>(1024);

	private GroupCacheManager() {
	}

	public static GroupCacheManager getInstance() {
		if (instance == null) {
			instance = new GroupCacheManager();
		}
		return instance;
	}

	public GroupBean getGroup(long gid) {
		return getGroup(gid, true);
	}

	/**
	 * @param loadFromDb 缓存中没有时是否查库(查到的放入缓存)
	 */
	public GroupBean getGroup(long gid, boolean loadFromDb) {
		GroupBean group = mCache.get(gid);
		// Returns a hit, or returns null without touching the database when loadFromDb is false.
		if (group != null || !loadFromDb) {
			return group;
		}
		GroupTable table = DaoFactory.getInstance().getGroupDao().loadByGroupNumber(gid);
		// Groups absent from the table are not cached, so each later lookup for them queries the
		// database again.
		if (table != null) {
			group = GroupDataMapper.transGroupBean(table);
			put(group);
		}
		return group;
	}

	public void put(GroupBean group) {
		if (group != null) {
			mCache.put(group.gid, group);
		}
	}

	public void put(List<GroupBean> groups) {
		if (groups != null) {
			for (GroupBean group : groups) {
				put(group);
			}
		}
	}

	public void clearByGid(long gid) {
		mCache.remove(gid);
	}

	public void clear() {
		mCache.evictAll();
	}
}
