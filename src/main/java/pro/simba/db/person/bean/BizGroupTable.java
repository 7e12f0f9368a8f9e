/*
 * A greenDAO entity holding a business group's code, name, image URL and integer version, keyed by
 * the string groupCode.
 */
package pro.simba.db.person.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class BizGroupTable {

    @Id
    private String groupCode;

    private String groupName;

    private String groupImgUrl;

    /**
     * Stored as a plain int; nothing in this class compares or increments it.
     */
    private int version;

    /**
     * Arguments follow field order; groupName and groupImgUrl are both Strings, so swapping them
     * still compiles.
     */
    public BizGroupTable(String groupCode, String groupName, String groupImgUrl, int version) {
        this.groupCode = groupCode;
        this.groupName = groupName;
        this.groupImgUrl = groupImgUrl;
        this.version = version;
    }

    public BizGroupTable() {
    }

    public String getGroupCode() {
        return this.groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupImgUrl() {
        return this.groupImgUrl;
    }

    public void setGroupImgUrl(String groupImgUrl) {
        this.groupImgUrl = groupImgUrl;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
