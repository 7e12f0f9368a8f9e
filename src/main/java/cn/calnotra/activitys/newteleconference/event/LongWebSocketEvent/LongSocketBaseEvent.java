package cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent;

/**
 * 会议长连接推送的消息
 */
public class LongSocketBaseEvent {
}
