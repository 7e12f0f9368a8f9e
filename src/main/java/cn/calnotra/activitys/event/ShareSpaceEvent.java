/*
 * Names the group and folder of an upload; the constructor leaves code at 0.
 */
package cn.calnotra.activitys.event;

/**
 * 共享空间文件上传完成，code 0
 */
public class ShareSpaceEvent {
    public int code;
    public long groupid;
    public long foldid;

    public ShareSpaceEvent(long groupid, long foldid) {
        this.groupid = groupid;
        this.foldid = foldid;
    }
}
