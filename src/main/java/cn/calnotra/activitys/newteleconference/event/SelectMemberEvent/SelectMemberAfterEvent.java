package cn.calnotra.activitys.newteleconference.event.SelectMemberEvent;

/**
 * 会议中选好了要添加的参会人
 */
public class SelectMemberAfterEvent extends SelectBaseEvent {
}
