/*
 * Detects the phone's ROM from getprop properties, read through BuildProperties, with a fallback
 * on Build fields; PushServer uses the MIUI and EMUI checks.
 */
package com.simba.push;

import android.content.Context;
import android.os.Build;

import java.io.IOException;

/**
 * 判断手机系统
 */
public class AndroidRomUtil {

	/**
	 * Gives null both when the key is missing and when getprop cannot be run. Each call starts a
	 * new getprop process.
	 */
	private static String property(String key) {
		try {
			return BuildProperties.newInstance().getProperty(key, null);
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean isMIUI() {
		return property("ro.miui.ui.version.name") != null || "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isFlyme() {
		return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
	}

	public static boolean isEMUI(Context context) {
		return property("ro.build.version.emui") != null || "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
