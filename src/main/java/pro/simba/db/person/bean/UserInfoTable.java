/*
 * Holds one user's profile as a greenDAO row keyed by userNumber, with text columns for names,
 * signature, avatar, phones, email and birthday. Sex is stored as an Integer column through
 * SexConverter, the same converter FriendTable uses, so both tables map a Sex to the same number.
 * pinyin and pinyin2 are plain columns that callers fill; nothing here derives them from the
 * names.
 */
package pro.simba.db.person.bean;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import pro.simba.db.converter.SexConverter;
import pro.simba.imsdk.types.Sex;

@Entity
public class UserInfoTable {

    /**
     * Primitive long key: it is never null, and it stays 0 on an empty-constructed row until set.
     */
    @Id
    private long userNumber;

    /**
     * nickName and realName are separate columns, and neither falls back to the other here.
     */
    private String nickName;

    private String personalSignature;

    private String realName;

    private String avatar;

    private String mobile;

    private String homeTelephone;

    private String email;

    /**
     * Kept as a String; no date format is parsed or checked here, so any text is stored as given.
     */
    private String birthday;

    @Convert(converter = SexConverter.class, columnType = Integer.class)
    private Sex sex;

    private String pinyin;

    private String pinyin2;

    /**
     * Twelve arguments in field order; most are Strings, so swapped text arguments such as mobile
     * and homeTelephone compile and land in the wrong columns.
     */
    public UserInfoTable(long userNumber, String nickName, String personalSignature, String realName, String avatar, String mobile, String homeTelephone, String email, String birthday, Sex sex, String pinyin, String pinyin2) {
        this.userNumber = userNumber;
        this.nickName = nickName;
        this.personalSignature = personalSignature;
        this.realName = realName;
        this.avatar = avatar;
        this.mobile = mobile;
        this.homeTelephone = homeTelephone;
        this.email = email;
        this.birthday = birthday;
        this.sex = sex;
        this.pinyin = pinyin;
        this.pinyin2 = pinyin2;
    }

    /**
     * Leaves every String and sex null and userNumber at 0 until the setters run.
     */
    public UserInfoTable() {
    }

    public long getUserNumber() {
        return this.userNumber;
    }

    public void setUserNumber(long userNumber) {
        this.userNumber = userNumber;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPersonalSignature() {
        return this.personalSignature;
    }

    public void setPersonalSignature(String personalSignature) {
        this.personalSignature = personalSignature;
    }

    public String getRealName() {
        return this.realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHomeTelephone() {
        return this.homeTelephone;
    }

    public void setHomeTelephone(String homeTelephone) {
        this.homeTelephone = homeTelephone;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Sex getSex() {
        return this.sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public String getPinyin() {
        return this.pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPinyin2() {
        return this.pinyin2;
    }

    public void setPinyin2(String pinyin2) {
        this.pinyin2 = pinyin2;
    }
}
