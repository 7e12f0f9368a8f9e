package cn.calnotra.activitys.event;

/**
 * 加载手机注册
 */
public class LoadPhoneRegister {
}
