package cn.calnotra.im.parser;

import cn.calnotra.bean.SimbaChatMessage;
import pro.simba.domain.manager.message.MessageManager;

/**
 * @description : 语音消息(3), 消息体为 AudioRecordMessageBody
 */
public class AudioTalkMessageParse extends AbstractImMessageParser {

	@Override
	protected SimbaChatMessage doParse() {
		SimbaChatMessage msg = createMessage(3);
		msg.initMessageBody();
		msg.mContent = MessageManager.getLastMsgContent(msg);
		return msg;
	}
}
