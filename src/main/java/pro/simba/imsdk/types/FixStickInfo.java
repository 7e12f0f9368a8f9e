/*
 * Mutable bean naming one pinned session by id and SessionType plus a timestamp; fields start at 0
 * or null and setters store values unchecked.
 */
package pro.simba.imsdk.types;

/**
 * 置顶会话
 */
public class FixStickInfo {
    private int sessionId = 0;
    /**
     * Null until set; SessionType has no constant for 0, so a raw 0 run through
     * SessionType.findByValue also yields null.
     */
    private SessionType sessionType;
    private long timestamp = 0;

    public int getSessionId() {
        return sessionId;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
