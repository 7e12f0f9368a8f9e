package cn.calnotra.im.parser;

import cn.calnotra.bean.ChatMessageType;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;

import pro.simba.data.source.im.mapper.MessageItemMapper;
import pro.simba.data.source.im.model.ReceiveMessageType;
import pro.simba.imsdk.types.MessageItem;

/**
 * @description : IM 消息解析器基类。子类在 doParse 里把 messageItem 转成聊天消息(返回 null 表示不显示)。
 * 实时消息解析后存入本地库; 同步的离线消息由调用方批量存库。
 */
public abstract class AbstractImMessageParser {
	protected MessageItem messageItem;
	/** 同步的离线消息 */
	protected boolean isSync;

	public SimbaChatMessage parseMessage(MessageItem message, ReceiveMessageType type) {
		this.messageItem = message;
		this.isSync = type == ReceiveMessageType.SYNC_MESSAGE;
		SimbaChatMessage msg = doParse();
		if (msg != null && !isSync) {
			DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(msg));
		}
		return msg;
	}

	protected abstract SimbaChatMessage doParse();

	/**
	 * 按消息的公共字段构造聊天消息: 会话、发送者、时间(微秒转毫秒)和消息体
	 */
	protected SimbaChatMessage createMessage(int msgType) {
		SimbaChatMessage msg = new SimbaChatMessage();
		msg.msgid = messageItem.getMsgid();
		msg.mSessionid = messageItem.getSessionId();
		msg.mContactType = messageItem.getSessionType() != null ? messageItem.getSessionType().getValue() : 1;
		msg.mFromId = messageItem.getSenderId();
		msg.mSimbaid = messageItem.getSenderId();
		msg.mTime = messageItem.getTimestamp() / 1000L;
		msg.bodyContent = messageItem.getContent();
		msg.mMsgType = msgType;
		// 别人发来的消息先记为未展示(0), 打开会话时再改为已展示
		msg.mShow = messageItem.getSenderId() == GlobalVarData.getInstance().getCurrentUserId() ? 1 : 0;
		msg.setSyncMsg(isSync);
		return msg;
	}

	/** 提示类消息(居中显示的一行文字) */
	protected SimbaChatMessage createTipMessage(String content) {
		SimbaChatMessage msg = createMessage(ChatMessageType.GUID_SYSMSG_TYPE);
		msg.mShow = 1;
		msg.bodyContent = null;
		msg.mContent = content;
		return msg;
	}
}
