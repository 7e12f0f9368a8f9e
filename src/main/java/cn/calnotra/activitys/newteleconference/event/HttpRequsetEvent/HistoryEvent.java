/*
 * The meeting flag is final and fixed at construction, while confID is set afterwards and stays
 * null until setConfID is called.
 */
package cn.calnotra.activitys.newteleconference.event.HttpRequsetEvent;

/**
 * 从历史会议进入时，是否有正在进行的会议
 */
public class HistoryEvent {
    private final boolean meeting;
    private String confID;

    public HistoryEvent(boolean meeting) {
        this.meeting = meeting;
    }

    public boolean isMeeting() {
        return meeting;
    }

    public String getConfID() {
        return confID;
    }

    public void setConfID(String confID) {
        this.confID = confID;
    }
}
