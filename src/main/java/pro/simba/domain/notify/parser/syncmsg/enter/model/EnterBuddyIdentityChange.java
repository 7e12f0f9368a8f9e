/*
 * Gson model of a member's identity change in an enterprise: the enterprise id, the user number
 * and the new identity integer. No department is named.
 */
package pro.simba.domain.notify.parser.syncmsg.enter.model;

import com.google.gson.annotations.SerializedName;

/**
 * 企业成员身份变更同步消息
 */
public class EnterBuddyIdentityChange {
    @SerializedName("enterId")
    private long mEnterId;
    @SerializedName("userNumber")
    private long mUserNumber;
    @SerializedName("identity")
    private int mIdentity;

    public long getEnterId() {
        return mEnterId;
    }

    public long getUserNumber() {
        return mUserNumber;
    }

    public int getIdentity() {
        return mIdentity;
    }
}
