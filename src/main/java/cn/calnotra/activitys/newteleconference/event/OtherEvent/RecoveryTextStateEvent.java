package cn.calnotra.activitys.newteleconference.event.OtherEvent;

/**
 * 恢复状态文字
 */
public class RecoveryTextStateEvent {
}
