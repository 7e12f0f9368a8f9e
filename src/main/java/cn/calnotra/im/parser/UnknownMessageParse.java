package cn.calnotra.im.parser;

import cn.calnotra.bean.SimbaChatMessage;

/**
 * @description : 当前版本不认识的消息, 以提示样式(6)显示
 */
public class UnknownMessageParse extends AbstractImMessageParser {

	@Override
	protected SimbaChatMessage doParse() {
		SimbaChatMessage msg = createMessage(6);
		msg.mContent = "";
		msg.initMessageBody();
		return msg;
	}
}
