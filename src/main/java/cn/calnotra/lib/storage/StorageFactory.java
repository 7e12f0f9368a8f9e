/*
 * Picks the cache directory that a FileStorage is rooted at, preferring the external cache and
 * falling back to the internal one.
 */
package cn.calnotra.lib.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * @description : 有存储卡时用外部缓存目录, 否则用内部缓存目录
 */
public class StorageFactory {

	public static FileStorage getFileStorage(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		// getExternalCacheDir can return null even when the state reports mounted, so the internal
		// cache also covers that case.
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return new FileStorage(dir);
	}
}
