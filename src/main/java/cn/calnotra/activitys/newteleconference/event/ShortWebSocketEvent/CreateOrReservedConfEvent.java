/*
 * Carries a create result's code, message and conference id. getMsgCode maps null to "", so
 * comparing it with "200" gives false and never throws.
 */
package cn.calnotra.activitys.newteleconference.event.ShortWebSocketEvent;

/**
 * 创建会议的结果
 */
public class CreateOrReservedConfEvent {
    private String msgCode;
    private String msg;
    private String confID;

    public CreateOrReservedConfEvent(String msgCode, String msg, String confID) {
        this.msgCode = msgCode;
        this.msg = msg;
        this.confID = confID;
    }

    /** "200" 成功 */
    public String getMsgCode() {
        return msgCode == null ? "" : msgCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getConfID() {
        return confID;
    }
}
