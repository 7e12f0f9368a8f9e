/*
 * Mutable bean for a single message: its id, session, sender, type, body, extension text,
 * timestamp and serial number; strings start empty, numbers at 0 and both enum fields at null.
 */
package pro.simba.imsdk.types;

/**
 * 一条消息
 */
public class MessageItem {
    /**
     * msgid is text while serialId is a long; the class neither links nor checks the two.
     */
    private String msgid = "";
    /**
     * sessionId is an int and senderId a long, so they are not interchangeable without a cast.
     */
    private int sessionId = 0;
    /**
     * Null until set; SessionType codes are 1 and 2, so ordinal() (0 and 1) must not stand in for
     * getValue.
     */
    private SessionType sessionType;
    private long senderId = 0;
    private MessageType messageType;
    private String content = "";
    /**
     * content and extension are stored as given; no parsing takes place here.
     */
    private String extension = "";
    private long timestamp = 0;
    private long serialId = 0;

    public String getMsgid() {
        return msgid;
    }

    public int getSessionId() {
        return sessionId;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public long getSenderId() {
        return senderId;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public String getContent() {
        return content;
    }

    public String getExtension() {
        return extension;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getSerialId() {
        return serialId;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSerialId(long serialId) {
        this.serialId = serialId;
    }
}
