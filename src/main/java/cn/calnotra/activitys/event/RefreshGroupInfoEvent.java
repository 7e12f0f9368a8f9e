/*
 * Names a changed group by gid; the one-argument constructor leaves code at 0, which means
 * success.
 */
package cn.calnotra.activitys.event;

/**
 * 群资料变化，code 0 为成功
 */
public class RefreshGroupInfoEvent {
    public long gid;
    public int code;

    public RefreshGroupInfoEvent(long gid) {
        this.gid = gid;
    }

    public RefreshGroupInfoEvent(long gid, int code) {
        this.gid = gid;
        this.code = code;
    }
}
