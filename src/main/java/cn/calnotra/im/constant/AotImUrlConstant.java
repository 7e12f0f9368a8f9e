package cn.calnotra.im.constant;

public class AotImUrlConstant {
}
