package cn.calnotra.activitys.event;

/**
 * 系统消息变化
 */
public class SysMsgEvent {
}
