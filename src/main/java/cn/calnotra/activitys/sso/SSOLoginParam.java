/*
 * Carries a user name, a password and an auto-login flag between screens as a Parcelable.
 */
package cn.calnotra.activitys.sso;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 第三方绑定/注册完成后带回登录界面的帐号与密码
 */
public class SSOLoginParam implements Parcelable {
    public String userName;
    public String pwd;
    public boolean isAutoLogin;

    public SSOLoginParam(String userName, String pwd, boolean isAutoLogin) {
        this.userName = userName;
        this.pwd = pwd;
        this.isAutoLogin = isAutoLogin;
    }

    /**
     * Reads in exactly the order that writeToParcel writes: two strings, then the flag as a byte,
     * where any non-zero value means true.
     */
    protected SSOLoginParam(Parcel in) {
        userName = in.readString();
        pwd = in.readString();
        isAutoLogin = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(pwd);
        dest.writeByte((byte) (isAutoLogin ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild instances, and arrays of them, when the parcel is
     * unpacked.
     */
    public static final Creator<SSOLoginParam> CREATOR = new Creator<SSOLoginParam>() {
        @Override
        public SSOLoginParam createFromParcel(Parcel in) {
            return new SSOLoginParam(in);
        }

        @Override
        public SSOLoginParam[] newArray(int size) {
            return new SSOLoginParam[size];
        }
    };
}
