/*
 * Carries one page of past conferences, the server's totalSize and a public code field, and
 * extends ConfHttpRequestBaseEvent, so it can be handled as one of the conference HTTP results.
 * Each ResultListBean starts with the list fields and has setters for everything. Its members,
 * host name, record URL, cost, scheduler mobile and duration can be filled in later, and the
 * expand flag keeps the row's open or closed state for the list view.
 */
package cn.calnotra.activitys.newteleconference.bean.httpbeans;

import cn.calnotra.activitys.newteleconference.bean.NormalMemberBean;
import cn.calnotra.activitys.newteleconference.event.HttpRequsetEvent.ConfHttpRequestBaseEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史会议分页结果
 */
public class HistoryConfBean extends ConfHttpRequestBaseEvent {
    /** -1 表示请求失败 */
    public int code;
    /**
     * A count kept apart from resultList, whose size is only the entries of this page, so the two
     * can differ.
     */
    private int totalSize;
    private List<ResultListBean> resultList;

    public int getTotalSize() {
        return totalSize;
    }

    public List<ResultListBean> getResultList() {
        // A list that was never set gives a fresh empty list on each call, so callers can loop
        // without a null check, but adding to that returned list is not stored.
        return resultList == null ? new ArrayList<ResultListBean>() : resultList;
    }

    /** 一条历史会议；成员、费用、录音等在展开时由会议详情补齐 */
    public static class ResultListBean {
            private String tmConfId;
            private String subject;
            private long startTime;
            /**
             * A single String kept next to the members list; nothing in this class keeps the two
             * in step, so setting one leaves the other as it was.
             */
            private String memberNames;
            private int isRecording;
            /**
             * Null until setMembers is called, because getMembers, unlike getResultList, returns
             * the field as it is and puts no empty list in its place.
             */
            private List<NormalMemberBean> members;
            private String userName;
            private String recordURL;
            /**
             * Held as a String, so whatever text was set comes back unchanged, with no number
             * parsing or rounding.
             */
            private String cost;
            private String scheduserMobile;
            private int duration;
            /**
             * Starts false, so every row is collapsed until setExpand(true); this is view state
             * only and is not one of the values that come with the page.
             */
            private boolean expand;

            public String getTmConfId() {
                return tmConfId;
            }

            public void setTmConfId(String tmConfId) {
                this.tmConfId = tmConfId;
            }

            public String getSubject() {
                return subject;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public long getStartTime() {
                return startTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public String getMemberNames() {
                return memberNames;
            }

            public void setMemberNames(String memberNames) {
                this.memberNames = memberNames;
            }

            public int getIsRecording() {
                return isRecording;
            }

            public void setIsRecording(int isRecording) {
                this.isRecording = isRecording;
            }

            public List<NormalMemberBean> getMembers() {
                return members;
            }

            public void setMembers(List<NormalMemberBean> members) {
                this.members = members;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getRecordURL() {
                return recordURL;
            }

            public void setRecordURL(String recordURL) {
                this.recordURL = recordURL;
            }

            public String getCost() {
                return cost;
            }

            public void setCost(String cost) {
                this.cost = cost;
            }

            public String getScheduserMobile() {
                return scheduserMobile;
            }

            public void setScheduserMobile(String scheduserMobile) {
                this.scheduserMobile = scheduserMobile;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public boolean isExpand() {
                return expand;
            }

            public void setExpand(boolean expand) {
                this.expand = expand;
            }

    }
}
