package cn.calnotra.util;

public class CommonUtil {
}
