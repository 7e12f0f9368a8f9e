/*
 * Streams a file through MD5 in 8 KB chunks and returns lowercase hex via FileMd5Digest.toHex.
 * Unlike getFileMD5, failures surface as IOException, including a missing file, and an opened
 * stream is always closed.
 */
package cn.calnotra.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @description : 文件的 MD5(小写十六进制)
 */
public class MD5Util {

	public static String getFileMD5String(File file) throws IOException {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return FileMd5Digest.toHex(digest.digest());
	}
}
