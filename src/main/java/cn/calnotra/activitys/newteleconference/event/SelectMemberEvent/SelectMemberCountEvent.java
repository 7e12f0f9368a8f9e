/*
 * Carries one selected-member count, fixed at construction and read through getCount.
 */
package cn.calnotra.activitys.newteleconference.event.SelectMemberEvent;

/**
 * 已选参会人数
 */
public class SelectMemberCountEvent {
    private final int count;

    public SelectMemberCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
