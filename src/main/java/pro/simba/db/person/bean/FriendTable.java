/*
 * Holds one friend as a greenDAO row keyed by friendNumber, with columns for names, alias, avatar,
 * contact details and search text. Sex is stored as an integer column through SexConverter, and
 * every other field maps straight to a column of its own type. Nothing here derives one field from
 * another: callers fill each one, pinyin and pinyin2 included, through the constructor or the
 * setters.
 */
package pro.simba.db.person.bean;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import pro.simba.db.converter.SexConverter;
import pro.simba.imsdk.types.Sex;

@Entity
public class FriendTable {

    /**
     * A primitive long key, so it can never be null; a row built with the no-argument constructor
     * keeps 0 until setFriendNumber is called.
     */
    @Id
    private long friendNumber;

    private String nickName;

    private String friendAlias;

    private int fgroupId;

    private String avatar;

    private String personalSignature;

    /**
     * Written and read as an Integer column through SexConverter, so the stored value is whatever
     * number that converter maps each Sex to.
     */
    @Convert(converter = SexConverter.class, columnType = Integer.class)
    private Sex sex;

    /**
     * A plain int with no range check here; an unset state is 0.
     */
    private int state;

    private String mobile;

    private String homeTelephone;

    private String extend;

    private String pinyin;

    private String pinyin2;

    /**
     * Arguments follow the field order one to one, so adding a column means adding a parameter at
     * the matching position; no value is checked.
     */
    public FriendTable(long friendNumber, String nickName, String friendAlias, int fgroupId, String avatar, String personalSignature, Sex sex, int state, String mobile, String homeTelephone, String extend, String pinyin, String pinyin2) {
        this.friendNumber = friendNumber;
        this.nickName = nickName;
        this.friendAlias = friendAlias;
        this.fgroupId = fgroupId;
        this.avatar = avatar;
        this.personalSignature = personalSignature;
        this.sex = sex;
        this.state = state;
        this.mobile = mobile;
        this.homeTelephone = homeTelephone;
        this.extend = extend;
        this.pinyin = pinyin;
        this.pinyin2 = pinyin2;
    }

    /**
     * Leaves every String and sex null and the numeric fields at 0, for code that fills the row
     * through the setters.
     */
    public FriendTable() {
    }

    public long getFriendNumber() {
        return this.friendNumber;
    }

    public void setFriendNumber(long friendNumber) {
        this.friendNumber = friendNumber;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFriendAlias() {
        return this.friendAlias;
    }

    public void setFriendAlias(String friendAlias) {
        this.friendAlias = friendAlias;
    }

    public int getFgroupId() {
        return this.fgroupId;
    }

    public void setFgroupId(int fgroupId) {
        this.fgroupId = fgroupId;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPersonalSignature() {
        return this.personalSignature;
    }

    public void setPersonalSignature(String personalSignature) {
        this.personalSignature = personalSignature;
    }

    public Sex getSex() {
        return this.sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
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

    public String getExtend() {
        return this.extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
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
