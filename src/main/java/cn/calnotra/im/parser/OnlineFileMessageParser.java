package cn.calnotra.im.parser;

import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.data.GlobalVarData;

/**
 * @description : 在线文件(手机端不能接收), 显示为提示
 */
public class OnlineFileMessageParser extends AbstractImMessageParser {

	@Override
	protected SimbaChatMessage doParse() {
		boolean mine = messageItem.getSenderId() == GlobalVarData.getInstance().getCurrentUserId();
		return createTipMessage(mine ? "你发送了一个在线文件" : "对方给你发送了在线文件，手机端暂不支持接收");
	}
}
