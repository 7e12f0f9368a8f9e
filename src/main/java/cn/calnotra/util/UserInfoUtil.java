package cn.calnotra.util;

public class UserInfoUtil {
}
