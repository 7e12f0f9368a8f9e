/*
 * Lets other code reach a page's ActivityHelper and its Activity.
 */
package cn.calnotra.lib;

import android.app.Activity;

/**
 * @description : 页面对外提供 ActivityHelper(加载层、错误层、请求的统一管理)
 */
public interface ActivityProxy {
	ActivityHelper getHelper();

	Activity getActivity();
}
