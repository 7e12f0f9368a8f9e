package cn.calnotra.im.parser;

import cn.calnotra.activitys.chat.ChatActivity;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.TextUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pro.simba.data.source.im.mapper.MessageItemMapper;
import pro.simba.imsdk.types.SessionType;

/**
 * @description : 撤回消息。消息体 {"msgid":被撤回的消息}: 被撤回的消息换成一条提示(同一 msgid)
 */
public class RecallMessageParse extends AbstractImMessageParser {

	@Override
	protected SimbaChatMessage doParse() {
		String recallMsgid;
		try {
			recallMsgid = new JSONObject(messageItem.getContent()).optString("msgid");
		} catch (Exception e) {
			return null;
		}
		if (TextUtil.isEmpty(recallMsgid)) {
			return null;
		}
		boolean mine = messageItem.getSenderId() == GlobalVarData.getInstance().getCurrentUserId();
		String who = "对方";
		if (!mine && messageItem.getSessionType() == SessionType.SESSION_TYPE_GROUP) {
			String name = UserCacheManager.getInstance().getNickName(messageItem.getSenderId());
			if (!TextUtil.isEmpty(name)) {
				who = "\"" + name + "\"";
			}
		}
		SimbaChatMessage msg = createTipMessage(mine ? "你撤回了一条消息" : who + "撤回了一条消息");
		msg.msgid = recallMsgid;
		DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(msg));
		EventBus.getDefault().post(new ChatActivity.RefreshChatUI());
		return msg;
	}
}
