package cn.calnotra.util;

public class UcappUtil {
}
