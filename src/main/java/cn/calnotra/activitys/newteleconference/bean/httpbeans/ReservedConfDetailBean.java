package cn.calnotra.activitys.newteleconference.bean.httpbeans;

/**
 * 预约会议的详情(原样交给订阅者)
 */
public class ReservedConfDetailBean {
}
