/*
 * Holds the details of one past conference: members, host, recording file URL and length, charge,
 * scheduler mobile and a confId. Only confId has a setter, so it is the one value a caller can put
 * in after the object is built.
 */
package cn.calnotra.activitys.newteleconference.bean.httpbeans;

import cn.calnotra.activitys.newteleconference.bean.NormalMemberBean;
import cn.calnotra.activitys.newteleconference.event.HttpRequsetEvent.ConfHttpRequestBaseEvent;

import java.util.List;

/**
 * 一次历史会议的详情
 */
public class HistoryConfDetailBean extends ConfHttpRequestBaseEvent {
    /**
     * Returned as stored, so this is null when no member list was set, with no empty-list default.
     */
    private List<NormalMemberBean> members;
    private String userName;
    private String recordFileUrl;
    private String chargeSum;
    private String scheduserMobile;
    private int fileTimeLeg;
    private String confId;

    public List<NormalMemberBean> getMembers() {
        return members;
    }

    /** 主持人 */
    public String getUserName() {
        return userName;
    }

    public String getRecordFileUrl() {
        return recordFileUrl;
    }

    /** 会议费用(元) */
    public String getChargeSum() {
        return chargeSum;
    }

    public String getScheduserMobile() {
        return scheduserMobile;
    }

    /** 录音时长(秒) */
    public int getFileTimeLeg() {
        return fileTimeLeg;
    }

    /** 所查会议的 id，由请求记下 */
    public String getConfId() {
        return confId;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }
}
