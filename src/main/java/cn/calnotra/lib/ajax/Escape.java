/*
 * Percent-encodes as UTF-8 with spaces as %20 rather than +, e.g. "a b" becomes "a%20b"; null
 * gives an empty string.
 */
package cn.calnotra.lib.ajax;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @description : Cookie 名和值的转义(UTF-8 百分号编码)
 */
public class Escape {

	public static String escape(String src) {
		if (src == null) {
			return "";
		}
		try {
			return URLEncoder.encode(src, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return src;
		}
	}
}
