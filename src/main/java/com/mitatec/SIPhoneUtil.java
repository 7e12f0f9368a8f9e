/*
 * Normalizes a dialed number: it trims the number, keeps sip: addresses whole, and strips
 * whitespace, hyphens and parentheses from everything else.
 */
package com.mitatec;

/**
 * 呼叫号码的处理
 */
public class SIPhoneUtil {

	/**
	 * 去掉号码中的空格、横线和括号，sip:开头的地址原样返回
	 */
	public static String formatPhoneNumberForCall(String phone) {
		if (phone == null) {
			return null;
		}
		String number = phone.trim();
		if (number.startsWith("sip:")) {
			return number;
		}
		return number.replaceAll("[\\s\\-()]", "");
	}
}
