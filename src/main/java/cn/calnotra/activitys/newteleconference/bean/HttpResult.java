/*
 * Holds one conference server reply with its code, message and typed result; getMsgCode turns a
 * missing code into "" so callers can compare it without a null check.
 */
package cn.calnotra.activitys.newteleconference.bean;

/**
 * 会议服务器 HTTP 接口的统一返回：msgCode、msg 与 result
 */
public class HttpResult<T> {
    private String msgCode;
    private String msg;
    private T result;

    /** "200" 表示成功 */
    public String getMsgCode() {
        return msgCode == null ? "" : msgCode;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
