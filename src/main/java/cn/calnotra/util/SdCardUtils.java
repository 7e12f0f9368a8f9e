/*
 * Reports whether external storage is mounted, and also whether it is writable; a read-only mount
 * does not count as MEDIA_MOUNTED.
 */
package cn.calnotra.util;

import android.os.Environment;

/**
 * @description : 存储卡状态
 */
public class SdCardUtils {

	public static boolean isSdCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 存储卡已挂载且可写 */
	public static boolean isAvailable() {
		return isSdCardExist() && Environment.getExternalStorageDirectory().canWrite();
	}
}
