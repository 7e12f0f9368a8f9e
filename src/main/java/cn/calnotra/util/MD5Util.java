package cn.calnotra.util;

import java.io.File;

/**
 * @description : MD5 工具
 */
public class MD5Util {

	public static String getFileMD5String(File file) {
		return FileMd5Digest.getFileMD5(file);
	}
}
