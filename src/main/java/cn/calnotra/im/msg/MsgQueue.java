package cn.calnotra.im.msg;

import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.MessageBean;
import cn.calnotra.bean.PushMessageBean;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.bean.SysMsgBean;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.receiver.AotImCallReceiverHandle;
import cn.calnotra.util.MsgPromptUtil;
import cn.calnotra.util.TextUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @description : 未读消息队列。聊天消息按会话(类型+会话id)计未读数并缓存到被打开为止;
 * 系统(验证)消息按业务类型, 推送消息按 bizGroupCode(没有时为消息类型)存放。
 */
public class MsgQueue {
	private static MsgQueue instance;

	/** 会话 → 未展示的聊天消息 */
	private final Map<String, ArrayList<SimbaChatMessage>> chatMsgs = new LinkedHashMap<String, ArrayList<SimbaChatMessage>>();
	/** 会话 → 未读数 */
	private final Map<String, Integer> badges = new LinkedHashMap<String, Integer>();
	private final List<SysMsgBean> sysMsgs = SysMsgObserver.getInstance().getMsgLists();
	private final Map<String, List<PushMessageBean>> pushMsgs = new LinkedHashMap<String, List<PushMessageBean>>();
	/** 最近一条未读聊天消息 */
	private SimbaChatMessage lastMessage;

	private MsgQueue() {
	}

	public static synchronized MsgQueue getInstance() {
		if (instance == null) {
			instance = new MsgQueue();
		}
		return instance;
	}

	private static String key(int type, long sessionId) {
		return type + "_" + sessionId;
	}

	private static String key(ChatContactBean contact) {
		return key(contact.type, contact.sessionId);
	}

	private void addBadge(String key, int count) {
		Integer old = badges.get(key);
		badges.put(key, (old == null ? 0 : old) + count);
	}

	/**
	 * 收到一条消息: 聊天消息进未读队列, 系统消息和推送消息按类型存放; 需要时更新会话列表
	 */
	public synchronized void attach(MessageBean msg) {
		if (msg == null) {
			return;
		}
		if (msg instanceof SimbaChatMessage) {
			SimbaChatMessage chat = (SimbaChatMessage) msg;
			String key = key(chat.mContactType, chat.mSessionid);
			ArrayList<SimbaChatMessage> list = chatMsgs.get(key);
			if (list == null) {
				list = new ArrayList<SimbaChatMessage>();
				chatMsgs.put(key, list);
			}
			list.add(chat);
			// 自己(其他终端)发的消息不算未读
			if (chat.mFromId != GlobalVarData.getInstance().getCurrentUserId()) {
				addBadge(key, 1);
			}
			lastMessage = chat;
		} else if (msg instanceof SysMsgBean) {
			sysMsgs.add((SysMsgBean) msg);
		} else if (msg instanceof PushMessageBean) {
			PushMessageBean push = (PushMessageBean) msg;
			String key = pushKey(push);
			List<PushMessageBean> list = pushMsgs.get(key);
			if (list == null) {
				list = new ArrayList<PushMessageBean>();
				pushMsgs.put(key, list);
			}
			list.add(push);
		}
		if (msg.isUpdateContact) {
			ChatContactBean contact = msg.getContact(true);
			if (contact != null) {
				ChatContactData.getInstance().addContact(contact);
			}
		}
	}

	private static String pushKey(PushMessageBean push) {
		return !TextUtil.isEmpty(push.bizGroupCode) ? push.bizGroupCode : push.msgType;
	}

	/** 收到聊天消息: 入队, 提示, 通知界面刷新 */
	public void notifyObservers(SimbaChatMessage msg) {
		attach(msg);
		MsgPromptUtil.prompt(msg);
		AotImCallReceiverHandle.sendBroadcast(256);
	}

	/** 登录后让界面显示登录前收到的消息 */
	public void displayNoShowMsg() {
		AotImCallReceiverHandle.sendBroadcast(256);
		AotImCallReceiverHandle.sendBroadcast(257);
	}

	/** 服务器上的会话未读数 */
	public synchronized void setMessageBadge(ChatContactBean contact, int count) {
		if (contact != null) {
			badges.put(key(contact), count);
		}
	}

	public synchronized void clearBadge(ChatContactBean contact) {
		if (contact != null) {
			badges.remove(key(contact));
		}
	}

	/** 清掉会话的未读数和未展示消息 */
	public synchronized void clearContactMsg(ChatContactBean contact) {
		if (contact == null) {
			return;
		}
		String key = key(contact);
		badges.remove(key);
		chatMsgs.remove(key);
		if (lastMessage != null && key(lastMessage.mContactType, lastMessage.mSessionid).equals(key)) {
			lastMessage = null;
		}
	}

	public synchronized int getMsgCount(ChatContactBean contact) {
		if (contact == null) {
			return 0;
		}
		Integer count = badges.get(key(contact));
		return count == null ? 0 : count;
	}

