/*
 * Gson model of a group-info change: the group number plus name, avatar, synopsis, bulletin and
 * three int settings. Gson fills the private fields by reflection through the @SerializedName
 * keys, and the class exposes getters only.
 */
package pro.simba.domain.notify.parser.syncmsg.group.model;

import com.google.gson.annotations.SerializedName;

/**
 * 群信息修改同步消息
 */
public class GroupInfoModify {
    @SerializedName("groupNumber")
    private long mGroupNumber;
    /**
     * The String fields stay null when their key is missing from the JSON, so callers must handle
     * null.
     */
    @SerializedName("name")
    private String mName;
    @SerializedName("avatar")
    private String mAvatar;
    @SerializedName("synopsis")
    private String mSynopsis;
    @SerializedName("bulletin")
    private String mBulletin;
    @SerializedName("identityVerification")
    private int mIdentityVerification;
    /**
     * The key string must match the payload exactly as written; if it is changed, this field
     * silently stays 0.
     */
    @SerializedName("openIvitation")
    private int mOpenIvitation;
    @SerializedName("memberIvitationFlag")
    private int mMemberIvitationFlag;

    public long getGroupNumber() {
        return mGroupNumber;
    }

    public String getName() {
        return mName;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public String getSynopsis() {
        return mSynopsis;
    }

    public String getBulletin() {
        return mBulletin;
    }

    public int getIdentityVerification() {
        return mIdentityVerification;
    }

    public int getOpenIvitation() {
        return mOpenIvitation;
    }

    public int getMemberIvitationFlag() {
        return mMemberIvitationFlag;
    }
}
