package cn.calnotra.activitys.event;

import cn.calnotra.util.TextUtil;

/**
 * 共享空间文件上传完成，code 0
 */
public class ShareSpaceEvent {
    public int code;
    public long groupid;
    public long foldid;

    public ShareSpaceEvent(String clanid, long foldid) {
        this.groupid = TextUtil.isEmpty(clanid) ? 0 : Long.parseLong(clanid.trim());
        this.foldid = foldid;
    }
}
