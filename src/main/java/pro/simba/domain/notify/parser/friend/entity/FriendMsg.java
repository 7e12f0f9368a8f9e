/*
 * Shared Gson fields of friend notices: a user number and a nickname, read-only after parsing.
 * JSON keys that are absent leave 0 or null.
 */
package pro.simba.domain.notify.parser.friend.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 好友通知内容的公共字段
 */
public class FriendMsg {
    @SerializedName("userNumber")
    private long userNumber;
    @SerializedName("nickName")
    private String nickName;

    public long getUserNumber() {
        return userNumber;
    }

    public String getNickName() {
        return nickName;
    }
}
