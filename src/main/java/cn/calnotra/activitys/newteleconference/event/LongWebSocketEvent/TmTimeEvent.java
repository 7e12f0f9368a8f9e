/*
 * Carries one long value fixed at construction and read back through getTime.
 */
package cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent;

/**
 * 会议开始计时
 */
public class TmTimeEvent extends LongSocketBaseEvent {
    private final long time;

    public TmTimeEvent(long time) {
        this.time = time;
    }

    /** 主持人入会时间，会议计时从此开始 */
    public long getTime() {
        return time;
    }
}
