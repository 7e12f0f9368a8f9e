package cn.calnotra.util;

public class DisplayContactImageUtil {
}
