/*
 * Holds the list of ongoing conferences, each with its id and subject.
 */
package cn.calnotra.activitys.newteleconference.bean.httpbeans;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户正在进行的会议列表
 */
public class AllConferencesBean {
    private List<ResultListBean> resultList;

    public List<ResultListBean> getResultList() {
        // A resultList that was never set gives a fresh empty list each call, so adding to that
        // list changes nothing stored here.
        return resultList == null ? new ArrayList<ResultListBean>() : resultList;
    }

    /** 一个正在进行的会议 */
    public static class ResultListBean {
        private String tmConfId;
        private String subject;

        public String getTmConfId() {
            return tmConfId;
        }

        public String getSubject() {
            return subject;
        }
    }
}
