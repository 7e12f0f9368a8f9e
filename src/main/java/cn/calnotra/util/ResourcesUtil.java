package cn.calnotra.util;

public class ResourcesUtil {
}
