/*
 * Passes the shared state of the registration, password reset, SMS login and WeChat binding steps
 * between screens as a Parcelable. Each screen fills the fields it learns through the setters. The
 * object is written into a Parcel by writeToParcel and rebuilt by CREATOR through the Parcel
 * constructor, which reads the same fourteen values in the same order. Any field that is added
 * must be written and read at the same position in both methods, or every later field shifts.
 */
package cn.calnotra.activitys.sso.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 注册、找回密码、短信登录、第三方(微信)登录绑定流程中各步骤共用的信息
 */
public class ThirdLoginUserInfo implements Parcelable {

    /** user_register / forgot_pwd / sms_login / wx_login */
    private String opType;
    private String mobile;
    private String identificationCode;
    private String validCode;
    private String commitKey;
    private long userNumber;
    private String userPwd;
    /**
     * Starts as true for a new instance; the parcel carries the current value, so a disabled send
     * button stays disabled after the hand-over.
     */
    private boolean isSendValidBtnEnable = true;
    /** 第三方类型，如 WX */
    private String type;
    private String thirdUserId;
    private String userName;
    private String headImage;
    private int sex;
    private String sid;

    /**
     * Empty constructor for the first step, which then fills fields through the setters.
     */
    public ThirdLoginUserInfo() {
    }

    /**
     * Reads strictly in write order: opType, mobile, identificationCode, validCode, commitKey,
     * userNumber as a long, userPwd, the button flag as a byte, type, thirdUserId, userName,
     * headImage, sex as an int, and sid.
     */
    protected ThirdLoginUserInfo(Parcel in) {
        opType = in.readString();
        mobile = in.readString();
        identificationCode = in.readString();
        validCode = in.readString();
        commitKey = in.readString();
        userNumber = in.readLong();
        userPwd = in.readString();
        // Any non-zero byte restores true; writeToParcel writes only 1 or 0.
        isSendValidBtnEnable = in.readByte() != 0;
        type = in.readString();
        thirdUserId = in.readString();
        userName = in.readString();
        headImage = in.readString();
        sex = in.readInt();
        sid = in.readString();
    }

    /**
     * Strings may be null; Parcel writes null strings and reads them back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(opType);
        dest.writeString(mobile);
        dest.writeString(identificationCode);
        dest.writeString(validCode);
        dest.writeString(commitKey);
        // userNumber and sex are primitives, so an unset value travels as 0.
        dest.writeLong(userNumber);
        dest.writeString(userPwd);
        dest.writeByte((byte) (isSendValidBtnEnable ? 1 : 0));
        dest.writeString(type);
        dest.writeString(thirdUserId);
        dest.writeString(userName);
        dest.writeString(headImage);
        dest.writeInt(sex);
        dest.writeString(sid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to recreate the object, or an array of it, from the parcel.
     */
    public static final Creator<ThirdLoginUserInfo> CREATOR = new Creator<ThirdLoginUserInfo>() {
        @Override
        public ThirdLoginUserInfo createFromParcel(Parcel in) {
            return new ThirdLoginUserInfo(in);
        }

        @Override
        public ThirdLoginUserInfo[] newArray(int size) {
            return new ThirdLoginUserInfo[size];
        }
    };

    public String getOpType() { return opType; }
    public void setOpType(String opType) { this.opType = opType; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getIdentificationCode() { return identificationCode; }
    public void setIdentificationCode(String identificationCode) { this.identificationCode = identificationCode; }
    public String getValidCode() { return validCode; }
    public void setValidCode(String validCode) { this.validCode = validCode; }
    public String getCommitKey() { return commitKey; }
    public void setCommitKey(String commitKey) { this.commitKey = commitKey; }
    public long getUserNumber() { return userNumber; }
    public void setUserNumber(long userNumber) { this.userNumber = userNumber; }
    public String getUserPwd() { return userPwd; }
    public boolean getIsSendValidBtnEnable() { return isSendValidBtnEnable; }
    public void setIsSendValidBtnEnable(boolean isSendValidBtnEnable) { this.isSendValidBtnEnable = isSendValidBtnEnable; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getThirdUserId() { return thirdUserId; }
    public void setThirdUserId(String thirdUserId) { this.thirdUserId = thirdUserId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    /**
     * headImage and sex are only set here and carried through the parcel.
     */
    public void setHeadImage(String headImage) { this.headImage = headImage; }
    public void setSex(int sex) { this.sex = sex; }
    public String getSid() { return sid; }
    public void setSid(String sid) { this.sid = sid; }
}
