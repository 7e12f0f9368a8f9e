/*
 * Reports a debuggable build by testing the FLAG_DEBUGGABLE bit of the app's ApplicationInfo.
 */
package cn.calnotra.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * @description : 运行配置
 */
public class Config {

	/** 可调试(debug 包) */
	public static boolean isDebug(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
