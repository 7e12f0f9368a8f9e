/*
 * Mutable bean for the outward-facing part of a user profile, a subset of UserInfo's fields with
 * the same types; strings start empty and sex starts null.
 */
package pro.simba.imsdk.types;

/**
 * 用户公开信息
 */
public class UserPublicInfo {
    private long userNumber = 0;
    private String nickName = "";
    private String avatar = "";
    private String personalSignature = "";
    /**
     * Null until set; findByValue on an unknown code also gives null, so null here cannot tell
     * unset from invalid.
     */
    private Sex sex;

    public long getUserNumber() {
        return userNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPersonalSignature() {
        return personalSignature;
    }

    public Sex getSex() {
        return sex;
    }

    public void setUserNumber(long userNumber) {
        this.userNumber = userNumber;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPersonalSignature(String personalSignature) {
        this.personalSignature = personalSignature;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }
}
