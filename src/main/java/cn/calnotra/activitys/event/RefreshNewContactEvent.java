package cn.calnotra.activitys.event;

/**
 * 刷新新联系人
 */
public class RefreshNewContactEvent {
}
