package cn.calnotra.util;

public class MD5Util {
}
