/*
 * Carries one result code; an unset code stays 0, which reads as success.
 */
package cn.calnotra.activitys.event;

/**
 * 好友分组变化，code 0 为成功
 */
public class FriendGroupEvent {
    public int code;
}
