/*
 * Gson model of a member alias change: the group number, the user number and the new alias; the
 * alias is null if its key is absent.
 */
package pro.simba.domain.notify.parser.syncmsg.group.model;

import com.google.gson.annotations.SerializedName;

/**
 * 群名片修改同步消息
 */
public class GroupMemberAliasModify {
    @SerializedName("groupNumber")
    private long mGroupNumber;
    @SerializedName("userNumber")
    private long mUserNumber;
    @SerializedName("memberAlias")
    private String mMemberAlias;

    public long getGroupNumber() {
        return mGroupNumber;
    }

    public long getUserNumber() {
        return mUserNumber;
    }

    public String getMemberAlias() {
        return mMemberAlias;
    }
}
