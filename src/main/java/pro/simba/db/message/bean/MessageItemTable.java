/*
 * Represents one chat message row, keyed by its string message id and tied to a conversation by
 * the sessionId and sessionType pair. Besides the sender and the content, it carries a timestamp
 * for ordering and two integer status fields, showStatus and msgSendStatus. The IMessageItemDao
 * operations rewrite these status fields per session or across all rows with a given status.
 * Unlike the picture table, sessionType is stored here as a plain int with no converter.
 */
package pro.simba.db.message.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * Indexes sessionId, sessionType and timestamp in that order, so per-session reads sorted by time
 * can use one index. A query that does not constrain sessionId cannot use this index, because
 * SQLite uses a composite index only from its leftmost column.
 */
@Entity(indexes = {
        @Index(value = "sessionId ASC,sessionType ASC,timestamp ASC", name = "IDX_MESSAGE_ITEM_TABLE_SESSION_ID_SESSION_TYPE_TIMESTAMP_DESC")
})
public class MessageItemTable {

    // A second row with the same msgid violates the primary key. Saving a message that is already
    // stored therefore needs an update or an insert-or-replace, not a plain insert.
    @Id
    private String msgid;

    private long sessionId;

    private int sessionType;

    private long senderId;

    private String senderName;

    private int messageType;

    private String content;

    private long timestamp;

    private int showStatus;

    private int msgSendStatus;

    // Arguments follow the field order. sessionType, messageType, showStatus and msgSendStatus are
    // all int, so passing them in the wrong order still compiles and stores the values in the
    // wrong columns.
    public MessageItemTable(String msgid, long sessionId, int sessionType, long senderId, String senderName, int messageType, String content, long timestamp, int showStatus, int msgSendStatus) {
        this.msgid = msgid;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.senderId = senderId;
        this.senderName = senderName;
        this.messageType = messageType;
        this.content = content;
        this.timestamp = timestamp;
        this.showStatus = showStatus;
        this.msgSendStatus = msgSendStatus;
    }

    public MessageItemTable() {
    }

    public String getMsgid() {
        return this.msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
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

    public long getSenderId() {
        return this.senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return this.senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getMessageType() {
        return this.messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getShowStatus() {
        return this.showStatus;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }

    public int getMsgSendStatus() {
        return this.msgSendStatus;
    }

    public void setMsgSendStatus(int msgSendStatus) {
        this.msgSendStatus = msgSendStatus;
    }
}
