/*
 * Gson model of a friend-request acceptance synced from another device: FriendMsg fields plus
 * applyCode.
 */
package pro.simba.domain.notify.parser.friend.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 在其他设备上通过了好友申请
 */
public class ApplyFriendAcceptSync extends FriendMsg {
    @SerializedName("applyCode")
    private String applyCode;

    public String getApplyCode() {
        return applyCode;
    }
}
