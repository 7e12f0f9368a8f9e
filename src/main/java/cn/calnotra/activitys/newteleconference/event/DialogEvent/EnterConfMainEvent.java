package cn.calnotra.activitys.newteleconference.event.DialogEvent;

/**
 * 选好参会人，进入会议主界面
 */
public class EnterConfMainEvent {
}
