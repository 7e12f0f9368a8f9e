/*
 * Sends a text message to one user and mirrors it locally. The message is built, added to the
 * contact list, sent, stored in the message table, appended to the open chat when that chat is
 * with this user, cached as the last message and announced on EventBus. Nothing happens beyond a
 * toast while offline or when the user is not cached.
 */
package cn.calnotra.util;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.chat.ChatActivity;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.LastMsgCacheManager;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.data.CurrentChatData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.util.GeneratorMsgIdUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pro.simba.data.source.im.mapper.MessageItemMapper;
import pro.simba.domain.manager.message.MessageManager;

//内部主持聊天，插入本地数据库，缓存本地消息
public class AotImUtils {

	public static void sendTextImMessage(int simbaNum, String content) {
		// Offline sends stop here with a toast, so no message is built or stored.
		if (!AotImCom.getInstance().isOnLine()) {
			ToastUtils.display(SimbaApplication.mContext, R.string.link_has_been_disconnected);
			return;
		}
		UserInfoBean info = UserCacheManager.getInstance().getUserInfoByUserId(simbaNum);
		// The cached entry must carry the same id that was asked for; that id then serves as both
		// the peer id and the session id of the message.
		if (info != null && info.userid == simbaNum) {
			long imuserid = info.userid;
			SimbaChatMessage message = obtainMessage(content, imuserid, info.userid);
			//插入好友消息记录，刷新UI
			ChatContactBean contact = ChatContactData.getInstance().addContactByMsg(message);
			//消息内容build好
			MessageManager.buildMessageContent(message);
			//发送消息
			boolean succee = MessageManager.sendChatMessage(message);
			// A failed send does not stop the flow: the message gets send status 1, and because
			// the database insert comes after, the stored row carries that status.
			if (!succee) {
				message.mMsgSendStatus = 1;
				ChatContactData.getInstance().updateContactMsgSendStatus(message.getContact(true));
			}
			
			//插入消息到数据库
            DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(message));
			//刷新聊天记录窗口的消息
			ChatContactBean contactBean = CurrentChatData.getInstance().getCurrentChatContact();
			// The message is appended only when the open chat is a user-type conversation with
			// this same user; the list is created if it is absent.
			if (null != contact && contactBean != null && contactBean.type == ContactType.USERTYPE && contactBean.sessionId == info.userid) {
				if (CurrentChatData.getInstance().mList == null) {
					CurrentChatData.getInstance().mList = new ArrayList<>();
				}
				CurrentChatData.getInstance().mList.add(message);
			}
			
			LastMsgCacheManager.getInstance().putCache(contact, message);
			//刷新消息记录，不管聊天记录在不在前台
			EventBus.getDefault().post(new ChatActivity.RefreshChatUI());
		} else {
			ToastUtils.display(SimbaApplication.mContext, "未找到该用户");
		}
  }
	
	private static SimbaChatMessage obtainMessage(String content, long imuserid, long sessionid) {
		SimbaChatMessage msg = new SimbaChatMessage();
		msg.mTime = GeneratorMsgIdUtil.getSDKNoewTime();
		msg.mContent = content;
		msg.mContactType = 1;
		msg.mSimbaid = imuserid;
		msg.mMsgType = 1;
		msg.mFromId = GlobalVarData.getInstance().getCurrentUserId();
		msg.msgid = GeneratorMsgIdUtil.generator();
		msg.mSessionid = sessionid;
		msg.mShow = 1;
		return msg;
	}
}
