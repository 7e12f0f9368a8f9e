package cn.calnotra.activitys.event;

/**
 * 用户在线状态变化
 */
public class UserStatusEvent {
}
