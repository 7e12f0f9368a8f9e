package cn.calnotra.activitys.event;

/**
 * 企业邀请处理结果
 */
public class InviteEnterResultEvent {
    public boolean changeStatus;
    public long sysmsgid;
    public int result;
    public String resultmsg;
}
