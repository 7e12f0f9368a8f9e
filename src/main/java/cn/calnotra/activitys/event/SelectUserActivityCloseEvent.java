/*
 * Carries only a string naming the sending screen, set by the constructor.
 */
package cn.calnotra.activitys.event;

/**
 * 关闭其他选人界面；activityStr 为发出者本身
 */
public class SelectUserActivityCloseEvent {
    public String activityStr;

    public SelectUserActivityCloseEvent(String activityStr) {
        this.activityStr = activityStr;
    }
}
