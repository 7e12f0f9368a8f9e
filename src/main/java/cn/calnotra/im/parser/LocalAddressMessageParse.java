package cn.calnotra.im.parser;

import cn.calnotra.bean.ChatMessageType;
import cn.calnotra.bean.SimbaChatMessage;

import org.json.JSONObject;

/**
 * @description : 位置消息(4)。显示的文字即地址, 消息体里的地址放到 mContent
 */
public class LocalAddressMessageParse extends AbstractImMessageParser {

	@Override
	protected SimbaChatMessage doParse() {
		SimbaChatMessage msg = createMessage(ChatMessageType.POSTION_TYPE);
		try {
			msg.mContent = new JSONObject(messageItem.getContent()).optString("address");
		} catch (Exception e) {
			e.printStackTrace();
		}
		msg.initMessageBody();
		return msg;
	}
}
