/*
 * Builds the friend list as a flat tree from the friend group table and the friend table, and
 * caches it until clear() or the next rebuild. Each group node carries all its friends as
 * children. For groups marked expanded in FriendNodeExpandCacheManager, those children also follow
 * their group directly in the flat list. Every access to the cached list goes through synchronized
 * methods of the single instance.
 */
package cn.calnotra.data;

import cn.calnotra.bean.FriendGroupBean;
import cn.calnotra.bean.FriendNodeBean;
import cn.calnotra.bean.FriendRelationBean;
import cn.calnotra.cache.FriendNodeExpandCacheManager;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pro.simba.data.source.friendgroup.mapper.FriendGroupDataMapper;
import pro.simba.db.person.bean.FriendGroupTable;
import pro.simba.db.person.bean.FriendTable;
import pro.simba.db.person.manager.PersonDaoManager;

/**
 * @description : 好友和好友分组。好友列表是平铺的树: 分组节点, 展开的分组后面跟着它的好友
 */
public class FriendGroupData {
	private static FriendGroupData instance;
	private List<FriendNodeBean> friendNodes;

	private FriendGroupData() {
	}

	public static synchronized FriendGroupData getInstance() {
		if (instance == null) {
			instance = new FriendGroupData();
		}
		return instance;
	}

	/** 所有好友 */
	public List<FriendRelationBean> getAllFriends() {
		List<FriendRelationBean> list = FriendGroupDataMapper.transformFriendTable(DaoFactory.getInstance().getFriendDao().loadAll());
		// Never returns null, so callers can iterate over the result directly.
		return list == null ? new ArrayList<FriendRelationBean>() : list;
	}

	public synchronized List<FriendNodeBean> getFriendNodes() {
		if (friendNodes == null) {
			// An empty database still yields a non-null list, so the tree is not rebuilt on every
			// call.
			initFriendNodesByDB();
		}
		return friendNodes;
	}

	/** 从库里重建好友树, 保持各分组原来的展开状态 */
	public synchronized void initFriendNodesByDB() {
		// 好友表和分组表的写入在库的异步会话里排队：先等它们写完再读(在异步会话自己的事务里时不等)
		if (!PersonDaoManager.getInstance().getSession().getDatabase().isDbLockedByCurrentThread()) {
			PersonDaoManager.getInstance().startAsyncSession().waitForCompletion();
		}
		// With a copy-on-write list, iterating over the returned list never throws
		// ConcurrentModificationException, even if the list changes meanwhile.
		List<FriendNodeBean> nodes = new CopyOnWriteArrayList<FriendNodeBean>();
		List<FriendGroupTable> groupTables = PersonDaoManager.getInstance().getSession().getFriendGroupTableDao().loadAll();
		List<FriendTable> friends = DaoFactory.getInstance().getFriendDao().loadAll();
		if (groupTables != null) {
			for (FriendGroupTable table : groupTables) {
				FriendGroupBean group = FriendGroupDataMapper.transformFriendGroupTable(table);
				FriendNodeBean groupNode = new FriendNodeBean(group);
				if (friends != null) {
					for (FriendTable friend : friends) {
						// Each group scans every friend, so the cost is groups times friends.
						// Friends whose group id matches no group appear nowhere.
						if (friend.getFgroupId() == group.fgId) {
							String name = UserCacheManager.getInstance().getNickName(friend.getFriendNumber());
							if (TextUtil.isEmpty(name)) {
								name = friend.getNickName();
							}
							groupNode.getChildren().add(new FriendNodeBean(friend.getFriendNumber(), name, group.fgId));
						}
					}
				}
				nodes.add(groupNode);
				if (FriendNodeExpandCacheManager.getInstance().isExpanded(group.fgId)) {
					groupNode.setExpanded(true);
					// E.g. group A expanded with friends x and y, followed by group B collapsed
					// with friend z, gives A, x, y, B.
					nodes.addAll(groupNode.getChildren());
				}
			}
		}
		friendNodes = nodes;
	}

	public synchronized void clear() {
		friendNodes = null;
	}
}
