/*
 * Gson model of a member identity change: group number, user number and the new identity as an int
 * code; missing keys leave 0.
 */
package pro.simba.domain.notify.parser.syncmsg.group.model;

import com.google.gson.annotations.SerializedName;

/**
 * 群成员身份变更同步消息
 */
public class GroupMemberIdentityChange {
    @SerializedName("groupNumber")
    private long mGroupNumber;
    @SerializedName("userNumber")
    private long mUserNumber;
    @SerializedName("memberIdentity")
    private int mMemberIdentity;

    public long getGroupNumber() {
        return mGroupNumber;
    }

    public long getUserNumber() {
        return mUserNumber;
    }

    public int getMemberIdentity() {
        return mMemberIdentity;
    }
}
