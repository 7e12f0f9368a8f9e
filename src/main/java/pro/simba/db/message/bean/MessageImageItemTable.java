package pro.simba.db.message.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class MessageImageItemTable {

    @Id
    private String msgid;

    private long sessionid;

    private int sessionType;

    private String url;

    private long timestamp;

    public MessageImageItemTable(String msgid, long sessionid, int sessionType, String url, long timestamp) {
        this.msgid = msgid;
        this.sessionid = sessionid;
        this.sessionType = sessionType;
        this.url = url;
        this.timestamp = timestamp;
    }

    public MessageImageItemTable() {
    }

    public String getMsgid() {
        return this.msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public long getSessionid() {
        return this.sessionid;
    }

    public void setSessionid(long sessionid) {
        this.sessionid = sessionid;
    }

    public int getSessionType() {
        return this.sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
