package cn.calnotra.util;

public class SdCardUtils {
}
