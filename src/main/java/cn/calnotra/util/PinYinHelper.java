package cn.calnotra.util;

public class PinYinHelper {
}
