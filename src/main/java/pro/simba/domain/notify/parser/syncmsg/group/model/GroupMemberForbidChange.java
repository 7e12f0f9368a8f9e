/*
 * Gson model of a mute change for one group member: the group, the user, a forbidTalk flag and a
 * long duration, all filled by Gson.
 */
package pro.simba.domain.notify.parser.syncmsg.group.model;

import com.google.gson.annotations.SerializedName;

/**
 * 群成员禁言变更同步消息
 */
public class GroupMemberForbidChange {
    @SerializedName("groupNumber")
    private long mGroupNumber;
    @SerializedName("userNumber")
    private long mUserNumber;
    /**
     * Read from a JSON boolean; a missing key leaves false.
     */
    @SerializedName("forbidTalk")
    private boolean mForbidTalk;
    @SerializedName("duration")
    private long mDuration;

    public long getGroupNumber() {
        return mGroupNumber;
    }

    public long getUserNumber() {
        return mUserNumber;
    }

    public boolean getForbidTalk() {
        return mForbidTalk;
    }

    public long getDuration() {
        return mDuration;
    }
}
