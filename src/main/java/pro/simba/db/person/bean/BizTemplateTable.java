/*
 * A greenDAO entity holding a template's content under a business type code and an integer
 * version, keyed by the string templateCode.
 */
package pro.simba.db.person.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class BizTemplateTable {

    /**
     * Not generated by SQLite; the caller must set templateCode before insert, and a second row
     * with the same code clashes on the key.
     */
    @Id
    private String templateCode;

    /**
     * A plain text code; nothing in this class checks it against any other table.
     */
    private String bizTypeCode;

    private String content;

    private int version;

    /**
     * bizTypeCode and content are both Strings, so passing them in the wrong order still compiles.
     */
    public BizTemplateTable(String templateCode, String bizTypeCode, String content, int version) {
        this.templateCode = templateCode;
        this.bizTypeCode = bizTypeCode;
        this.content = content;
        this.version = version;
    }

    public BizTemplateTable() {
    }

    public String getTemplateCode() {
        return this.templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public String getBizTypeCode() {
        return this.bizTypeCode;
    }

    public void setBizTypeCode(String bizTypeCode) {
        this.bizTypeCode = bizTypeCode;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
