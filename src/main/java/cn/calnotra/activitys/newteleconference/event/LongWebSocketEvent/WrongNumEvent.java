/*
 * Holds the members whose numbers could not be called; when none were set, getMembers returns a
 * fresh empty list, so loops need no null check.
 */
package cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent;

import cn.calnotra.activitys.newteleconference.bean.NormalMemberBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 无法呼叫的号码(由推送 JSON 解析)
 */
public class WrongNumEvent extends LongSocketBaseEvent {
    private List<NormalMemberBean> members;

    public List<NormalMemberBean> getMembers() {
        return members == null ? new ArrayList<NormalMemberBean>() : members;
    }
}
