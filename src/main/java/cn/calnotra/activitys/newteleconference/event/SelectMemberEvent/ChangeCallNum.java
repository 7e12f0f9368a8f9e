/*
 * Carries a list position and a replacement number, both final; the receiver must match position
 * to the same list the row came from.
 */
package cn.calnotra.activitys.newteleconference.event.SelectMemberEvent;

/**
 * 为列表中 position 处的参会人改用号码 num 呼叫
 */
public class ChangeCallNum extends SelectBaseEvent {
    private final int position;
    private final String num;

    public ChangeCallNum(int position, String num) {
        this.position = position;
        this.num = num;
    }

    public int getPosition() {
        return position;
    }

    public String getNum() {
        return num;
    }
}
