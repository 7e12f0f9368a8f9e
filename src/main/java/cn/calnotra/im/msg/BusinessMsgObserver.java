package cn.calnotra.im.msg;

import cn.calnotra.util.TextUtil;

/**
 * @description : 业务消息(推送通知)
 */
public class BusinessMsgObserver {

	/** 有业务类型的消息要提醒(作为未读显示) */
	public static boolean isOpenDeliveryPrompt(String bizTypeCode) {
		return !TextUtil.isEmpty(bizTypeCode);
	}
}
