package cn.calnotra.util;

public class ShareFileUtils {
}
