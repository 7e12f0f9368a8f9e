package cn.calnotra.util;

public class TelephoneUtil {
}
