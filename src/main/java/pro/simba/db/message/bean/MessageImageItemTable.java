/*
 * Stores one picture sent in a chat message as a database row. The message id is the primary key,
 * and the session id, session type and timestamp place the picture within a conversation.
 * MessageImageItemDaoImpl reads these rows per session in timestamp order, rewrites a row's
 * timestamp by message id, and deletes rows by message id or by session.
 */
package pro.simba.db.message.bean;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

import pro.simba.db.converter.SessionTypeConverter;
import pro.simba.imsdk.types.SessionType;

/**
 * The composite index lists its columns in the same order as the per-session lookup uses them: it
 * filters on sessionid and sessionType, then sorts by timestamp.
 */
@Entity(indexes = {
        @Index(value = "sessionid ASC,sessionType ASC,timestamp ASC", name = "IDX_MESSAGE_IMAGE_ITEM_TABLE_SESSIONID_SESSION_TYPE_TIMESTAMP")
})
public class MessageImageItemTable {

    @Id
    private String msgid;

    private long sessionid;

    // Stored as an integer column. Queries compare this column with sessionType.getValue(), so the
    // converted number must equal that value or the session's rows will not match.
    @Convert(converter = SessionTypeConverter.class, columnType = Integer.class)
    private SessionType sessionType;

    private String url;

    private long timestamp;

    public MessageImageItemTable(String msgid, long sessionid, SessionType sessionType, String url, long timestamp) {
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

    public SessionType getSessionType() {
        return this.sessionType;
    }

    public void setSessionType(SessionType sessionType) {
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
