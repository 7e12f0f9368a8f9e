package cn.calnotra.im.util;

public class GeneratorMsgIdUtil {
}
