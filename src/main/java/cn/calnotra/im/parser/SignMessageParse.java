package cn.calnotra.im.parser;

import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;

import org.json.JSONObject;

/**
 * @description : 个人签名变更, 更新发送者的签名, 不在聊天里显示
 */
public class SignMessageParse extends AbstractImMessageParser {

	@Override
	protected SimbaChatMessage doParse() {
		UserInfoBean user = UserCacheManager.getInstance().getUserInfoByUserId(messageItem.getSenderId());
		if (user != null && user.userid == messageItem.getSenderId()) {
			try {
				user.sign = new JSONObject(messageItem.getContent()).optString("sign", user.sign);
			} catch (Exception e) {
				user.sign = messageItem.getContent();
			}
			UserCacheManager.getInstance().put(user);
		}
		return null;
	}
}
