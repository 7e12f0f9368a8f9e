package cn.calnotra.activitys.newteleconference.bean.httpbeans;

/**
 * 用过的会议号码(原样交给订阅者)
 */
public class UsedNumberBean {
}
