package cn.calnotra.im.parser;

import cn.calnotra.bean.ChatMessageType;
import cn.calnotra.bean.SimbaChatMessage;
import pro.simba.domain.manager.message.MessageManager;

/**
 * @description : 视频消息(9), 消息体为 VideoMsgBodyBean
 */
public class VideoTalkMessageParse extends AbstractImMessageParser {

	@Override
	protected SimbaChatMessage doParse() {
		SimbaChatMessage msg = createMessage(ChatMessageType.VIDEO_TYPE);
		msg.initMessageBody();
		msg.mContent = MessageManager.getLastMsgContent(msg);
		return msg;
	}
}
