/*
 * URL-decodes a string as UTF-8, turning '+' into a space; null stays null.
 */
package cn.calnotra.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * @description : 网页传来的地址解码
 */
public class UcappUtil {

	public static String decodeString(String str) throws UnsupportedEncodingException {
		return str == null ? null : URLDecoder.decode(str, "UTF-8");
	}
}
