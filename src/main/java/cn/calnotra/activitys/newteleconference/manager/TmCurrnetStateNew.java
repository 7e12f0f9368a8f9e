/*
 * Keeps one process-wide instance holding the current conference id, state code and subject. Each
 * field is volatile, so a single read or write is seen across threads, but the three are set by
 * separate calls and are not updated together as one step.
 */
package cn.calnotra.activitys.newteleconference.manager;

/**
 * 当前会议的状态：会议 id、会议状态码与主题。进入或离开会议时用 stateClear 清空
 */
public class TmCurrnetStateNew {

    private static final TmCurrnetStateNew instance = new TmCurrnetStateNew();

    private volatile int currentConferenceState;
    private volatile String currentTmId = "";
    private volatile String subject = "";

    public static TmCurrnetStateNew getInstance() {
        return instance;
    }

    public int getCurrentConferenceState() {
        return currentConferenceState;
    }

    public void setCurrentConferenceState(int currentConferenceState) {
        this.currentConferenceState = currentConferenceState;
    }

    public String getCurrentTmId() {
        return currentTmId;
    }

    public void setCurrentTmId(String currentTmId) {
        this.currentTmId = currentTmId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Resets to the same values the fields start with: state 0 and empty strings, so the getters
     * never return null after a clear.
     */
    public void stateClear() {
        currentConferenceState = 0;
        currentTmId = "";
        subject = "";
    }
}
