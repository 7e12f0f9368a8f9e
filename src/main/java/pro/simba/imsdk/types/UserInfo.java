/*
 * Mutable bean for one user's own profile: number, names, avatar, contact details, birthday,
 * signature, sex and an extension string; strings start empty, userNumber at 0 and sex at null,
 * and every setter stores its argument unchanged.
 */
package pro.simba.imsdk.types;

/**
 * 用户信息
 */
public class UserInfo {
    private long userNumber = 0;
    /**
     * nickName and realName are separate fields; neither setter copies into the other.
     */
    private String nickName = "";
    private String realName = "";
    private String avatar = "";
    private String mobile = "";
    private String email = "";
    private String homeTelephone = "";
    /**
     * Kept as a plain string; the class applies no date format or parsing.
     */
    private String birthday = "";
    private String personalSignature = "";
    /**
     * Null until setSex runs, which is not the same as Sex.SEX_UNKNOWN.
     */
    private Sex sex;
    /**
     * Opaque extra data stored as given.
     */
    private String extend = "";

    public long getUserNumber() {
        return userNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRealName() {
        return realName;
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

    public String getBirthday() {
        return birthday;
    }

    public String getPersonalSignature() {
        return personalSignature;
    }

    public Sex getSex() {
        return sex;
    }

    public String getExtend() {
        return extend;
    }

    public void setUserNumber(long userNumber) {
        this.userNumber = userNumber;
    }

    /**
     * Passing null replaces the empty-string default, so getters may return null after a setter
     * call.
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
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

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setPersonalSignature(String personalSignature) {
        this.personalSignature = personalSignature;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
