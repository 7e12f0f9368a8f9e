package cn.calnotra.util;

public class OpenFileUtils {
}
