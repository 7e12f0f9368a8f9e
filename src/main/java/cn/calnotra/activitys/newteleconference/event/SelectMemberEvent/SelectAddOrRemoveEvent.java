package cn.calnotra.activitys.newteleconference.event.SelectMemberEvent;

/**
 * 历史会议成员的选中状态变化
 */
public class SelectAddOrRemoveEvent {
}
