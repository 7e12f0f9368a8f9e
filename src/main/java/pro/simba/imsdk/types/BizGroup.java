/*
 * Mutable holder for a business notification group: code, name, image URL and version. String
 * fields start as "" and version as 0, so an unset field reads as "" rather than null unless a
 * setter stores null.
 */
package pro.simba.imsdk.types;

/**
 * 业务通知分组
 */
public class BizGroup {
    private String groupCode = "";
    private String groupName = "";
    private String groupImgUrl = "";
    /**
     * version is an int here, while BizNotifyService.getBizGroup takes a short version.
     */
    private int version = 0;

    public String getGroupCode() {
        return groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupImgUrl() {
        return groupImgUrl;
    }

    public int getVersion() {
        return version;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupImgUrl(String groupImgUrl) {
        this.groupImgUrl = groupImgUrl;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
