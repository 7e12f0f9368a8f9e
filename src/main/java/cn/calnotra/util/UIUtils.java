package cn.calnotra.util;

public class UIUtils {
}
