/*
 * A greenDAO entity for one entry in the chat contact list, with its session id, contact type,
 * display name, last content, message id, time, pin and delete flags, send status and extra type
 * fields. Its string key is built from sessionId and contactType by generatePrimaryKey or
 * validateId. equals and hashCode use the same two fields, so identity in Java collections follows
 * the stored key. Fields are public and also have getters and setters, so either path can change
 * them.
 */
package pro.simba.db.person.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class ChatContactRecordTable {

    /**
     * Public and writable directly, so it can fall out of step with sessionId and contactType
     * unless it is rebuilt after they change.
     */
    @Id
    public String id;

    public long sessionId;

    public int contactType;

    public String contactName;

    public String content;

    public String msgid;

    public long time;

    /**
     * A long, unlike the int isDelete flag below.
     */
    public long isTop;

    public int isDelete;

    public int msgSendStatus;

    public String msgTypeUrl;

    public String bizGroupCode;

    public String pushMsgType;

    /**
     * id is taken as given here; the constructor does not derive it from sessionId and
     * contactType.
     */
    public ChatContactRecordTable(String id, long sessionId, int contactType, String contactName, String content, String msgid, long time, long isTop, int isDelete, int msgSendStatus, String msgTypeUrl, String bizGroupCode, String pushMsgType) {
        this.id = id;
        this.sessionId = sessionId;
        this.contactType = contactType;
        this.contactName = contactName;
        this.content = content;
        this.msgid = msgid;
        this.time = time;
        this.isTop = isTop;
        this.isDelete = isDelete;
        this.msgSendStatus = msgSendStatus;
        this.msgTypeUrl = msgTypeUrl;
        this.bizGroupCode = bizGroupCode;
        this.pushMsgType = pushMsgType;
    }

    public ChatContactRecordTable() {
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

    public int getContactType() {
        return this.contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public String getContactName() {
        return this.contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgid() {
        return this.msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getIsTop() {
        return this.isTop;
    }

    public void setIsTop(long isTop) {
        this.isTop = isTop;
    }

    public int getIsDelete() {
        return this.isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getMsgSendStatus() {
        return this.msgSendStatus;
    }

    public void setMsgSendStatus(int msgSendStatus) {
        this.msgSendStatus = msgSendStatus;
    }

    public String getMsgTypeUrl() {
        return this.msgTypeUrl;
    }

    public void setMsgTypeUrl(String msgTypeUrl) {
        this.msgTypeUrl = msgTypeUrl;
    }

    public String getBizGroupCode() {
        return this.bizGroupCode;
    }

    public void setBizGroupCode(String bizGroupCode) {
        this.bizGroupCode = bizGroupCode;
    }

    public String getPushMsgType() {
        return this.pushMsgType;
    }

    public void setPushMsgType(String pushMsgType) {
        this.pushMsgType = pushMsgType;
    }

    /**
     * Builds the key from the session and its type, e.g. session 1001 of type 2 gives "1001_2".
     */
    public void generatePrimaryKey() {
        // A sessionId cannot contain "_", so the split point is unambiguous, and distinct pairs,
        // even negative ones such as "-1_2", always give distinct keys.
        this.id = sessionId + "_" + contactType;
    }

    /**
     * Gives a record without a key the one generatePrimaryKey builds.
     */
    public void validateId() {
        // Only fills a missing key; an id already present is kept even if sessionId or contactType
        // changed after it was built.
        if (id == null) {
            generatePrimaryKey();
        }
    }

    /**
     * Two records stand for the same chat when session id and type match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof rather than a class check, so an instance of a subclass with the same pair
        // also compares equal.
        if (!(o instanceof ChatContactRecordTable)) {
            return false;
        }
        ChatContactRecordTable other = (ChatContactRecordTable) o;
        // id and every other field are ignored, so two records with different content but the same
        // session and type are equal.
        return sessionId == other.sessionId && contactType == other.contactType;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit sessionId into 32 bits by XOR of its high and low halves, then applies
        // 31 * h + contactType; for example, session 1001, type 2 gives 1001 * 31 + 2 = 31033. It
        // uses only the fields equals compares, so equal records share a hash.
        return (int) (sessionId ^ (sessionId >>> 32)) * 31 + contactType;
    }
}
