/*
 * Holds one URL of a given type for an enterprise as a greenDAO entity. generatePrimaryKey keys it
 * by enterprise id and URL type, so a second URL of the same type for the same enterprise gets the
 * same key.
 */
package pro.simba.db.enter.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class EnterConfigTable {

    /**
     * Stays null until setId or generatePrimaryKey runs, and is not updated when enterId or
     * urlType change afterwards.
     */
    @Id
    private String id;

    private long enterId;

    private String urlType;

    private String url;

    public EnterConfigTable(String id, long enterId, String urlType, String url) {
        this.id = id;
        this.enterId = enterId;
        this.urlType = urlType;
        this.url = url;
    }

    public EnterConfigTable() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getEnterId() {
        return this.enterId;
    }

    public void setEnterId(long enterId) {
        this.enterId = enterId;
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

    /**
     * Builds the key from the enterprise and the URL type, e.g. 12 and "mail" give "12_mail".
     */
    public void generatePrimaryKey() {
        this.id = enterId + "_" + urlType;
    }
}
