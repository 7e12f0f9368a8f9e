/*
 * Gson model of a member-added sync message: the group, the added user's number, nickname, group
 * alias, avatar and an int identity code. Getters only; an absent key leaves 0 or null.
 */
package pro.simba.domain.notify.parser.syncmsg.group.model;

import com.google.gson.annotations.SerializedName;

/**
 * 群成员添加同步消息
 */
public class GroupMemberAdd {
    @SerializedName("groupNumber")
    private long mGroupNumber;
    @SerializedName("userNumber")
    private long mUserNumber;
    @SerializedName("nickName")
    private String mNickName;
    /**
     * The alias is held apart from nickName, and either one can be null when its key is missing.
     */
    @SerializedName("memberAlias")
    private String mMemberAlias;
    @SerializedName("avatar")
    private String mAvatar;
    @SerializedName("memberIdentity")
    private int mMemberIdentity;

    public long getGroupNumber() {
        return mGroupNumber;
    }

    public long getUserNumber() {
        return mUserNumber;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getMemberAlias() {
        return mMemberAlias;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public int getMemberIdentity() {
        return mMemberIdentity;
    }
}
