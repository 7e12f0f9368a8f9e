/*
 * Holds the conference state, mute and record status, the access number and the member list. Only
 * getters exist, so every value comes from parsing.
 */
package cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent;

import cn.calnotra.activitys.newteleconference.bean.websocketbeans.MemberStateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 进入会议控制：会议当前状态与成员列表(由推送 JSON 的 result 解析)
 */
public class EnterConfControlEvent extends LongSocketBaseEvent {
    private int conferenceState;
    private int mute;
    private int recordStatus;
    private String accessNumber;
    private List<MemberStateBean> members;

    public int getConferenceState() {
        return conferenceState;
    }

    /** 全场禁言状态 */
    public int getMute() {
        return mute;
    }

    /** 录音状态 */
    public int getRecordStatus() {
        return recordStatus;
    }

    /** 一键入会号码 */
    public String getAccessNumber() {
        return accessNumber;
    }

    public List<MemberStateBean> getMembers() {
        // Returns a fresh empty list when members was never set, so adding to the returned list
        // does not change this event.
        return members == null ? new ArrayList<MemberStateBean>() : members;
    }
}
