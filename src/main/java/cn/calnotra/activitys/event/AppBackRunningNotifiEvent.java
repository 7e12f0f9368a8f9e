/*
 * Event carrying whether the background-running notification should be on.
 */
package cn.calnotra.activitys.event;

/**
 * 后台运行通知开关
 */
public class AppBackRunningNotifiEvent {
    public boolean isRunning;

    public AppBackRunningNotifiEvent(boolean isRunning) {
        this.isRunning = isRunning;
    }
}
