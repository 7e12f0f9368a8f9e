/*
 * Mutable bean for one enterprise member: numbers start at 0, strings at the empty string and
 * identity at null, and every getter and setter reads or replaces a single field with no
 * validation.
 */
package pro.simba.imsdk.types;

/**
 * 企业成员信息
 */
public class EnterUserInfo {
    private long userNumber = 0;
    /**
     * enterId is an int here, but GroupInfo and GroupPublicInfo store it as long, so copying their
     * value in needs a cast that keeps only the low 32 bits.
     */
    private int enterId = 0;
    private String realName = "";
    private String mobile = "";
    private String email = "";
    private String fax = "";
    private String staffid = "";
    /**
     * Has no initializer, so getIdentity returns null until setIdentity is called.
     */
    private BuddyIdentity identity;
    /**
     * Raw int with no enum behind it; setState accepts any value and 0 is only the starting one.
     */
    private int state = 0;
    private String officePhone = "";
    private String officePhoneExt = "";

    public long getUserNumber() {
        return userNumber;
    }

    public int getEnterId() {
        return enterId;
    }

    public String getRealName() {
        return realName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getFax() {
        return fax;
    }

    public String getStaffid() {
        return staffid;
    }

    public BuddyIdentity getIdentity() {
        return identity;
    }

    public int getState() {
        return state;
    }

    public String getOfficePhone() {
        return officePhone;
    }

    public String getOfficePhoneExt() {
        return officePhoneExt;
    }

    public void setUserNumber(long userNumber) {
        this.userNumber = userNumber;
    }

    public void setEnterId(int enterId) {
        this.enterId = enterId;
    }

    /**
     * Setters store the argument as given, so passing null replaces the empty-string default and
     * later getters return null.
     */
    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setStaffid(String staffid) {
        this.staffid = staffid;
    }

    public void setIdentity(BuddyIdentity identity) {
        this.identity = identity;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setOfficePhone(String officePhone) {
        this.officePhone = officePhone;
    }

    public void setOfficePhoneExt(String officePhoneExt) {
        this.officePhoneExt = officePhoneExt;
    }
}
