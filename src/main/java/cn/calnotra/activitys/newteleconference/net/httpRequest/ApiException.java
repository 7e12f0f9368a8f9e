/*
 * Unchecked, and RxSubscriber shows its message text in place of the generic network error.
 */
package cn.calnotra.activitys.newteleconference.net.httpRequest;

/**
 * 会议服务器返回的 msgCode 不是 "200"
 */
public class ApiException extends RuntimeException {
    public ApiException(String message) {
        super(message);
    }
}
