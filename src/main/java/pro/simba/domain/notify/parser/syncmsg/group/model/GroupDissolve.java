/*
 * Gson model holding only the dissolved group's number, read from the groupNumber key; an absent
 * key leaves 0.
 */
package pro.simba.domain.notify.parser.syncmsg.group.model;

import com.google.gson.annotations.SerializedName;

/**
 * 群解散同步消息
 */
public class GroupDissolve {
    @SerializedName("groupNumber")
    private long mGroupNumber;

    public long getGroupNumber() {
        return mGroupNumber;
    }
}
