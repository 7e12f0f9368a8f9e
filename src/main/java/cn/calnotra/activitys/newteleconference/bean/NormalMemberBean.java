/*
 * Pairs a member's display name with a phone number; only the constructor sets the two fields, and
 * no setter changes them afterwards.
 */
package cn.calnotra.activitys.newteleconference.bean;

/**
 * 参会人：称呼与号码(发给会议服务器，也从历史记录读回)
 */
public class NormalMemberBean {
    private String memberName;
    private String mobile;

    public NormalMemberBean(String memberName, String mobile) {
        this.memberName = memberName;
        this.mobile = mobile;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMobile() {
        return mobile;
    }
}
