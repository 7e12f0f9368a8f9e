/*
 * Maps a download to its local path: the type's base directory, then an MD5 hex of the URL, then
 * the file name. Equal file names from different URLs therefore land in different folders.
 */
package cn.calnotra.file.loader.disc;

import cn.calnotra.util.FileHelper;
import cn.calnotra.util.MD5Util;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * @description : 下载文件的存放位置: 程序目录/类型目录/地址的 MD5/文件名。同名不同地址的文件互不覆盖
 */
public class DiscUtil {

	static String urlKey(String url) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// A null URL is hashed as an empty string.
			byte[] bytes = digest.digest((url == null ? "" : url).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff makes each byte unsigned so it prints as two hex digits, e.g.
				// -1 becomes ff, giving a 32-character key.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// The fallback key is the URL's decimal hash code, or 0 for null.
			return String.valueOf(url == null ? 0 : url.hashCode());
		}
	}

	public static String getDiscFilePath(String dirName, String url, String fileName) {
		String dir;
		try {
			dir = FileHelper.getCurrentUserFilePath(dirName).getPath();
		} catch (IOException e) {
			// 目录建不出来时仍给出路径, 读写时自然失败
			dir = FileHelper.getBasePath(dirName);
		}
		return dir + File.separator + urlKey(url) + File.separator + fileName;
	}

	public static File getDiscFile(String dirName, String url, String fileName) {
		return new File(getDiscFilePath(dirName, url, fileName));
	}

	/** 已下载文件的大小, 没有时为 0 */
	public static long getFileLength(String dirName, String url, String fileName) {
		File file = getDiscFile(dirName, url, fileName);
		// An existing empty file also gives 0.
		return file.exists() ? file.length() : 0;
	}

	/** 下载好的文件的原名(目录结构里文件名即原名) */
	public static String getCacheFileRealName(File file) {
		return file == null ? null : file.getName();
	}
}
