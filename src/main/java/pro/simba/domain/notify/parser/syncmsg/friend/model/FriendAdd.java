/*
 * Holds a friend entry read from JSON: avatar, friend and user numbers, nick name, signature, sex
 * and three contact strings. @SerializedName ties each m-prefixed field to its plain JSON key, and
 * the plain getters and setters expose the fields without any checks or conversion.
 */
package pro.simba.domain.notify.parser.syncmsg.friend.model;

import com.google.gson.annotations.SerializedName;

public class FriendAdd {
    @SerializedName("avatar")
    private String mAvatar;
    /**
     * friendNumber and userNumber are two separate long values. Keys absent from the JSON leave
     * the numeric fields at 0 and the string fields at null.
     */
    @SerializedName("friendNumber")
    private long mFriendNumber;
    @SerializedName("nickName")
    private String mNickName;
    @SerializedName("personalSignature")
    private String mPersonalSignature;
    /**
     * This keeps the raw integer from the payload; nothing here maps it to an enum or a label.
     */
    @SerializedName("sex")
    private int mSex;
    @SerializedName("userNumber")
    private long mUserNumber;
    /**
     * For mobile, email and homePhone the setters are declared before the getters, unlike the
     * fields above; this order has no effect on behaviour.
     */
    @SerializedName("mobile")
    private String mMobile;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("homePhone")
    private String mHomePhone;


    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        this.mAvatar = avatar;
    }

    public long getFriendNumber() {
        return mFriendNumber;
    }

    public void setFriendNumber(long friendNumber) {
        this.mFriendNumber = friendNumber;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public String getPersonalSignature() {
        return mPersonalSignature;
    }

    public void setPersonalSignature(String personalSignature) {
        this.mPersonalSignature = personalSignature;
    }

    public int getSex() {
        return mSex;
    }

    public void setSex(int sex) {
        this.mSex = sex;
    }

    public long getUserNumber() {
        return mUserNumber;
    }

    public void setUserNumber(long userNumber) {
        this.mUserNumber = userNumber;
    }

    public void setMobile(String mobile) {
        this.mMobile = mobile;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setHomePhone(String homePhone) {
        this.mHomePhone = homePhone;
    }

    public String getHomePhone() {
        return mHomePhone;
    }
}
