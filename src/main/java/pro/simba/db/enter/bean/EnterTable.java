/*
 * Holds one enterprise's profile as a greenDAO entity keyed directly by its numeric enterprise id.
 * The profile covers names, synopsis, address, fax, website, postcode, a user number, a member
 * count, a join time and two pinyin strings. Unlike the department, member, config and user beans,
 * it has no generatePrimaryKey, because the key is the primitive enterId itself.
 */
package pro.simba.db.enter.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class EnterTable {

    /**
     * The key is a primitive long, so it is never null; with the no-argument constructor it is 0
     * until setEnterId runs.
     */
    @Id
    private long enterId;

    private String enterName;

    private String shortName;

    private String synopsis;

    private String address;

    private String fax;

    private String website;

    private String postcode;

    private long userNumber;

    /**
     * This is a stored count that nothing in the class recomputes; it changes only through the
     * constructor or setMemberCounts.
     */
    private int memberCounts;

    private long joinTime;

    /**
     * pinyin and pinyin2 are plain strings set by callers; nothing here derives them from
     * enterName.
     */
    private String pinyin;

    private String pinyin2;

    /**
     * Takes every field in column order; the no-argument constructor instead leaves every numeric
     * field 0 and every String null.
     */
    public EnterTable(long enterId, String enterName, String shortName, String synopsis, String address, String fax, String website, String postcode, long userNumber, int memberCounts, long joinTime, String pinyin, String pinyin2) {
        this.enterId = enterId;
        this.enterName = enterName;
        this.shortName = shortName;
        this.synopsis = synopsis;
        this.address = address;
        this.fax = fax;
        this.website = website;
        this.postcode = postcode;
        this.userNumber = userNumber;
        this.memberCounts = memberCounts;
        this.joinTime = joinTime;
        this.pinyin = pinyin;
        this.pinyin2 = pinyin2;
    }

    public EnterTable() {
    }

    public long getEnterId() {
        return this.enterId;
    }

    public void setEnterId(long enterId) {
        this.enterId = enterId;
    }

    public String getEnterName() {
        return this.enterName;
    }

    public void setEnterName(String enterName) {
        this.enterName = enterName;
    }

    public String getShortName() {
        return this.shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getSynopsis() {
        return this.synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFax() {
        return this.fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getWebsite() {
        return this.website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getPostcode() {
        return this.postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public long getUserNumber() {
        return this.userNumber;
    }

    public void setUserNumber(long userNumber) {
        this.userNumber = userNumber;
    }

    public int getMemberCounts() {
        return this.memberCounts;
    }

    public void setMemberCounts(int memberCounts) {
        this.memberCounts = memberCounts;
    }

    public long getJoinTime() {
        return this.joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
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
