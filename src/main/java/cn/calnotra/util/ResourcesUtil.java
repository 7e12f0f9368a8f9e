/*
 * Looks up a drawable id by name in the app's own package, giving 0 for an empty name or when no
 * drawable has that name.
 */
package cn.calnotra.util;

import android.content.Context;

/**
 * @description : 按名字取资源
 */
public class ResourcesUtil {

	/** drawable 资源 id, 没有时为 0 */
	public static int getResIdByName(Context context, String name) {
		if (name == null || name.length() == 0) {
			return 0;
		}
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
