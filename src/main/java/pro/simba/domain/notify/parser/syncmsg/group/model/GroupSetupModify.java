/*
 * Gson model of a group settings change: the group number plus two int settings, reminder and
 * reminderStrategy, each 0 when absent.
 */
package pro.simba.domain.notify.parser.syncmsg.group.model;

import com.google.gson.annotations.SerializedName;

/**
 * 群设置修改同步消息
 */
public class GroupSetupModify {
    @SerializedName("groupNumber")
    private long mGroupNumber;
    @SerializedName("reminder")
    private int mReminder;
    @SerializedName("reminderStrategy")
    private int mReminderStrategy;

    public long getGroupNumber() {
        return mGroupNumber;
    }

    public int getReminder() {
        return mReminder;
    }

    public int getReminderStrategy() {
        return mReminderStrategy;
    }
}
