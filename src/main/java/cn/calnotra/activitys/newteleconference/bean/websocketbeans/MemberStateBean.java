/*
 * Carries one conference member's display and call state between the adapter, the id lookups and
 * other components, and can travel in a Parcel. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them, so adding or moving a field means changing both together.
 * isManualInput is not written, so a copy rebuilt from a parcel has it false. Every public
 * constructor copies mobile into confPhoneNum as well.
 */
package cn.calnotra.activitys.newteleconference.bean.websocketbeans;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberStateBean implements Parcelable {
    private String memberName;// 参会人的称呼
    private String mobile;// 手机号，或 add、minus、minused
    private int memberRole;// 角色。1：主持人，2:参会人
    /**
     * Defaults to 0, which the adapter treats as having no state: no tag text and no state icon.
     */
    private int subscriberState = 0;

    /**
     * Rebuilds beans through the protected Parcel constructor; Android requires this static field
     * on every Parcelable.
     */
    public static final Creator<MemberStateBean> CREATOR= new Creator<MemberStateBean>() {
        @Override
        public MemberStateBean createFromParcel(Parcel source) {
            return new MemberStateBean(source);
        }

        @Override
        public MemberStateBean[] newArray(int size) {
            return new MemberStateBean[size];
        }
    };

    public long getSimbaID() {
        return simbaID;
    }

    public void setSimbaID(long simbaID) {
        this.simbaID = simbaID;
    }

    /**
     * 0 means not resolved; the adapter fills it in lazily and prefers it over contactId for the
     * avatar.
     */
    private long simbaID;//用户 userid

    public long getBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(long bindMobile) {
        this.bindMobile = bindMobile;
    }

    private long bindMobile;// 参会人的绑定手机号
    private long enterTime;
    private String confPhoneNum;// 记录本手机号。

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    private String time;

    public boolean isManualInput() {
        return isManualInput;
    }

    public void setManualInput(boolean manualInput) {
        isManualInput = manualInput;
    }

    private boolean isManualInput=false;

    /**
     * 0 means not found in the system contacts; the adapter uses it for the avatar only when
     * simbaID is 0.
     */
    private long contactId;// 本地通讯录联系人id

    /**
     * Read order must mirror writeToParcel: name, mobile, role, state, enterTime, confPhoneNum,
     * simbaID, bindMobile, time, contactId.
     */
    protected MemberStateBean(Parcel in) {
        memberName=in.readString();
        mobile=in.readString();
        memberRole=in.readInt();
        subscriberState=in.readInt();
        enterTime=in.readLong();
        confPhoneNum=in.readString();
        simbaID=in.readLong();
        bindMobile=in.readLong();
        time=in.readString();
        contactId=in.readLong();
    }

    public MemberStateBean(String memberName, String mobile, int memberRole) {

        this.memberName = memberName;
        this.mobile = mobile;
        this.memberRole = memberRole;
        confPhoneNum = mobile;
    }

    /**
     * Same as the three-argument form but also sets the starting state instead of leaving it 0.
     */
    public MemberStateBean(String memberName, String mobile, int memberRole, int subscriberState) {
        this.memberName = memberName;
        this.mobile = mobile;
        this.memberRole = memberRole;
        this.confPhoneNum = mobile;
        this.subscriberState = subscriberState;
    }

    /**
     * The leading time argument distinguishes this from the three-argument constructor; state
     * stays 0.
     */
    public MemberStateBean(String time, String memberName, String mobile, int memberRole) {
        this.memberName = memberName;
        this.mobile = mobile;
        this.memberRole = memberRole;
        this.confPhoneNum = mobile;
        this.time = time;
    }

    public String getConfPhoneNum() {
        return confPhoneNum;
    }

    public void setConfPhoneNum(String confPhoneNum) {
        this.confPhoneNum = confPhoneNum;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getMemberRole() {
        return memberRole;
    }

    public void setMemberRole(int memberRole) {
        this.memberRole = memberRole;
    }

    public int getSubscriberState() {
        return subscriberState;
    }

    public void setSubscriberState(int subscriberState) {
        this.subscriberState = subscriberState;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(memberName);
        dest.writeString(mobile);
        dest.writeInt(memberRole);
        dest.writeInt(subscriberState);
        dest.writeLong(enterTime);
        dest.writeString(confPhoneNum);
        dest.writeLong(simbaID);
        dest.writeLong(bindMobile);
        dest.writeString(time);
        dest.writeLong(contactId);
    }
}
