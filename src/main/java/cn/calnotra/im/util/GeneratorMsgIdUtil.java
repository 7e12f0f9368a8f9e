package cn.calnotra.im.util;

import cn.calnotra.util.TextUtil;

import java.util.UUID;

import pro.simba.AotImClient;

/**
 * @description : 消息 id 和消息时间
 */
public class GeneratorMsgIdUtil {

	/** 本地生成的唯一消息 id */
	public static String generator() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** 由 IM 服务生成的消息 id, 服务不可用时本地生成 */
	public static String generatorBySdk() {
		String msgid = AotImClient.getInstance().synMakeUniqueMsgId();
		return TextUtil.isEmpty(msgid) ? generator() : msgid;
	}

	/** IM 服务的当前时间(毫秒) */
	public static long getSDKNoewTime() {
		return AotImClient.getInstance().getNowTimeMicroseconds() / 1000;
	}
}
