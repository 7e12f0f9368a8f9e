/*
 * Holds the open conversation and a public message list as shared singleton state. It also decides
 * whether a message may be sent to a given conversation and shows a toast when it may not.
 */
package cn.calnotra.data;

import android.content.Context;

import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.util.ToastUtils;

import java.util.List;

/**
 * @description : 当前打开的聊天: 会话和它的消息列表(收到属于该会话的消息时直接加到列表里)
 */
public class CurrentChatData {
	private static CurrentChatData instance;
	private ChatContactBean currentChatContact;
	public List<SimbaChatMessage> mList;

	private CurrentChatData() {
	}

	public static synchronized CurrentChatData getInstance() {
		if (instance == null) {
			instance = new CurrentChatData();
		}
		return instance;
	}

	public ChatContactBean getCurrentChatContact() {
		return currentChatContact;
	}

	public void setCurrentChatContact(ChatContactBean contact) {
		this.currentChatContact = contact;
	}

	public void clearCurrentChatContact() {
		this.currentChatContact = null;
	}

	public void clear() {
		currentChatContact = null;
		// Unlike clearCurrentChatContact, this also drops the message list.
		mList = null;
	}

	/**
	 * 检查能否给这个会话发消息, 不能时提示并返回 true: 已不在其中的群, 以及系统/推送等不能回复的会话
	 */
	public boolean validateSendChatRight(Context context, ChatContactBean contact) {
		// A null conversation is blocked without a toast.
		if (contact == null) {
			return true;
		}
		// A true result blocks sending. User chats always pass, groups pass only if the group
		// cache holds a group with this id, and every other type is refused.
		switch (contact.type) {
		case ContactType.USERTYPE:
			return false;
		case ContactType.GROUPTYPE:
			GroupBean group = GroupCacheManager.getInstance().getGroup(contact.sessionId);
			if (group == null || group.gid != contact.sessionId) {
				ToastUtils.display(context, "你已不在该群中，不能发送消息");
				return true;
			}
			return false;
		default:
			ToastUtils.display(context, "该会话不能发送消息");
			return true;
		}
	}
}
