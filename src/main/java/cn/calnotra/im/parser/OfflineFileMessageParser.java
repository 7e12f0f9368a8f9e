package cn.calnotra.im.parser;

import cn.calnotra.bean.SimbaChatMessage;
import pro.simba.domain.manager.message.MessageManager;

/**
 * @description : 单聊文件消息(7), 消息体为 OfflineFileMsgBodyBean
 */
public class OfflineFileMessageParser extends AbstractImMessageParser {

	@Override
	protected SimbaChatMessage doParse() {
		SimbaChatMessage msg = createMessage(7);
		msg.initMessageBody();
		msg.mContent = MessageManager.getLastMsgContent(msg);
		return msg;
	}
}
