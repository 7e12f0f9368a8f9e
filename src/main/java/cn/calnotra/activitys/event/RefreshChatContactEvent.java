package cn.calnotra.activitys.event;

/**
 * 刷新会话列表
 */
public class RefreshChatContactEvent {
}
