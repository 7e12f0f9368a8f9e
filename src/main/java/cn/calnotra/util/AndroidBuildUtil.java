/*
 * Reads device details from android.os.Build: the SDK level, the release string, and brand plus
 * model for display.
 */
package cn.calnotra.util;

import android.os.Build;

public class AndroidBuildUtil {

	/**
	 * 获取Android版本
	 */
	public static int getAndroidSysIntVersion(){
		//得到系统sdk的版本
		return Build.VERSION.SDK_INT;
	}
	/**
	 * 获取Android版本
	 */
	public static String getAndroidSysStringVersion(){
		//显示的版本信息
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * 获取手机品牌和型号
	 */
	public static String getMobileBrand(){
		StringBuffer buffer = new StringBuffer();
		// Brand and model are joined by two spaces.
		buffer.append(Build.BRAND).append("  ");
		buffer.append(Build.MODEL);
		return buffer.toString();
	}
	
}
