/*
 * Holds one user's profile within one enterprise as a greenDAO entity, stored by EnterUserTableDao
 * in ENTER_USER_TABLE. Its String key joins enterId and userNumber through generatePrimaryKey, so
 * the same user in two enterprises gets two rows. Two fields, identity and sex, are enums that the
 * @Convert annotations store as integer columns through BuddyIdentityConverter and SexConverter.
 * Every other field is kept as given.
 */
package pro.simba.db.enter.bean;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import pro.simba.db.converter.BuddyIdentityConverter;
import pro.simba.db.converter.SexConverter;
import pro.simba.imsdk.types.BuddyIdentity;
import pro.simba.imsdk.types.Sex;

@Entity
public class EnterUserTable {

    /**
     * Must be non-null before insert because the DAO's ID column is NOT NULL. It is set by setId,
     * the all-field constructor or generatePrimaryKey, and is not refreshed when enterId or
     * userNumber change.
     */
    @Id
    private String id;

    /**
     * enterId and userNumber are kept in their own columns as well as inside id, so calling a
     * setter after generatePrimaryKey can leave the key and the columns out of step.
     */
    private long enterId;

    private long userNumber;

    private String realName;

    private String mobile;

    private String email;

    private String staffid;

    private String fax;

    /**
     * columnType Integer makes IDENTITY an INTEGER column. A null identity is stored as NULL
     * without calling the converter and is read back as null.
     */
    @Convert(converter = BuddyIdentityConverter.class, columnType = Integer.class)
    private BuddyIdentity identity;

    private String officePhome;

    private String officePhomeExt;

    /**
     * A primitive int, so it is always written, matching the NOT NULL STATE column; an unset state
     * is 0.
     */
    private int state;

    private String avatar;

    private String personalSignature;

    /**
     * Stored like identity: SexConverter supplies the SEX integer, and null stays null in both
     * directions.
     */
    @Convert(converter = SexConverter.class, columnType = Integer.class)
    private Sex sex;

    private String pinyin;

    private String pinyin2;

    /**
     * Parameter order matches the DAO's column ordinals, because EnterUserTableDao.readEntity
     * passes cursor values to this constructor by position. Reordering the parameters would put
     * values into the wrong fields.
     */
    public EnterUserTable(String id, long enterId, long userNumber, String realName, String mobile, String email, String staffid, String fax, BuddyIdentity identity, String officePhome, String officePhomeExt, int state, String avatar, String personalSignature, Sex sex, String pinyin, String pinyin2) {
        this.id = id;
        this.enterId = enterId;
        this.userNumber = userNumber;
        this.realName = realName;
        this.mobile = mobile;
        this.email = email;
        this.staffid = staffid;
        this.fax = fax;
        this.identity = identity;
        this.officePhome = officePhome;
        this.officePhomeExt = officePhomeExt;
        this.state = state;
        this.avatar = avatar;
        this.personalSignature = personalSignature;
        this.sex = sex;
        this.pinyin = pinyin;
        this.pinyin2 = pinyin2;
    }

    /**
     * Leaves the key null, so generatePrimaryKey or setId must run before this instance is
     * inserted.
     */
    public EnterUserTable() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getEnterId() {
        return this.enterId;
    }

    public void setEnterId(long enterId) {
        this.enterId = enterId;
    }

    public long getUserNumber() {
        return this.userNumber;
    }

    public void setUserNumber(long userNumber) {
        this.userNumber = userNumber;
    }

    public String getRealName() {
        return this.realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStaffid() {
        return this.staffid;
    }

    public void setStaffid(String staffid) {
        this.staffid = staffid;
    }

    public String getFax() {
        return this.fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public BuddyIdentity getIdentity() {
        return this.identity;
    }

    public void setIdentity(BuddyIdentity identity) {
        this.identity = identity;
    }

    public String getOfficePhome() {
        return this.officePhome;
    }

    public void setOfficePhome(String officePhome) {
        this.officePhome = officePhome;
    }

    public String getOfficePhomeExt() {
        return this.officePhomeExt;
    }

    public void setOfficePhomeExt(String officePhomeExt) {
        this.officePhomeExt = officePhomeExt;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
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

    /**
     * Builds the key from the enterprise and the user, e.g. enterprise 12 and user 42 give "12_42".
     */
    public void generatePrimaryKey() {
        this.id = enterId + "_" + userNumber;
    }
}
