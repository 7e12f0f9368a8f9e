package com.simba.push;

import android.content.Context;
import android.os.Build;

/**
 * 判断手机系统
 */
public class AndroidRomUtil {

	public static boolean isMIUI() {
		return BuildProperties.newInstance().getProperty("ro.miui.ui.version.name", null) != null
				|| "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isFlyme() {
		return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
	}

	public static boolean isEMUI(Context context) {
		return BuildProperties.newInstance().getProperty("ro.build.version.emui", null) != null
				|| "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
