package cn.calnotra.util;

public class VersionReadSharePrefsUtil {
}
