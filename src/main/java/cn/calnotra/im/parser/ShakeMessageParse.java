package cn.calnotra.im.parser;

import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.data.GlobalVarData;

/**
 * @description : 窗口抖动, 显示为提示
 */
public class ShakeMessageParse extends AbstractImMessageParser {

	@Override
	protected SimbaChatMessage doParse() {
		boolean mine = messageItem.getSenderId() == GlobalVarData.getInstance().getCurrentUserId();
		return createTipMessage(mine ? "你发送了一个窗口抖动" : "对方向你发送了一个窗口抖动");
	}
}
