/*
 * Wraps the one MemberStateBean passed to the constructor; only the reference is final, and
 * getData returns that same object.
 */
package cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent;

import cn.calnotra.activitys.newteleconference.bean.websocketbeans.MemberStateBean;

/**
 * 参会人状态变化，或界面要显示的一条状态文字
 */
public class MemberStateEvent extends LongSocketBaseEvent {
    private final MemberStateBean data;

    public MemberStateEvent(MemberStateBean data) {
        this.data = data;
    }

    public MemberStateBean getData() {
        return data;
    }
}
