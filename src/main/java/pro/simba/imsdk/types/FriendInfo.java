/*
 * Mutable bean for one friend's profile: strings start empty, fgroupId and state start at 0, sex
 * starts null, and every setter stores its argument unchanged.
 */
package pro.simba.imsdk.types;

/**
 * 好友信息
 */
public class FriendInfo {
    private long friendNumber = 0;
    /**
     * Starts at 0, the id FriendGroupInfo documents as the default group, so a friend whose group
     * was never set carries that same id.
     */
    private int fgroupId = 0;
    private String nickName = "";
    /**
     * friendAlias and nickName are kept apart; neither setter falls back to the other, so an empty
     * alias stays empty.
     */
    private String friendAlias = "";
    private String avatar = "";
    private String mobile = "";
    private String email = "";
    private String homeTelephone = "";
    private String personalSignature = "";
    /**
     * Null until setSex is called; check for null as well as Sex.SEX_UNKNOWN.
     */
    private Sex sex;
    /**
     * Raw int with no range check; 0 is only the initial value.
     */
    private int state = 0;
    /**
     * Free-form string passed through untouched; nothing in this class parses it.
     */
    private String extend = "";

    public long getFriendNumber() {
        return friendNumber;
    }

    public int getFgroupId() {
        return fgroupId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFriendAlias() {
        return friendAlias;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getHomeTelephone() {
        return homeTelephone;
    }

    public String getPersonalSignature() {
        return personalSignature;
    }

    public Sex getSex() {
        return sex;
    }

    public int getState() {
        return state;
    }

    public String getExtend() {
        return extend;
    }

    public void setFriendNumber(long friendNumber) {
        this.friendNumber = friendNumber;
    }

    public void setFgroupId(int fgroupId) {
        this.fgroupId = fgroupId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setFriendAlias(String friendAlias) {
        this.friendAlias = friendAlias;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHomeTelephone(String homeTelephone) {
        this.homeTelephone = homeTelephone;
    }

    public void setPersonalSignature(String personalSignature) {
        this.personalSignature = personalSignature;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
