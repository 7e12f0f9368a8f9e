/*
 * Stores an unread-message count for a conversation as a row. Each row has a string key, the
 * session id, the integer session type and the count.
 */
package pro.simba.db.message.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class UnReadNumberTable {

    /**
     * The key is independent of sessionId and sessionType, so their uniqueness per session is not
     * enforced by this class.
     */
    @Id
    private String id;

    private long sessionId;

    private int sessionType;

    /**
     * A plain int with no lower or upper bound applied here, so a negative count is stored as
     * given.
     */
    private int number;

    public UnReadNumberTable(String id, long sessionId, int sessionType, int number) {
        this.id = id;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.number = number;
    }

    public UnReadNumberTable() {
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

    public int getNumber() {
        return this.number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
