/*
 * Tests and formats phone numbers.
 */
package cn.calnotra.util;

/**
 * @description : 电话号码判断
 */
public class PhoneNumberUtils {

	/** 手机号或固定电话(可带区号和横线) */
	public static boolean isPhoneNum(String number) {
		if (number == null) {
			return false;
		}
		String num = CommonUtil.initPhoneNumString(number);
		// After CommonUtil.initPhoneNumString, it accepts a mobile number, "0" plus 2-3 area
		// digits plus 7-8 digits such as 01012345678, or 7-8 bare digits.
		return RegexUtils.isMobileNum(num) || num.matches("0\\d{2,3}\\d{7,8}") || num.matches("\\d{7,8}");
	}

	/** 号码按类型格式化显示: 手机号 3-4-4, 其他原样 */
	public static String whatNum(String number) {
		return TextUtil.formatPhoneNumber(number);
	}
}
