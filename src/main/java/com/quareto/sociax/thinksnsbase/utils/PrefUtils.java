package com.quareto.sociax.thinksnsbase.utils;

import android.content.Context;

/**
 * 社区模块的本地配置
 */
public class PrefUtils {

	private static final String PREF_NAME = "sociax_pref";
	private static final String KEY_HOST = "host_address";

	/** 保存社区服务器地址（不含协议） */
	public static void saveHostAddress(Context context, String host) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_HOST, host).apply();
	}

	public static String getHostAddress(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_HOST, "");
	}
}
