package cn.calnotra.activitys.newteleconference.event.OtherEvent;

/**
 * 退出移出成员模式
 */
public class CancelRemoveModeEvent {
}
