/*
 * Gson model carrying only the number of the group whose members changed, read from groupNumber.
 */
package pro.simba.domain.notify.parser.syncmsg.group.model;

import com.google.gson.annotations.SerializedName;

/**
 * 群成员变更同步消息
 */
public class GroupMemberChange {
    @SerializedName("groupNumber")
    private long mGroupNumber;

    public long getGroupNumber() {
        return mGroupNumber;
    }
}
