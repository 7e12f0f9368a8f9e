/*
 * Recent-session update: BaseResult status plus the session's int id, its SessionType and a
 * RecentSessionOption.
 */
package pro.simba.imsdk.handler.result;

import pro.simba.imsdk.types.RecentSessionOption;
import pro.simba.imsdk.types.SessionType;

/**
 * 最近会话更新通知
 */
public class RecentSessionUpdateResult extends BaseResult {
    /**
     * sessionId starts at 0, while sessionType and sessionOption start null, so a handler must
     * check them before use.
     */
    private int sessionId = 0;
    private SessionType sessionType;
    private RecentSessionOption sessionOption;

    public int getSessionId() {
        return sessionId;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public RecentSessionOption getSessionOption() {
        return sessionOption;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    public void setSessionOption(RecentSessionOption sessionOption) {
        this.sessionOption = sessionOption;
    }
}
