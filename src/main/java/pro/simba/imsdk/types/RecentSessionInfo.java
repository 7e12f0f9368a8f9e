/*
 * Mutable bean for one recent-session entry: session id and kind, how it changed during sync, its
 * unread count and a MessageItem; the enum and message fields start null.
 */
package pro.simba.imsdk.types;

/**
 * 最近会话
 */
public class RecentSessionInfo {
    private int sessionId = 0;
    /**
     * Uses RecentSessionType, not SessionType; codes 1 and 2 match in both, so getValue then
     * SessionType.findByValue carries USER and GROUP across, while UNKNOWN (0) becomes null.
     */
    private RecentSessionType sessionType;
    private RecentSessionSyncType syncType;
    private int unreadMsgCount = 0;
    /**
     * The setter keeps the reference passed in, so later changes to that MessageItem show through
     * getMessage.
     */
    private MessageItem message;

    public int getSessionId() {
        return sessionId;
    }

    public RecentSessionType getSessionType() {
        return sessionType;
    }

    public RecentSessionSyncType getSyncType() {
        return syncType;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public MessageItem getMessage() {
        return message;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionType(RecentSessionType sessionType) {
        this.sessionType = sessionType;
    }

    public void setSyncType(RecentSessionSyncType syncType) {
        this.syncType = syncType;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public void setMessage(MessageItem message) {
        this.message = message;
    }
}
