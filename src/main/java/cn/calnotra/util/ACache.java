/*
 * Lazy singleton that makes sure a directory named ACache exists under the app cache dir; the
 * first caller's Context fixes the path, and a failed mkdirs throws RuntimeException.
 */
package cn.calnotra.util;

import android.content.Context;

import java.io.File;

/**
 * @description : 程序的数据缓存目录(cacheDir/ACache), 启动时建好
 */
public class ACache {
	private static ACache instance;
	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
		}
	}

	public static synchronized ACache getInstance(Context context) {
		if (instance == null) {
			instance = new ACache(new File(context.getCacheDir(), "ACache"));
		}
		return instance;
	}
}
