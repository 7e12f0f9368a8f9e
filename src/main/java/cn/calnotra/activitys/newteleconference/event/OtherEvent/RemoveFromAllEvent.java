/*
 * Carries the user id to remove, fixed at construction and read only through getUserID.
 */
package cn.calnotra.activitys.newteleconference.event.OtherEvent;

/**
 * 从已选列表中移除某人
 */
public class RemoveFromAllEvent {
    private final long userID;

    public RemoveFromAllEvent(long userID) {
        this.userID = userID;
    }

    public long getUserID() {
        return userID;
    }
}
