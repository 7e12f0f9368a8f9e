/*
 * Gson model of a member removal, identifying the group and the removed user by number.
 */
package pro.simba.domain.notify.parser.syncmsg.group.model;

import com.google.gson.annotations.SerializedName;

/**
 * 群成员移除同步消息
 */
public class GroupMemberRemove {
    @SerializedName("groupNumber")
    private long mGroupNumber;
    @SerializedName("userNumber")
    private long mUserNumber;

    public long getGroupNumber() {
        return mGroupNumber;
    }

    public long getUserNumber() {
        return mUserNumber;
    }
}
