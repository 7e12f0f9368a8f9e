package pro.simba.domain.notify.parser.friend.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 好友申请
 */
public class ApplyFriend extends FriendMsg {
    @SerializedName("applyCode")
    private String applyCode;

    public String getApplyCode() {
        return applyCode;
    }
}
