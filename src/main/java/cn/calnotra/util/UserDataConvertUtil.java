package cn.calnotra.util;

public class UserDataConvertUtil {
}
