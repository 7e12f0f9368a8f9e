/*
 * Stores one static Context for the update module and, through the second init, also hands a
 * caller-supplied AppVersionUpdate to the UpdateAgent singleton.
 */
package cn.brameto.versionUpdate;

import android.content.Context;

/**
 * 升级模块的初始化：保存应用Context，可指定升级实现
 */
public class UpdateConfig {

	/** 应用的Context，检查、下载和安装更新都用它 */
	public static Context mContext;

	/**
	 * 使用默认的升级实现
	 */
	public static void init(Context context) {
		// Prefers the application Context so the stored static reference does not keep an Activity
		// alive, and falls back to the given Context when that is null.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * 使用指定的升级实现
	 */
	public static void init(Context context, AppVersionUpdate appVersionUpdate) {
		init(context);
		UpdateAgent.getInstance().setVersionUpdate(appVersionUpdate);
	}
}
