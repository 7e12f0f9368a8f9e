/*
 * Builds local chat notices for user, device and group sessions. Each builder fills a
 * SimbaChatMessage, inserts it through the message DAO and, when that session is the chat
 * currently open, appends it to CurrentChatData.mList so the open screen sees it. The id-taking
 * and sync-aware builders also check for an existing row and skip re-adding a contact that was
 * removed during sync. Most of them then register the contact with ChatContactData and post a
 * JustRefreshChatUI event. The group guide flow records a per-group, per-user preference flag so
 * its notice is normally produced once, then lists members and hands the title to
 * generatorGroupMsg.
 */
package cn.calnotra.util;

import android.text.TextUtils;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.chat.ChatActivity;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.GroupRelationBean;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.data.CurrentChatData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.im.util.GeneratorMsgIdUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.data.source.im.mapper.MessageItemMapper;
import pro.simba.db.person.GroupMemberTableDao;
import pro.simba.db.person.bean.GroupMemberTable;
import pro.simba.db.message.bean.MessageItemTable;
import pro.simba.db.person.manager.PersonDaoManager;

public class SimbaMessageGenerator {
	
	//添加好友的消息
	public static void generatorAddFriendMsg(long fid,String msgid, String content, long time, boolean isSync) {
		generatorUserMsg(msgid,fid, content, 8, time, isSync);
	}
	
