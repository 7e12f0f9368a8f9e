package cn.calnotra.activitys.newteleconference.event.OtherEvent;

/**
 * 显示搜索提示、隐藏输入框
 */
public class ShowTvHideEDEvent {
}
