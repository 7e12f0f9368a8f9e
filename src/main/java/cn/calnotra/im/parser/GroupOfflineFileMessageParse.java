package cn.calnotra.im.parser;

import cn.calnotra.bean.ChatMessageType;
import cn.calnotra.bean.SimbaChatMessage;
import pro.simba.domain.manager.message.MessageManager;

/**
 * @description : 群文件消息(7), 消息体为 OfflineFileMsgBodyBean
 */
public class GroupOfflineFileMessageParse extends AbstractImMessageParser {

	@Override
	protected SimbaChatMessage doParse() {
		SimbaChatMessage msg = createMessage(ChatMessageType.OFFLINE_FILE_TYPE);
		msg.initMessageBody();
		msg.mContent = MessageManager.getLastMsgContent(msg);
		return msg;
	}
}
