/*
 * Session list reply: BaseResult status plus two lists, RecentSessionInfo sessions and
 * FixStickInfo entries, each paired with its own long timestamp.
 */
package pro.simba.imsdk.handler.result;

import java.util.ArrayList;
import pro.simba.imsdk.types.FixStickInfo;
import pro.simba.imsdk.types.RecentSessionInfo;

/**
 * 会话列表结果
 */
public class GetSessionListResult extends BaseResult {
    /**
     * Both lists have no default and stay null until their setters run, so callers must check for
     * null.
     */
    private ArrayList<RecentSessionInfo> sessionList;
    private ArrayList<FixStickInfo> fixStickList;
    /**
     * The two timestamps start at 0 and are set independently, so one can change without the
     * other.
     */
    private long updateTimestamp = 0;
    private long fixStickUpdateTime = 0;

    public ArrayList<RecentSessionInfo> getSessionList() {
        return sessionList;
    }

    public ArrayList<FixStickInfo> getFixStickList() {
        return fixStickList;
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public long getFixStickUpdateTime() {
        return fixStickUpdateTime;
    }

    public void setSessionList(ArrayList<RecentSessionInfo> sessionList) {
        this.sessionList = sessionList;
    }

    public void setFixStickList(ArrayList<FixStickInfo> fixStickList) {
        this.fixStickList = fixStickList;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    public void setFixStickUpdateTime(long fixStickUpdateTime) {
        this.fixStickUpdateTime = fixStickUpdateTime;
    }
}
