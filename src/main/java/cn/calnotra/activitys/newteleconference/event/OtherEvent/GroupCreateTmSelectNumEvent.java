package cn.calnotra.activitys.newteleconference.event.OtherEvent;

/**
 * 群内发起会议时已选人数变化
 */
public class GroupCreateTmSelectNumEvent {
}
