package cn.calnotra.activitys.newteleconference.bean.httpbeans;

/**
 * 会议服务中的当前用户信息(原样交给订阅者)
 */
public class ConfUserInfoBean {
}
