/*
 * Carries a group id and its new reminder flag, both set by the only constructor.
 */
package cn.calnotra.activitys.event;

/**
 * 群消息提醒设置变化
 */
public class RefreshGroupReminderEvent {
    public long gid;
    public boolean isReminder;

    public RefreshGroupReminderEvent(long gid, boolean isReminder) {
        this.gid = gid;
        this.isReminder = isReminder;
    }
}
