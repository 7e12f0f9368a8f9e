/*
 * Immutable recall result: the message object, status, message id, session id and session type are
 * all fixed by the one constructor and exposed only through getters.
 */
package cn.calnotra.activitys.event;

import cn.calnotra.bean.SimbaChatMessage;
import pro.simba.imsdk.types.SessionType;

/**
 * 撤回消息结果，status 1 成功，-1 失败
 */
public class RecallMessageEvent {
    private SimbaChatMessage msg;
    private int status;
    private String msgid;
    private long sessionid;
    private SessionType sessionType;

    /**
     * Stores each argument as given, without checking msgid or sessionid against msg.
     */
    public RecallMessageEvent(SimbaChatMessage msg, int status, String msgid, long sessionid, SessionType sessionType) {
        this.msg = msg;
        this.status = status;
        this.msgid = msgid;
        this.sessionid = sessionid;
        this.sessionType = sessionType;
    }

    public SimbaChatMessage getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public String getMsgid() {
        return msgid;
    }

    public long getSessionid() {
        return sessionid;
    }

    public SessionType getSessionType() {
        return sessionType;
    }
}
