package cn.calnotra.util;

public class AppSwitchForegroundSchema {
}
