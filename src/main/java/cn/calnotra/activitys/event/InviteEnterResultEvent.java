/*
 * Plain result holder whose four public fields start at false, null or 0.
 */
package cn.calnotra.activitys.event;

/**
 * 企业邀请处理结果
 */
public class InviteEnterResultEvent {
    public boolean changeStatus;
    public String sysmsgid;
    public int result;
    public String resultmsg;
}
