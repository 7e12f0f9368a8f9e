/*
 * Encodes a string's UTF-8 bytes as URL-safe Base64 with no line breaks or '=' padding; null input
 * gives null.
 */
package cn.calnotra.util;

import java.nio.charset.Charset;

/**
 * @description : 字符串的 Base64 编码(URL 安全, 无换行, 可用作文件名)
 */
public class Base64 {

	public static String encode(String str) {
		if (str == null) {
			return null;
		}
		return android.util.Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")),
				android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
	}
}
