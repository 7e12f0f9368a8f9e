package com.quareto.sociax.t4.unit;

import android.content.Context;
import android.view.View;

import com.quareto.sociax.t4.android.Quareto;

/**
 * 社区界面的工具方法
 */
public class UiUtils {

	public static Context getContext() {
		return Quareto.getContext();
	}

	public static String getString(int resId) {
		return getContext().getString(resId);
	}

	/**
	 * 按资源名称（id名）查找子视图
	 */
	public static View findViewByName(View parent, String name) {
		Context context = parent.getContext();
		int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
		return id == 0 ? null : parent.findViewById(id);
	}
}