	/**
	 * 好友之间的通知消息生成，消息已存在时返回null
	 * @param fid
	 * @param title
	 * @param msgType
	 */
	public static SimbaChatMessage generatorUserMsg(String msgId, long fid,String title,int msgType, long time, boolean isSync){
		SimbaChatMessage msg = null;
		if (title != null&& title.trim().length() != 0) {
			msg = new SimbaChatMessage();
			msg.msgid = msgId;
			// A missing id is replaced by an SDK-generated one, but the duplicate lookup below
			// still searches by the msgId argument.
			if(TextUtil.isEmpty(msg.msgid)){
				msg.msgid = GeneratorMsgIdUtil.generatorBySdk();
			}
			msg.mFromId = fid;
			msg.mMsgType = msgType;
			msg.mSessionid = fid;
			msg.mTime = time;
			msg.mContactType = 1;
			msg.mContent = title;
			msg.mShow = 1;
			
			MessageItemTable simbaChatMessage = DaoFactory.getInstance().getMessageItemDao().search(msgId);
			if(simbaChatMessage != null){
				//消息已存在，返回
				return null;
			}
			
			//添加消息
			DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(msg));
			
			// The row is already inserted here; for a sync whose session is in removeContacts, the
			// method returns without restoring the contact or touching the UI.
			int size = GlobalVarData.getInstance().removeContacts.size();
			if(isSync){
				for (int i = 0; i < size; i++) {
					if(GlobalVarData.getInstance().removeContacts.get(i).getSessionId() == msg.mSessionid){
						return null;
					}
				}
				
			}
			
			// The contact is registered first, and the message is then appended to the open chat's
			// list only when that chat is a user chat with this friend id; a null list is created
			// on first use.
			ChatContactData.getInstance().addContact(msg.getContact());
			ChatContactBean contact = CurrentChatData.getInstance().getCurrentChatContact();
			if (contact != null) {
				if (contact.type == ContactType.USERTYPE && contact.sessionId == fid) {
					if (CurrentChatData.getInstance().mList == null)
						CurrentChatData.getInstance().mList = new ArrayList<SimbaChatMessage>();
					CurrentChatData.getInstance().mList.add(msg);
				}
			}
			// Sync batches skip the per-message refresh event.
			if(!isSync)
				EventBus.getDefault().post(new ChatActivity.JustRefreshChatUI(msg.msgid, fid));
		}
		return msg;
	}
	
	
	/**
	 * If the DAO already counts a message for this session (queried with 1), nothing is added;
	 * otherwise the file_tips resource text becomes a type-1 notice.
	 */
	public static void generatorDevicesGuidMsg(long sessionId){
		//判断是否已经产生这条消息：如果已经存在，则不需要增加
		int count = (int) DaoFactory.getInstance().getMessageItemDao().searchCount(sessionId, 1);
		if (count > 0) {
			return;
		}else{
			//首次指导文件传输使用
			String title = String.format(SimbaApplication.mContext.getResources().getString(R.string.file_tips));
			generatorDevicesMsg(sessionId, title, 1);
		}
	}
	
	
	/**
	 * Device notice: sender -1, mShow 0, fresh generated id and current SDK time. There is no
	 * duplicate or removal check, no contact registration and no refresh event. It is the only
	 * builder here that attaches the message to MsgQueue.
	 */
	public static SimbaChatMessage generatorDevicesMsg(long fid,String title,int msgType){
		SimbaChatMessage msg = new SimbaChatMessage();
		msg.msgid = GeneratorMsgIdUtil.generator();
		msg.mFromId = -1;
		msg.mMsgType = msgType;
		msg.mSessionid = fid;
		msg.mTime = GeneratorMsgIdUtil.getSDKNoewTime();
		msg.mContactType = 1;
		msg.mContent = title;
		msg.mShow = 0;
		
		
		DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(msg));
		ChatContactBean contact = CurrentChatData.getInstance().getCurrentChatContact();
		if (contact != null) {
			if (contact.type == ContactType.USERTYPE && contact.sessionId == fid) {
				if (CurrentChatData.getInstance().mList == null)
					CurrentChatData.getInstance().mList = new ArrayList<SimbaChatMessage>();
				CurrentChatData.getInstance().mList.add(msg);
			}
		}
		MsgQueue.getInstance().attach(msg);
		return msg;
	}
	
	public static void generatorGroupGuidMsg(long adminid, long toid, long gid, String groupName) {
		int msgType = 8;
		generatorGroupGuidMsg(adminid, toid, gid, groupName, msgType);

	}
	
	/**
	 * 群引导消息，每个群每个用户只生成一次
	 * @param toid
	 * @param gid
	 * @param groupName
	 */
	public static void generatorGroupGuidMsg(long adminid, long toid, long gid, String groupName, int msgType) {
		// Gid 100 and current user 7 give "groupGuidMsg_100_7"; the flag defaults to true, meaning
		// the guide was not yet produced.
		String key = String.format("groupGuidMsg_%s_%s", gid, GlobalVarData.getInstance().getCurrentUserId());
		boolean isFirstGroupMsg = SharePrefs.get(SimbaApplication.mContext, key, true);
		if(!isFirstGroupMsg)
			return;
		
		// The flag is cleared before any other check, so an existing message or a null member list
		// leaves it false and later calls return at once.
		SharePrefs.set(SimbaApplication.mContext, key, false);
		//判断是否已经产生这条消息：如果已经存在，则不需要增加
		int count = (int) DaoFactory.getInstance().getMessageItemDao().searchCount(gid, 2);
		if (count > 0) {
			return;
		} else {
			//首次指导群消息使用
			//默认群名
			if (groupName == null) {
				// With no name passed, the cached group is used only if its gid matches; when no
				// name is found, the flag is set back to true so a later call can try again.
				GroupBean groupBean = GroupCacheManager.getInstance().getGroup(gid);
				if (groupBean != null && groupBean.gid == gid){
					groupName = groupBean.groupName;
				}
				if (groupName == null) {
					SharePrefs.set(SimbaApplication.mContext, key, true);
					return;
				}
			}
			
			
			StringBuilder buf = new StringBuilder();
			//获取群成员
			List<GroupMemberTable> groupMemberTables = PersonDaoManager.getInstance().getSession().getGroupMemberTableDao()
					.queryBuilder()
					.where(GroupMemberTableDao.Properties.GroupNumber.eq(gid))
					.list();
			// A null member query produces no message, and the flag stays false.
			if(groupMemberTables != null){
				List<GroupRelationBean> groupRelationBeans = GroupDataMapper.transformGroupRelationBean(groupMemberTables);
					//最多列出31个成员
				int index=0;
				// Members that are null, have an empty username or are the current user are
				// skipped and do not advance index.
				for (GroupRelationBean bean : groupRelationBeans) {
					long currentid = GlobalVarData.getInstance().getCurrentUserId();
					if(bean == null || TextUtils.isEmpty(bean.username) || bean.userid == currentid)
						continue;
					
					// The first name is appended as is; each later one is prefixed with the
					// separator "、".
					if(index == 0){
						buf.append(bean.username);
					} else {
						buf.append("、"+bean.username);
					}
					// The check runs after appending, so names at index 0 through 30 are written
					// and the loop stops after 31 names.
					if (index >= 30)
						break;
					index++;
				}
				
				String title = String.format("你现在可以往[%s]群发消息了",
						groupName);
				
				// With no eligible members, the title keeps only the first sentence.
				if(buf.length() > 0){
					title += String.format(",该群的所有成员(包含%s)都能收到消息",buf.toString());
				}
				generatorGroupMsg(adminid, gid, title, msgType);
			}
		}
	}
	/**
	 * Group notice from a given sender, contact type 2, fresh id and current SDK time. There is no
	 * duplicate or removal check, no contact registration and no event; only the open group's list
	 * receives it.
	 */
	public static SimbaChatMessage generatorGroupMsg(long fromid,long gid,String title,int msgType){
		SimbaChatMessage msg = new SimbaChatMessage();
		msg.msgid = GeneratorMsgIdUtil.generator();
		msg.mFromId = fromid;
		//当前用户发出的消息，发送者记为0
		if(fromid == GlobalVarData.getInstance().getCurrentUserId())
			msg.mFromId = 0L;
		msg.mMsgType = msgType;
		msg.mSessionid = gid;
		msg.mTime = GeneratorMsgIdUtil.getSDKNoewTime();
		msg.mContactType = 2;
		msg.mContent = title;
		msg.mShow = 1;
		
		
		DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(msg));
		
		ChatContactBean contact = CurrentChatData.getInstance().getCurrentChatContact();
		if (contact != null) {
			if (contact.type == ContactType.GROUPTYPE && contact.sessionId == gid) {
				if (CurrentChatData.getInstance().mList == null)
					CurrentChatData.getInstance().mList = new ArrayList<SimbaChatMessage>();
				CurrentChatData.getInstance().mList.add(msg);
			}
		}
		return msg;
	}
	
	/**
	 * 群通知，由其它成员产生，自己知晓
	 * @param gid
	 * @param title
	 * @return 是否添加成功
	 */
	public static int generatorGroupMsg(long gid,String msgId, String title,long time,boolean isSync){
		if (title != null&& title.trim().length() != 0) {
			SimbaChatMessage msg = new SimbaChatMessage();
			msg.msgid = msgId;
			if(TextUtil.isEmpty(msg.msgid)){
				msg.msgid = GeneratorMsgIdUtil.generator();
			}
			msg.mFromId = 0L;
			msg.mMsgType = 8;
			msg.mSessionid = gid;
			msg.mTime = time;
			msg.mContactType = 2;
			msg.mContent = title;
			msg.mShow = 1;
			
			// Looks up the msgId argument, not a replacement generated above.
			MessageItemTable simbaChatMessage = DaoFactory.getInstance().getMessageItemDao().search(msgId);
			if(simbaChatMessage != null){
				//消息已存在，返回
				return 0;
			}
			
			DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(msg));
			
			int size = GlobalVarData.getInstance().removeContacts.size();
			if(isSync){
				for (int i = 0; i < size; i++) {
					if(GlobalVarData.getInstance().removeContacts.get(i).getSessionId() == msg.mSessionid){
						return 0;
					}
				}
				
			}
			
			// Here the open group's list is updated before the contact is registered, the reverse
			// of the user-message order.
			ChatContactBean contact = CurrentChatData.getInstance().getCurrentChatContact();
			if (contact != null) {
				if (contact.type == ContactType.GROUPTYPE && contact.sessionId == gid) {
					if (CurrentChatData.getInstance().mList == null)
						CurrentChatData.getInstance().mList = new ArrayList<SimbaChatMessage>();
					CurrentChatData.getInstance().mList.add(msg);
				}
			}
			ChatContactData.getInstance().addContact(msg.getContact());
			if(!isSync)
				EventBus.getDefault().post(new ChatActivity.JustRefreshChatUI(msg.msgid, msg.mSessionid));
			return 1;
		}
		return 0;
	}
	
	
	
	/**
	 * 群通知，由其它成员产生，自己知晓
	 * @param gid
	 * @param title
	 * @return 是否添加成功
	 */
	public static int generatorGroupMsg(long gid,String msgId, String title, boolean isSync){
		if (title != null&& title.trim().length() != 0) {
			SimbaChatMessage msg = new SimbaChatMessage();
			msg.msgid = msgId;
			if(TextUtil.isEmpty(msg.msgid)){
				msg.msgid = GeneratorMsgIdUtil.generator();
			}
			msg.mFromId = 0L;
			msg.mMsgType = 8;
			msg.mSessionid = gid;
			msg.mTime = GeneratorMsgIdUtil.getSDKNoewTime();
			msg.mContactType = 2;
			msg.mContent = title;
			msg.mShow = 1;
			
			MessageItemTable simbaChatMessage = DaoFactory.getInstance().getMessageItemDao().search(msgId);
			if(simbaChatMessage != null){
				//消息已存在，返回
				return 0;
			}
			DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(msg));
			
			int size = GlobalVarData.getInstance().removeContacts.size();
			if(isSync){
				for (int i = 0; i < size; i++) {
					if(GlobalVarData.getInstance().removeContacts.get(i).getSessionId() == msg.mSessionid){
						return 0;
					}
				}
				
			}
			
			
						
			ChatContactBean contact = CurrentChatData.getInstance().getCurrentChatContact();
			if (contact != null) {
				if (contact.type == ContactType.GROUPTYPE && contact.sessionId == gid) {
					
					if (CurrentChatData.getInstance().mList == null)
						CurrentChatData.getInstance().mList = new ArrayList<SimbaChatMessage>();
					CurrentChatData.getInstance().mList.add(msg);
					
				}
			}
			ChatContactData.getInstance().addContact(msg.getContact());
			if(!isSync)
				EventBus.getDefault().post(new ChatActivity.JustRefreshChatUI(msg.msgid, msg.mSessionid));
			return 1;
		}
		return 0;
	}
	
	
	
	
	
	/** 给全体群成员看的群通知(如建群、邀请入群) */
	public static void generatorGroupMsgAllPerson(long gid, String title, boolean isSync) {
		generatorGroupMsg(gid, title, isSync);
	}

	/**
	 * 群通知，由其它成员产生，自己知晓
	 * @param gid
	 * @param title
	 */
	public static void generatorGroupMsg(long gid,String title, boolean isSync){
		generatorGroupMsg(gid, title, GeneratorMsgIdUtil.getSDKNoewTime(), isSync);
	}
	
	/**
	 * 群通知，由其它成员产生，自己知晓
	 * @param gid
	 * @param title
	 * @return 是否添加成功
	 */
	public static int generatorGroupMsg(long gid,String title,long time, boolean isSync){
		if (title != null&& title.trim().length() != 0) {
			SimbaChatMessage msg = new SimbaChatMessage();
			msg.msgid = GeneratorMsgIdUtil.generator();
			msg.mFromId = 0L;
			msg.mMsgType = 8;
			msg.mSessionid = gid;
			msg.mTime = time;
			msg.mContactType = 2;
			msg.mContent = title;
			msg.mShow = 1;
			
			MessageItemTable simbaChatMessage = DaoFactory.getInstance().getMessageItemDao().search(msg.msgid);
			if(simbaChatMessage != null){
				//消息已存在，返回
				return 0;
			}
			
			DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(msg));
			
			int size = GlobalVarData.getInstance().removeContacts.size();
			if(isSync){
				for (int i = 0; i < size; i++) {
					if(GlobalVarData.getInstance().removeContacts.get(i).getSessionId() == msg.mSessionid){
						return 0;
					}
				}
				
			}
			
			try {
				// Blocks the calling thread for 10 ms; an interrupt only prints its stack trace,
				// and the method carries on.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			
			ChatContactBean contact = CurrentChatData.getInstance().getCurrentChatContact();
			if (contact != null) {
				if (contact.type == ContactType.GROUPTYPE && contact.sessionId == gid) {
					
					if (CurrentChatData.getInstance().mList == null)
						CurrentChatData.getInstance().mList = new ArrayList<SimbaChatMessage>();
					CurrentChatData.getInstance().mList.add(msg);
					
				}
			}
			ChatContactData.getInstance().addContact(msg.getContact());
			
			EventBus.getDefault().post(new ChatActivity.JustRefreshChatUI(msg.msgid, msg.mSessionid));
			
			// After the single contact is added, the full contact list is rebuilt through
			// initChatContacts.
			ChatContactData.getInstance().initChatContacts();
			
			return 1;
		}
		return 0;
	}
}
