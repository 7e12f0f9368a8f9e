/*
 * Result of sending a message: a message id and a timestamp, which start as an empty string and
 * zero, so an unfilled result never reads null for the id.
 */
package pro.simba.imsdk.handler.result;

/**
 * 发送消息结果
 */
public class SendMessageResult extends BaseResult {
    private String msgid = "";
    private long timestamp = 0;

    public String getMsgid() {
        return msgid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
