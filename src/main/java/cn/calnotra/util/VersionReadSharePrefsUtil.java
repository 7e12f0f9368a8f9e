/*
 * Tracks whether the guide for the current app version has been seen. It compares the installed
 * version name with the one saved in SharePrefs under a single key.
 */
package cn.calnotra.util;

import cn.calnotra.application.SimbaApplication;

/**
 * @description : 新版本引导是否已看过(每个版本号一次)
 */
public class VersionReadSharePrefsUtil {
	private static final String KEY = "read_version_guide";

	/** 当前版本的引导还没看过 */
	public static boolean isShowNewVersionGuid() {
		String current = PackUtils.getVersionName(SimbaApplication.mContext);
		return !TextUtil.isEmpty(current) && !current.equals(SharePrefs.get(SimbaApplication.mContext, KEY, ""));
	}

	public static void setShowNewVersionGuid(boolean show) {
		// Saving the current version name marks the guide as seen. Saving an empty string makes
		// isShowNewVersionGuid true again for any non-empty version.
		SharePrefs.set(SimbaApplication.mContext, KEY, show ? "" : PackUtils.getVersionName(SimbaApplication.mContext));
	}
}
