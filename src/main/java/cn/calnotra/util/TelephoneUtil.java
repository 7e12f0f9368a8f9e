/*
 * Answers network availability by delegating to NetWorkUtils.isAvailable.
 */
package cn.calnotra.util;

import android.content.Context;

/**
 * @description : 网络状态
 */
public class TelephoneUtil {

	public static boolean isNetworkAvailable(Context context) {
		return NetWorkUtils.isAvailable(context);
	}
}
