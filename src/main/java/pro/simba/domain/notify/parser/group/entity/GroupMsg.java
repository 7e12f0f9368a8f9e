/*
 * Shared Gson fields of group notices, read-only after parsing: the group number and name, plus a
 * user number and nickname. Keys missing from the JSON leave 0 or null.
 */
package pro.simba.domain.notify.parser.group.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 群通知内容的公共字段
 */
public class GroupMsg {
    @SerializedName("groupNumber")
    private long groupNumber;
    @SerializedName("groupName")
    private String groupName;
    @SerializedName("userNumber")
    private long userNumber;
    @SerializedName("nickName")
    private String nickName;

    public long getGroupNumber() {
        return groupNumber;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getUserNumber() {
        return userNumber;
    }

    public String getNickName() {
        return nickName;
    }
}
