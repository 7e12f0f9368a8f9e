package cn.calnotra.activitys.event;

/**
 * IM登录完成
 */
public class ImLoginEvent {
}
