/*
 * Validates strings with fixed patterns and parses numbers, falling back to a default.
 */
package cn.calnotra.util;

import java.util.regex.Pattern;

/**
 * @description : 正则校验和数字转换工具
 */
public class RegexUtils {

	/**
	 * NUMERIC allows one leading minus and NUMBERS allows digits only; neither matches an empty
	 * string.
	 */
	private static final Pattern NUMERIC = Pattern.compile("-?[0-9]+");
	private static final Pattern NUMBERS = Pattern.compile("[0-9]+");
	/**
	 * Eleven digits, starting with 1 and then 3-9; input is trimmed before matching.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9][0-9]{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	/** 主机(IP或域名) + ":" + 端口 */
	private static final Pattern LOGIN_ADDR = Pattern.compile("^[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*:([0-9]{1,5})$");

	public static boolean isNumeric(String str) {
		return str != null && NUMERIC.matcher(str).matches();
	}

	/** 只含数字 */
	public static boolean isNumbers(String str) {
		return str != null && NUMBERS.matcher(str).matches();
	}

	public static boolean isMobileNum(String str) {
		return str != null && MOBILE.matcher(str.trim()).matches();
	}

	public static boolean checkEmail(String str) {
		return str != null && EMAIL.matcher(str.trim()).matches();
	}

	/** 不含空白字符时返回true */
	public static boolean checkSpace(String str) {
		// Returns true when no whitespace is found, so an empty string passes.
		return str != null && !Pattern.compile("\\s").matcher(str).find();
	}

	/** 密码规则: 6到20位 */
	public static boolean isPassWord(String str) {
		// Only the length is checked, counted in chars.
		return str != null && str.length() >= 6 && str.length() <= 20;
	}

	public static boolean checkLoginIP(String addr) {
		if (addr == null) {
			return false;
		}
		java.util.regex.Matcher m = LOGIN_ADDR.matcher(addr.trim());
		return m.matches() && Integer.parseInt(m.group(4)) <= 65535;
	}

	public static String removeNonNumber(String str) {
		if (str == null) {
			return null;
		}
		// Example: "(010) 123-45" gives "01012345".
		return str.replaceAll("[^0-9]", "");
	}

	public static int getInt(String str) {
		return getInt(str, 0);
	}

	public static int getInt(String str, int def) {
		try {
			// Null, blank, non-numeric or out-of-range text all return def; for example,
			// "99999999999" exceeds int.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static long getLong(String str) {
		return getLong(str, 0);
	}

	public static long getLong(String str, long def) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return def;
		}
	}
}
