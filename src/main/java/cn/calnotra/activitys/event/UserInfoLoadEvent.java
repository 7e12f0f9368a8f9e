package cn.calnotra.activitys.event;

/**
 * 用户信息无内容，需要加载
 */
public class UserInfoLoadEvent {
}
