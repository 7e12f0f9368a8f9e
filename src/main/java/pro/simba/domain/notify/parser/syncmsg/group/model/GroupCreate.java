/*
 * Gson model holding only the created group's number, read from the groupNumber JSON key; an
 * absent key leaves 0.
 */
package pro.simba.domain.notify.parser.syncmsg.group.model;

import com.google.gson.annotations.SerializedName;

/**
 * 群创建同步消息
 */
public class GroupCreate {
    @SerializedName("groupNumber")
    private long mGroupNumber;

    public long getGroupNumber() {
        return mGroupNumber;
    }
}
