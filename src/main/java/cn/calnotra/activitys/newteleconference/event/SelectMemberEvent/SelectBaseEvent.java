package cn.calnotra.activitys.newteleconference.event.SelectMemberEvent;

/**
 * 选择参会人的结果
 */
public class SelectBaseEvent {
}
