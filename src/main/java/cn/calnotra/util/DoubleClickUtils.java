package cn.calnotra.util;

public class DoubleClickUtils {
}
