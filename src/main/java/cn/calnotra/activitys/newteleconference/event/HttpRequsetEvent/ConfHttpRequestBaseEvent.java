package cn.calnotra.activitys.newteleconference.event.HttpRequsetEvent;

/**
 * 会议 HTTP 接口返回的结果
 */
public class ConfHttpRequestBaseEvent {
}
