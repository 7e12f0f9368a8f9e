/*
 * Keeps local group data in step with the server. It can fetch members, save group info to the
 * database and the cache, and delete a group from every local store.
 */
package cn.calnotra.manager;

import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.data.GroupData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.msg.MsgQueue;

import java.util.Collections;

import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.domain.interactor.group.GetGroupMembers;

/**
 * @description : 本地群数据的维护
 */
public class GroupManager {

	/** 从服务器取群成员并存到本地 */
	public static void getGroupMember(long gid) {
		// The fetch and the local save are handled inside GetGroupMembers.
		new GetGroupMembers().execGetGroupMembers(gid);
	}

	/** 保存群资料到本地库和缓存 */
	public static void saveGroupInfo(GroupBean group) {
		// A null group is ignored, so neither the database nor the cache changes.
		if (group == null) {
			return;
		}
		// The database row is written before the cache, so both hold the same group.
		DaoFactory.getInstance().getGroupDao().insert(GroupDataMapper.groupBean2GroupTable(group));
		GroupCacheManager.getInstance().put(group);
	}

	public static void deleteGroup(long gid) {
		// A call without the flag also removes the conversation.
		deleteGroup(gid, false);
	}

	/**
	 * 删除本地的群(解散或被移出): 群、群成员、缓存、未读消息; 不是同步消息时也删掉会话
	 */
	public static void deleteGroup(long gid, boolean isSync) {
		// Deletes the group row, then its members, its cache entry and its queued messages, in
		// that order.
		DaoFactory.getInstance().getGroupDao().deleteByGroupNumber(gid);
		DaoFactory.getInstance().getGroupMemberDao().deleteByGroupNumbers(Collections.singletonList(gid));
		GroupCacheManager.getInstance().clearByGid(gid);
		ChatContactBean contact = new ChatContactBean(gid, ContactType.GROUPTYPE);
		MsgQueue.getInstance().clearContactMsg(contact);
		// When the deletion comes from a message sync, the conversation entry stays in the chat
		// list.
		if (!isSync) {
			ChatContactData.getInstance().removeContact(contact);
		}
		// The in-memory group data is rebuilt only after all the deletes.
		GroupData.getInstance().initGroupData();
	}
}
