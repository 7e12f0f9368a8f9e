/*
 * Computes a file's MD5 by streaming it in 8 KB chunks and returns lowercase hex. It returns null
 * when the argument is not an existing regular file or when any read or digest step throws.
 */
package cn.calnotra.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * @description : 文件的 MD5(小写十六进制), 读不出时返回 null
 */
public class FileMd5Digest {

	public static String getFileMD5(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			return toHex(digest.digest());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		// Masking with 0xff stops negative bytes from sign-extending, so byte -1 becomes "ff"; a
		// 16-byte digest gives 32 characters.
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