	/** 未读聊天消息总数(免打扰的群不计) */
	public synchronized int getCount() {
		int count = 0;
		for (Map.Entry<String, Integer> entry : badges.entrySet()) {
			if (!isMuted(entry.getKey())) {
				count += entry.getValue();
			}
		}
		return count;
	}

	/** 有未读消息的会话数(免打扰的群不计) */
	public synchronized int getSenderCount() {
		int count = 0;
		for (Map.Entry<String, Integer> entry : badges.entrySet()) {
			if (entry.getValue() > 0 && !isMuted(entry.getKey())) {
				count++;
			}
		}
		return count;
	}

	private boolean isMuted(String key) {
		String prefix = ContactType.GROUPTYPE + "_";
		if (!key.startsWith(prefix)) {
			return false;
		}
		GroupBean group = GroupCacheManager.getInstance().getGroup(Long.parseLong(key.substring(prefix.length())), false);
		return group != null && !group.isReminder;
	}

	/** 取出(并移出队列)与该用户的未展示消息 */
	public synchronized ArrayList<SimbaChatMessage> getUserMsgs(long sessionId) {
		return takeMsgs(key(ContactType.USERTYPE, sessionId));
	}

	/** 取出(并移出队列)该群的未展示消息 */
	public synchronized ArrayList<SimbaChatMessage> getGroupMsgs(long sessionId) {
		return takeMsgs(key(ContactType.GROUPTYPE, sessionId));
	}

	private ArrayList<SimbaChatMessage> takeMsgs(String key) {
		ArrayList<SimbaChatMessage> list = chatMsgs.remove(key);
		return list == null ? new ArrayList<SimbaChatMessage>() : list;
	}

	/** 最近一条未读聊天消息 */
	public synchronized SimbaChatMessage getMessage() {
		return lastMessage;
	}

	/** 群免打扰设置变了: 同步到群缓存, 未读总数随之变化 */
	public void changeGroupMsg(long gid, boolean noReminder) {
		GroupBean group = GroupCacheManager.getInstance().getGroup(gid);
		if (group != null) {
			group.isReminder = !noReminder;
		}
		AotImCallReceiverHandle.sendBroadcast(256);
	}

	/** 好友验证消息生成的提示消息计入与该好友的会话未读数 */
	public synchronized void friendMsgTipsCount(long userNumber) {
		addBadge(key(ContactType.USERTYPE, userNumber), 1);
	}

	/** 群通知生成的提示消息计入该群的会话未读数 */
	public synchronized void groupMsgTipsCount(long groupNumber) {
		addBadge(key(ContactType.GROUPTYPE, groupNumber), 1);
	}

	/** 成为好友后在会话列表里加上与他的会话 */
	public void createFriendChat(long time, long userNumber, String content) {
		ChatContactBean contact = new ChatContactBean(userNumber, ContactType.USERTYPE);
		contact.time = time;
		contact.content = content;
		ChatContactData.getInstance().addContact(contact);
	}

	/** 取出(并移出队列)该业务类型的系统消息 */
	public synchronized List<SysMsgBean> getSysMsgListByType(String typeCode) {
		List<SysMsgBean> result = new ArrayList<SysMsgBean>();
		for (SysMsgBean bean : sysMsgs) {
			if (typeCode == null || typeCode.equals(bean.getBiztype())) {
				result.add(bean);
			}
		}
		sysMsgs.removeAll(result);
		return result;
	}

	/** 该业务类型的未读系统消息数 */
	public synchronized int getCountByBizType(String typeCode) {
		int count = 0;
		for (SysMsgBean bean : sysMsgs) {
			if (typeCode != null && typeCode.equals(bean.getBiztype())) {
				count++;
			}
		}
		return count;
	}

	public synchronized List<PushMessageBean> getPushMessages(String key) {
		List<PushMessageBean> list = pushMsgs.get(key);
		return list == null ? new ArrayList<PushMessageBean>() : new ArrayList<PushMessageBean>(list);
	}

	public synchronized int getPushMsgCount(String key) {
		List<PushMessageBean> list = pushMsgs.get(key);
		return list == null ? 0 : list.size();
	}

	public synchronized void clearPushMsg(String key) {
		pushMsgs.remove(key);
	}

	/** 清掉该类最早的 number 条推送消息 */
	public synchronized void clearPushMsg(String key, int number) {
		List<PushMessageBean> list = pushMsgs.get(key);
		if (list == null) {
			return;
		}
		for (int i = 0; i < number && !list.isEmpty(); i++) {
			list.remove(0);
		}
		if (list.isEmpty()) {
			pushMsgs.remove(key);
		}
	}

	public synchronized void clear() {
		chatMsgs.clear();
		badges.clear();
		sysMsgs.clear();
		pushMsgs.clear();
		lastMessage = null;
	}
}
