/*
 * Mutable holder for one configuration entry: a long sid, the URL type, the URL and a remark, with
 * 0 and "" defaults. ConfigService.getConfig also takes a urlType string.
 */
package pro.simba.imsdk.types;

/**
 * 一项服务配置：地址类型与地址
 */
public class ConfigInfo {
    private long sid = 0;
    private String urlType = "";
    private String url = "";
    private String remark = "";

    public long getSid() {
        return sid;
    }

    public String getUrlType() {
        return urlType;
    }

    public String getUrl() {
        return url;
    }

    public String getRemark() {
        return remark;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
