/*
 * A greenDAO entity for a business type: a name, an image URL and the group it falls under, keyed
 * by the string typeCode, with an integer version.
 */
package pro.simba.db.person.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class BizTypeTable {

    @Id
    private String typeCode;

    private String typeName;

    private String typeImgUrl;

    /**
     * Holds a group code as plain text; nothing here enforces that a matching BizGroupTable row
     * exists.
     */
    private String bizGroupCode;

    private int version;

    /**
     * Four of the five arguments are Strings, so their order must match the field order exactly,
     * or values land in the wrong columns without any compile error.
     */
    public BizTypeTable(String typeCode, String typeName, String typeImgUrl, String bizGroupCode, int version) {
        this.typeCode = typeCode;
        this.typeName = typeName;
        this.typeImgUrl = typeImgUrl;
        this.bizGroupCode = bizGroupCode;
        this.version = version;
    }

    public BizTypeTable() {
    }

    public String getTypeCode() {
        return this.typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeName() {
        return this.typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeImgUrl() {
        return this.typeImgUrl;
    }

    public void setTypeImgUrl(String typeImgUrl) {
        this.typeImgUrl = typeImgUrl;
    }

    public String getBizGroupCode() {
        return this.bizGroupCode;
    }

    public void setBizGroupCode(String bizGroupCode) {
        this.bizGroupCode = bizGroupCode;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
