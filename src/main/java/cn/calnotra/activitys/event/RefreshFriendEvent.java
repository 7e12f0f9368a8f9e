package cn.calnotra.activitys.event;

/**
 * 刷新好友状态
 */
public class RefreshFriendEvent {
}
