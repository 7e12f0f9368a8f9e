package cn.calnotra.activitys.event;

/**
 * 刷新群列表
 */
public class RefreshGroupListEvent {
}
