package cn.calnotra.util;

public class PhoneNumberUtils {
}
