/*
 * Only the meeting flag is required up front; confID is optional, is attached later by setConfID,
 * and reads null until then.
 */
package cn.calnotra.activitys.newteleconference.event.HttpRequsetEvent;

/**
 * 是否有正在进行的会议
 */
public class MeetingStateEvent {
    private final boolean meeting;
    private String confID;

    public MeetingStateEvent(boolean meeting) {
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
