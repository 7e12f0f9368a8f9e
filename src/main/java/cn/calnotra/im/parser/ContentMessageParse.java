package cn.calnotra.im.parser;

import cn.calnotra.bean.ChatMessageType;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.MsgItem;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.cache.ATCacheManager;
import cn.calnotra.data.GlobalVarData;

import java.util.List;

/**
 * @description : 文本(图文混排)消息和自动回复。只有一张图片时为图片消息(2), 否则为文本消息(1)
 */
public class ContentMessageParse extends AbstractImMessageParser {

	@Override
	protected SimbaChatMessage doParse() {
		List<MsgItem> items = ContentMsgPackageHelper.parseContentMsgBody(messageItem.getContent());
		boolean image = items.size() == 1 && items.get(0).itemType == ChatMessageType.IMAGE_TYPE;
		SimbaChatMessage msg = createMessage(image ? ChatMessageType.IMAGE_TYPE : ChatMessageType.TEXT_TYPE);
		msg.initMessageBody();
		msg.mContent = ContentMsgPackageHelper.getDisplayContent(items);
		// 群消息里 @我 的, 记下来供打开会话时提示
		if (msg.mContactType == ContactType.GROUPTYPE && !isSync && isAtMe(items)) {
			ATCacheManager.getInstance().put(msg.getContact(), msg);
		}
		return msg;
	}

	/** @ 的内容是我的简吧号或我的名字(可带 @) */
	private static boolean isAtMe(List<MsgItem> items) {
		String myId = GlobalVarData.getInstance().getCurrentSimbaIdStr();
		String myName = GlobalVarData.getInstance().getCurrentUserName();
		for (MsgItem item : items) {
			if (item.itemType == ChatMessageType.AT_TYPE && item.itemData != null) {
				String at = item.itemData.startsWith("@") ? item.itemData.substring(1).trim() : item.itemData.trim();
				if (at.equals(myId) || (myName != null && myName.length() > 0 && at.equals(myName))) {
					return true;
				}
			}
		}
		return false;
	}
}
