/*
 * Gson model of a change to a member's details in an enterprise. The enterprise id and user number
 * identify the member. The remaining fields are the real name, office phone with a separate
 * extension, fax, email and mobile, all strings. A key absent from the JSON leaves its field null,
 * so a reader cannot tell an omitted value from an explicit JSON null.
 */
package pro.simba.domain.notify.parser.syncmsg.enter.model;

import com.google.gson.annotations.SerializedName;

/**
 * 企业成员信息变更同步消息
 */
public class EnterBuddyInfoModify {
    @SerializedName("enterId")
    private long mEnterId;
    @SerializedName("userNumber")
    private long mUserNumber;
    @SerializedName("realName")
    private String mRealName;
    @SerializedName("officePhone")
    private String mOfficePhone;
    @SerializedName("officePhoneExt")
    private String mOfficePhoneExt;
    @SerializedName("fax")
    private String mFax;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("mobile")
    private String mMobile;

    public long getEnterId() {
        return mEnterId;
    }

    public long getUserNumber() {
        return mUserNumber;
    }

    public String getRealName() {
        return mRealName;
    }

    public String getOfficePhone() {
        return mOfficePhone;
    }

    public String getOfficePhoneExt() {
        return mOfficePhoneExt;
    }

    public String getFax() {
        return mFax;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getMobile() {
        return mMobile;
    }
}
