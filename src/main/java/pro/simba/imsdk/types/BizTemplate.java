/*
 * Mutable holder for a business notification template: template code, a business type code,
 * content and version, defaulting to "" and 0.
 */
package pro.simba.imsdk.types;

/**
 * 业务通知模板
 */
public class BizTemplate {
    private String templateCode = "";
    /**
     * This is a plain string; nothing here checks it against any BizType.
     */
    private String bizTypeCode = "";
    private String content = "";
    private int version = 0;

    public String getTemplateCode() {
        return templateCode;
    }

    public String getBizTypeCode() {
        return bizTypeCode;
    }

    public String getContent() {
        return content;
    }

    public int getVersion() {
        return version;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public void setBizTypeCode(String bizTypeCode) {
        this.bizTypeCode = bizTypeCode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
