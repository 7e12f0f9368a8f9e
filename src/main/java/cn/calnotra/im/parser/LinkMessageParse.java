package cn.calnotra.im.parser;

import cn.calnotra.bean.ChatMessageType;
import cn.calnotra.bean.SimbaChatMessage;
import pro.simba.domain.manager.message.MessageManager;

/**
 * @description : 链接消息(13), 消息体为 LinkMessageBody
 */
public class LinkMessageParse extends AbstractImMessageParser {

	@Override
	protected SimbaChatMessage doParse() {
		SimbaChatMessage msg = createMessage(ChatMessageType.LINK_MESSAGE_TYPE);
		msg.initMessageBody();
		msg.mContent = MessageManager.getLastMsgContent(msg);
		return msg;
	}
}
