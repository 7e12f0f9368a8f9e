/*
 * Holds one member row: name and mobile are final and fixed at construction, while the selection
 * state, userid and contactId are changed later through setters.
 */
package cn.calnotra.activitys.newteleconference.bean.showData;

/**
 * 历史会议展开后显示的一名成员
 */
public class ShowNormalStateBean {
    private final String memberName;
    private final String mobile;
    /** 0、1 未选，2 选中，3 不可选 */
    private int state;
    /**
     * Public and also settable through setUserid; like contactId it is 0 until assigned, and state
     * is also 0 at start, which counts as not selected.
     */
    public long userid;
    public long contactId;

    public ShowNormalStateBean(String memberName, String mobile) {
        this.memberName = memberName;
        this.mobile = mobile;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMobile() {
        return mobile;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }
}
