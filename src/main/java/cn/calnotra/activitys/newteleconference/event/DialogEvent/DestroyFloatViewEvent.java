package cn.calnotra.activitys.newteleconference.event.DialogEvent;

/**
 * 会议已结束，关闭悬浮窗
 */
public class DestroyFloatViewEvent {
}
