package cn.calnotra.util;

public class BadeNumberUtil {
}
