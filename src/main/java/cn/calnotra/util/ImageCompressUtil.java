package cn.calnotra.util;

public class ImageCompressUtil {
}
