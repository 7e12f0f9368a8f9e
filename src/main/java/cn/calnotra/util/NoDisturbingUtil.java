package cn.calnotra.util;

public class NoDisturbingUtil {
}
