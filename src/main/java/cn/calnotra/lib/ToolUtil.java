package cn.calnotra.lib;

public class ToolUtil {
}
