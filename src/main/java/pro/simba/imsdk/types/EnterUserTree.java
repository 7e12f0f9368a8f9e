/*
 * Mutable bean for one member entry of an enterprise directory, holding a small subset of profile
 * data; strings start empty, and accessors read or replace single fields without checks.
 */
package pro.simba.imsdk.types;

/**
 * 企业通讯录中的成员
 */
public class EnterUserTree {
    private long userNumber = 0;
    private String realName = "";
    private String avatar = "";
    private String personalSignature = "";
    /**
     * sex and identity have no initializer, so both are null until set; a null sex is not the same
     * as Sex.SEX_UNKNOWN.
     */
    private Sex sex;
    private BuddyIdentity identity;

    public long getUserNumber() {
        return userNumber;
    }

    public String getRealName() {
        return realName;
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

    public BuddyIdentity getIdentity() {
        return identity;
    }

    public void setUserNumber(long userNumber) {
        this.userNumber = userNumber;
    }

    public void setRealName(String realName) {
        this.realName = realName;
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

    public void setIdentity(BuddyIdentity identity) {
        this.identity = identity;
    }
}
