/*
 * A greenDAO entity for one configured URL: its type, address, remark, an sid and an integer
 * version, keyed by a string id that generatePrimaryKey sets from the URL type.
 */
package pro.simba.db.person.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class ConfigInfoTable {

    /**
     * Not generated by SQLite; call generatePrimaryKey or setId before insert.
     */
    @Id
    private String id;

    /**
     * A primitive long, so an unset value is 0.
     */
    private long sid;

    private String urlType;

    private String url;

    private String remark;

    private int version;

    /**
     * id is stored as passed and is not derived from urlType here.
     */
    public ConfigInfoTable(String id, long sid, String urlType, String url, String remark, int version) {
        this.id = id;
        this.sid = sid;
        this.urlType = urlType;
        this.url = url;
        this.remark = remark;
        this.version = version;
    }

    public ConfigInfoTable() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getSid() {
        return this.sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getUrlType() {
        return this.urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * The key is the URL type, so each type is stored once.
     */
    public void generatePrimaryKey() {
        // Copies urlType as it stands, so a null urlType leaves the key null, and two entities of
        // the same type share a key, so the second clashes with or replaces the first on insert.
        this.id = urlType;
    }
}
