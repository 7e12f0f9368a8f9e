/*
 * Event about @-mentions, with a code field that distinguishes the two kinds and ids for the
 * mentioned user and the sender.
 */
package cn.calnotra.activitys.event;

import cn.calnotra.bean.ChatContactBean;

/**
 * code 1: @某人(userid -1 为全体成员); code 2: 隐藏会话的@提示
 */
public class AtEvent {
    public int code;
    public String name;
    public long userid;
    public long fromId;
    public ChatContactBean chatContactBean;

    public AtEvent(String name, long userid, long fromId) {
        // This constructor always makes a code 1 event. Any code 2 event is made by setting the
        // public code field directly.
        this.code = 1;
        this.name = name;
        this.userid = userid;
        this.fromId = fromId;
    }
}
