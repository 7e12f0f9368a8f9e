/*
 * Gson model of a group type change: the group number, the new int type and the long enterprise
 * id, each 0 when its key is absent.
 */
package pro.simba.domain.notify.parser.syncmsg.group.model;

import com.google.gson.annotations.SerializedName;

/**
 * 群类型变更同步消息
 */
public class GroupTypeChange {
    @SerializedName("groupNumber")
    private long mGroupNumber;
    @SerializedName("groupType")
    private int mGroupType;
    @SerializedName("enterpriseId")
    private long mEnterpriseId;

    public long getGroupNumber() {
        return mGroupNumber;
    }

    public int getGroupType() {
        return mGroupType;
    }

    public long getEnterpriseId() {
        return mEnterpriseId;
    }
}
