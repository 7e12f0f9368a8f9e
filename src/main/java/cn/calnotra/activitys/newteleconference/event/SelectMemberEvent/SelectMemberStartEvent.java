package cn.calnotra.activitys.newteleconference.event.SelectMemberEvent;

/**
 * 会议开始前选好了参会人
 */
public class SelectMemberStartEvent extends SelectBaseEvent {
}
