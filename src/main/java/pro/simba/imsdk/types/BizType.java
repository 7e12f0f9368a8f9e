/*
 * Mutable holder for a business notification type: type code, name, image URL, a group code and a
 * version. Strings default to "" and version to 0.
 */
package pro.simba.imsdk.types;

/**
 * 业务通知类型
 */
public class BizType {
    private String typeCode = "";
    private String typeName = "";
    private String typeImgUrl = "";
    /**
     * Stored as a plain string; nothing here resolves it to a BizGroup object.
     */
    private String bizGroupCode = "";
    private int version = 0;

    public String getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeImgUrl() {
        return typeImgUrl;
    }

    public String getBizGroupCode() {
        return bizGroupCode;
    }

    public int getVersion() {
        return version;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTypeImgUrl(String typeImgUrl) {
        this.typeImgUrl = typeImgUrl;
    }

    public void setBizGroupCode(String bizGroupCode) {
        this.bizGroupCode = bizGroupCode;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
