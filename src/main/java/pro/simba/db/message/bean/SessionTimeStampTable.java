/*
 * Keeps one timestamp row for a conversation. Each row has its own string id and carries the
 * session id and the integer session type alongside the time.
 */
package pro.simba.db.message.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class SessionTimeStampTable {

    /**
     * The key is a separate string, not the session pair, so nothing in this class prevents two
     * rows from naming the same session id and type.
     */
    @Id
    private String id;

    private long sessionId;

    private int sessionType;

    /**
     * A plain long; this class applies no unit or range check to it.
     */
    private long timestamp;

    public SessionTimeStampTable(String id, long sessionId, int sessionType, long timestamp) {
        this.id = id;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.timestamp = timestamp;
    }

    public SessionTimeStampTable() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionType() {
        return this.sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
