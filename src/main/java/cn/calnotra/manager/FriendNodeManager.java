/*
 * Expands and collapses friend groups in a flat list, where a group node is followed by its friend
 * nodes while it is expanded. Each change also records the expanded state in
 * FriendNodeExpandCacheManager by group id.
 */
package cn.calnotra.manager;

import cn.calnotra.bean.FriendNodeBean;
import cn.calnotra.cache.FriendNodeExpandCacheManager;

import java.util.List;

/**
 * @description : 好友分组的展开和收起(在平铺的节点列表里插入或删除分组下的好友节点)
 */
public class FriendNodeManager {

	/** 展开分组: 把它的好友插到它后面 */
	public static void addChildNode(FriendNodeBean node, List<FriendNodeBean> list, int position) {
		// The node is found with indexOf, so it must be the same object as, or equal to, the one
		// in the list.
		int index = list.indexOf(node);
		// Returns early if the group is missing or already expanded, so its children are never
		// inserted twice.
		if (index < 0 || node.isExpanded()) {
			return;
		}
		list.addAll(index + 1, node.getChildren());
		node.setExpanded(true);
		FriendNodeExpandCacheManager.getInstance().setExpanded(node.getGroupid(), true);
	}

	/** 收起分组: 去掉它后面的好友节点 */
	public static void setCollNode(FriendNodeBean node, List<FriendNodeBean> list, int position) {
		int index = list.indexOf(node);
		if (index < 0 || !node.isExpanded()) {
			return;
		}
		// Removes one item after the group for each child, and stops at the end of the list. For
		// example, a group at index 3 with 4 children loses indexes 4 to 7.
		for (int i = 0; i < node.getChildren().size() && index + 1 < list.size(); i++) {
			list.remove(index + 1);
		}
		node.setExpanded(false);
		FriendNodeExpandCacheManager.getInstance().setExpanded(node.getGroupid(), false);
	}
}
