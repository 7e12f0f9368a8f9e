/*
 * Chooses a push platform code for the device and forwards push calls to the Xiaomi MiPush and
 * Huawei HMS clients. getPlatform checks MIUI before EMUI, so a device that matches both is
 * reported as "XM", and every other device gets "XO". The wrapper methods pass their arguments
 * straight through and keep no state.
 */
package com.simba.push;

import android.content.Context;

import com.huawei.android.hms.agent.HMSAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 厂商推送: 小米手机用小米推送("XM"), 华为手机用华为推送("HW"), 其他手机也用小米推送, 向服务器订阅时走其他推送("XO")
 */
public class PushServer {
	public static final String PLATFORM_XIAOMI = "XM";
	public static final String PLATFORM_HUAWEI = "HW";
	public static final String PLATFORM_OTHER = "XO";

	/** 当前手机用的推送平台 */
	public static String getPlatform(Context context) {
		// A set MIUI version property or a Xiaomi manufacturer is enough, and EMUI is then never
		// checked.
		if (AndroidRomUtil.isMIUI()) {
			return PLATFORM_XIAOMI;
		}
		if (AndroidRomUtil.isEMUI(context)) {
			return PLATFORM_HUAWEI;
		}
		return PLATFORM_OTHER;
	}

	public static void initMipush(Context context, String appId, String appKey) {
		MiPushClient.registerPush(context, appId, appKey);
	}

	public static void setMiPushAlias(Context context, String alias, String category) {
		MiPushClient.setAlias(context, alias, category);
	}

	public static void unSetMiPushAlias(Context context, String alias, String category) {
		MiPushClient.unsetAlias(context, alias, category);
	}

	public static void resumeMiPush(Context context, String category) {
		MiPushClient.resumePush(context, category);
	}

	public static void pauseMiPush(Context context, String category) {
		MiPushClient.pausePush(context, category);
	}

	public static void miPushClearNotify(Context context) {
		MiPushClient.clearNotification(context);
	}

	/** 向华为推送要 token, 结果由华为推送的接收者送回 */
	public static void requestHwToken() {
		HMSAgent.Push.getToken(null);
	}

	/** 华为推送是否接收通知消息 */
	public static void hwPushEnableReceiveNotifyMsg(Context context, boolean enable) {
		HMSAgent.Push.enableReceiveNotifyMsg(enable);
	}
}
